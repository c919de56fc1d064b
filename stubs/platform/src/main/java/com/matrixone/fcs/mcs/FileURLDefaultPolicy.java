// Stand-in for the 3DSpace platform API: FileURLDefaultPolicy, the default policy of file URLs (plain
// download URLs on the server).
package com.matrixone.fcs.mcs;

public class FileURLDefaultPolicy {
    public FileURLDefaultPolicy() {
    }
}
