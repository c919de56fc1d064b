// Stand-in for the 3DSpace platform API: PATCH (declared from its callers in the FL modeler).
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.HttpMethod;
import java.lang.annotation.*;
import java.util.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@HttpMethod("PATCH")
public @interface PATCH {
}
