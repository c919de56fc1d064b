// Stand-in for the 3DSpace platform's web container: serves the FL modeler's JAX-RS application
// (FLModelerWebServices) with Jersey's servlet container on Grizzly at
// http://127.0.0.1:<fl.port>/3dspace/resources/v1/modeler/dsfl/..., with HTTP sessions (JSESSIONID).
// Settings (system properties): fl.port (default 8080), fl.mql (an MQL script run at start, one command
// a line, '#' starts a comment line; each answer is printed), fl.user / fl.role (default user and role).
package com.lanvebex.platform.server;

import com.lanvebex.fl.modeler.webservices.FLModelerWebServices;

import jakarta.ws.rs.ApplicationPath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.servlet.ServletRegistration;
import org.glassfish.grizzly.servlet.WebappContext;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

public final class FLServer {

    public static final String CONTEXT_PATH = "/3dspace";
    public static final String APPLICATION_PATH =
            FLModelerWebServices.class.getAnnotation(ApplicationPath.class).value();

    private FLServer() {
    }

    /** Starts the server on 127.0.0.1 and the given port. */
    public static HttpServer start(int port) throws IOException {
        WebappContext webapp = new WebappContext("3dspace", CONTEXT_PATH);
        ServletRegistration servlet = webapp.addServlet("FLModelerWebServices",
                new ServletContainer(ResourceConfig.forApplicationClass(FLModelerWebServices.class)));
        servlet.addMapping(APPLICATION_PATH + "/*");
        HttpServer server = HttpServer.createSimpleServer(null, "127.0.0.1", port);
        webapp.deploy(server);
        server.start();
        return server;
    }

    /** Runs an MQL script as the default user, one command a line, and prints each answer. */
    public static void runScript(Path script) throws IOException {
        Context context = new Context(System.getProperty("fl.user", "admin_platform"),
                System.getProperty("fl.role", "VPLMProjectLeader.Company Name.Common Space"));
        for (String line : Files.readAllLines(script)) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("MQL> " + line.trim());
            try {
                System.out.println(MQLCommand.exec(context, line));
            } catch (MatrixException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String script = System.getProperty("fl.mql");
        if (script != null && !script.isBlank()) {
            runScript(Path.of(script));
        }
        int port = Integer.getInteger("fl.port", 8080);
        HttpServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("FL modeler web services at http://127.0.0.1:" + port
                + CONTEXT_PATH + APPLICATION_PATH);
        Thread.currentThread().join();
    }
}
