// Stand-in for the 3DSpace platform API: CommonImplementLinkProvider, the implement link services of the in-memory store.
package com.lanvebex.vplm.ImplLinkManagementItf.services;

import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import java.util.*;
import com.lanvebex.platform.standin.FLAuthoringService;


public class CommonImplementLinkProvider {
    public static ICommonImplementLinkAuthoringItf getCommonImplementLinkAuthoringItf() {
        return FLAuthoringService.INSTANCE;
    }
    public static ICommonImplementLinkNavigationItf getCommonImplementLinkNavigationItf() {
        return com.lanvebex.platform.standin.ImplementLinkNavigation.INSTANCE;
    }
}
