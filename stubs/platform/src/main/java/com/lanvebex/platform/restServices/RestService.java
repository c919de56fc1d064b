// Stand-in for the 3DSpace platform API: RestService, the base of the platform's REST resources. It makes
// the Context of a request: the user of its HTTP Basic authorization (else the setting fl.user, default
// admin_platform), the role (security context) of its SecurityContext header (else the setting fl.role)
// and the request's locale, with the custom data "Change Id" of its header Change Id (or Change-Id).
// No password is checked: sign-in is not rebuilt.
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;
import java.nio.charset.StandardCharsets;
import java.util.*;
import matrix.db.Context;

public class RestService {
    public RestService() {
    }
    public Context getAuthenticatedContext(HttpServletRequest p0, boolean p1) {
        String user = System.getProperty("fl.user", "admin_platform");
        String authorization = p0.getHeader("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            String name = colon < 0 ? decoded : decoded.substring(0, colon);
            if (!name.isEmpty()) {
                user = name;
            }
        }
        String role = p0.getHeader("SecurityContext");
        if (role == null || role.isEmpty()) {
            role = System.getProperty("fl.role", "VPLMProjectLeader.Company Name.Common Space");
        }
        Context context = new Context(user, role);
        context.setLocale(p0.getLocale());
        String changeId = p0.getHeader("Change Id") != null ? p0.getHeader("Change Id") : p0.getHeader("Change-Id");
        if (changeId != null) {
            context.putCustomData("Change Id", changeId);
        }
        return context;
    }
}
