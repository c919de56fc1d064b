/*
 * Factory for the FL expand provider: getId reports a fixed UUID, and each create call returns a
 * new FLExpandProvider.
 */
package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.lifecycle.extensibility.IExpandProvider;
import com.lanvebex.lifecycle.extensibility.IExpandProviderFactory;
import com.lanvebex.lifecycle.extensibility.IServiceLocator;

import java.util.UUID;

/**
 * 
 * Factory of the expand provider fo the Factory Logical Data Provider. <br><br>
 *
 */
public class FLExpandProviderFactory implements IExpandProviderFactory {
 
    /**
     * Parsed once at class load, so getId returns this same instance on every call.
     */
    public static final UUID id = UUID.fromString("8112a54d-0f14-4922-8d2b-3d47aba17917");
    @Override
    public UUID getId() {
        return id;
    }
 
    @Override
    public IExpandProvider create(IServiceLocator serviceLocator) {
        return new FLExpandProvider();
    }
}
