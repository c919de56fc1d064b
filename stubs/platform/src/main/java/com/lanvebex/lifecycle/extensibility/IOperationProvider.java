// Stand-in for the 3DSpace platform API: IOperationProvider (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public interface IOperationProvider {
    String[] ObjectType();
    OperationType[] OperationType();
    UUID[] getCapabilites(OperationType p0);
    Optional<DefaultValue> getCapabilityDefault(OperationType p0, UUID p1);
    Optional<UUID> getProviderId(OperationType p0, UUID p1);
    boolean stopPropagation(OperationType p0);
}
