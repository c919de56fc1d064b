/*
 * Registers operation behaviour only for Merge on functional and logical reference types. Expand
 * is its only capability, whatever operation type is passed, and it routes that capability to the
 * expand provider factory's id. It supplies no capability defaults and never stops propagation.
 */
package com.lanvebex.fl.modeler.provider.operation;

import com.lanvebex.fl.modeler.provider.expand.FLExpandProviderFactory;
import com.lanvebex.lifecycle.extensibility.CapabilityConstant;
import com.lanvebex.lifecycle.extensibility.DefaultValue;
import com.lanvebex.lifecycle.extensibility.IOperationProvider;
import com.lanvebex.lifecycle.extensibility.OperationType;
import com.lanvebex.lifecycle.extensibility.ProviderConstants;

import java.util.Optional;
import java.util.UUID;

public class FLOperationProvider implements IOperationProvider {

    @Override
    public OperationType[] OperationType() {
        return new OperationType[] { OperationType.Merge };
    }

    @Override
    public UUID[] getCapabilites(OperationType operationType) {
        return new UUID[] { CapabilityConstant.Expand };
    }
    
    @Override
    public Optional<UUID> getProviderId(OperationType operationType, UUID capabilityId) {
        // Any capability id other than ProviderConstants.Expand returns empty, so no provider is
        // named for it.
        if (capabilityId.equals(ProviderConstants.Expand)) {
            return Optional.of(FLExpandProviderFactory.id);
        }
        return Optional.empty();
    }

    @Override
    public String[] ObjectType() {
        // These type names limit which objects this provider applies to.
        return new String[] { "RFLPLMFunctionalReference", "RFLVPMLogicalReference" };
    }

    @Override
    public Optional<DefaultValue> getCapabilityDefault(OperationType operationType, UUID capabilityId) {
        return Optional.empty();
    }

    @Override
    public boolean stopPropagation(OperationType operationType) {
        return false;
    }
}
