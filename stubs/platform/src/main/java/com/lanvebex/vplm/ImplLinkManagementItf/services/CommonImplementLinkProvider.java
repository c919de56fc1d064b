// Stand-in for the 3DSpace platform API: CommonImplementLinkProvider (declared from its callers in the FL modeler).
package com.lanvebex.vplm.ImplLinkManagementItf.services;

import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import java.util.*;

public class CommonImplementLinkProvider {
    public static ICommonImplementLinkAuthoringItf getCommonImplementLinkAuthoringItf() {
        throw new UnsupportedOperationException("CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf");
    }
    public static ICommonImplementLinkNavigationItf getCommonImplementLinkNavigationItf() {
        throw new UnsupportedOperationException("CommonImplementLinkProvider.getCommonImplementLinkNavigationItf");
    }
}
