// Stand-in for the 3DSpace platform API: IStreamCheckinInfosBuilder (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import java.util.*;

public interface IStreamCheckinInfosBuilder {
    Object buildJpegStreamCheckinInfo(String p0, String p1, String p2, String p3, String p4, String p5);
}
