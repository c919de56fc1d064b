// Stand-in for the 3DSpace platform API: LWCEvent, a change of an object or relationship for the change log.
package com.lanvebex.i3dx.lwc;

public class LWCEvent {
    private final String physicalid;
    private final boolean relationship;
    private final String action;
    private final String details;
    private String ownerId;
    private String instanceOf;

    public LWCEvent(String physicalid, boolean relationship, String action, String details) {
        this.physicalid = physicalid;
        this.relationship = relationship;
        this.action = action;
        this.details = details;
    }

    public void setInstanceOf(String instanceOf) {
        this.instanceOf = instanceOf;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return action + " " + (relationship ? "relationship " : "object ") + physicalid
                + (ownerId != null ? " owner " + ownerId : "") + (instanceOf != null ? " instanceOf " + instanceOf : "")
                + (details.isEmpty() ? "" : " " + details);
    }
}
