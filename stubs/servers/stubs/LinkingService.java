package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the linking service that ties a device to a business's site (a sign-in
 * service), on loopback. "link" answers {_id, domain} for the access code of the site it serves,
 * with the domain of that site's replacement on this machine; any other code gets a reply without
 * them. "touch" is accepted and recorded.
 */
public class LinkingService {
    public final SiteServer site;
    public final List<JsonNode> links = new ArrayList<>();
    public final List<JsonNode> touches = new ArrayList<>();
    final HttpServer server;

    public LinkingService(SiteServer site, int port) throws IOException {
        this.site = site;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/dbp/driverapp/", this::handle);
        server.start();
    }

    /** What the app's manager_url setting is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/dbp/driverapp/";
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        JsonNode request = SiteServer.JSON.readTree(exchange.getRequestBody());
        String action = exchange.getRequestURI().getPath().substring("/api/dbp/driverapp/".length());
        ObjectNode reply = SiteServer.JSON.createObjectNode();
        int status = 200;
        if (action.equals("link")) {
            links.add(request);
            if (site.accessCode().equals(request.path("code").asText())) {
                reply.put("_id", site.data.get("site_id").asText());
                reply.put("domain", site.domain());
            } else {
                reply.put("message", "Unknown access code");
            }
        } else if (action.equals("touch")) {
            touches.add(request);
            reply.put("message", "ok");
        } else {
            status = 404;
        }
        byte[] out = SiteServer.JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }
}
