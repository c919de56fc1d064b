/*
 * Registers four resource classes under the dsfl application path by returning them from
 * ModelerBase's getServices override.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

/**
 * JAX-RS application<br>
 * 
 */
@ApplicationPath("/resources/v1/modeler/dsfl")
public class FLModelerWebServices extends ModelerBase {
    @Override
    public Class<?>[] getServices() {
        return new Class<?>[] {
        		FLModelerMainWebServices.class, 
                FLModelerLogWebServices.class, 
                FLModelerPreferenceWebServices.class,
                FLParameterizationWebServices.class
        };
    }
}
