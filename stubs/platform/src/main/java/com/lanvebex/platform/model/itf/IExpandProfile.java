// Stand-in for the 3DSpace platform API: IExpandProfile, what an expand follows (made by
// IFLNavigationServices.createFLExpandProfile, read by the store's expand).
package com.lanvebex.platform.model.itf;

public interface IExpandProfile {
}
