// Stand-in for the 3DSpace platform API: AttributeProtection, the protection level of a dictionary attribute
// (as the dictionary data file gives it).
package com.lanvebex.iPLMDictionaryUnification.interfaces;

public class AttributeProtection {
    private final int level;

    public AttributeProtection(int level) {
        this.level = level;
    }

    public int toInt() {
        return level;
    }
}
