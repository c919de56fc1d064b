// Stand-in for the 3DSpace platform's web container: keeps a request's headers and locale readable after
// its response is sent. The FL modeler's async tasks (FLAsyncTasksManager) build their Context from the
// request in another thread, possibly after Grizzly has recycled the request object.
package com.lanvebex.platform.server;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class RequestSnapshotFilter extends HttpFilter {

    @Override
    protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : Collections.list(request.getHeaderNames())) {
            headers.put(name, request.getHeader(name));
        }
        Locale locale = request.getLocale();
        chain.doFilter(new HttpServletRequestWrapper(request) {
            @Override
            public String getHeader(String name) {
                return headers.get(name);
            }

            @Override
            public Locale getLocale() {
                return locale;
            }
        }, response);
    }
}
