// Stand-in for the 3DSpace platform API: Icon, the icon URL of an object.
package com.lanvebex.basicServicesClasses.beans;

public class Icon {
    private final String small;

    public Icon(String small) {
        this.small = small;
    }

    public String getSmall() {
        return small;
    }
}
