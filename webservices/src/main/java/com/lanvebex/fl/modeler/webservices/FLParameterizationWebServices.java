/*
 * Exposes a single GET endpoint that returns the automatic-save parameterization. It runs inside
 * the inherited navigation helper, which supplies the context the lambda passes to
 * FLParameterization.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.param.FLParameterization;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

/**
 * JAX-RS resource<br>
 * 
 */
@Path("/parameterization")
public class FLParameterizationWebServices extends FLModelerAbstractWebServices {

    @GET
    @Path("/getAutomaticSave")
    public Response getAutomaticSave(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
        // The lambda uses only the context, so the result depends entirely on what
        // FLParameterization returns for the current session's context.
        return doNavigation(httpReq, (context) -> {
            return FLParameterization.getFLParameterization().getAutomaticSave(context);
        });
    }

}
