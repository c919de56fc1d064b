// Stand-in for the 3DSpace platform API: FileURLDefaultPolicy (declared from its callers in the FL modeler).
package com.matrixone.fcs.mcs;

import java.util.*;

public class FileURLDefaultPolicy {
    public FileURLDefaultPolicy() {
    }
}
