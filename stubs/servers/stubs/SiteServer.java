/*
 * Serves a site's data file over loopback HTTP. handle rejects a request whose X-ACCESS-CODE
 * header does not match the site's access code, route dispatches by method and decoded path, and
 * errors travel as Refused, which handle turns into that status with a message. Orders are made
 * from the standing orders once per route and delivery date, then kept by order id, so later order
 * calls edit the same nodes that a repeated delivery call returns. A change to a customer is
 * written both to its record in the data and to its copy in each order handed out. Invoices are
 * built as HTML or as a ZPL label, and messages go to the outbox.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for a business site's driver API (the site itself can't be had here), on loopback.
 * It loads a site from a data file (stubs/servers/site-data.json) and answers every endpoint the
 * app's ApiService calls under /api/, keeping the orders it hands out and every change the app
 * sends. Requests must carry the site's access code in X-ACCESS-CODE. Text messages and e-mailed
 * invoices are not sent: they are recorded in the outbox (and in the file of the system property
 * stubs.outbox, target/outbox.log by default).
 */
public class SiteServer {
    static final ObjectMapper JSON = new ObjectMapper();

    public final JsonNode data;
    public final Map<String, ArrayNode> deliveries = new LinkedHashMap<>();
    public final Map<Integer, ObjectNode> orders = new LinkedHashMap<>();
    public final List<String> outbox = new ArrayList<>();
    final HttpServer server;
    int nextOrderId = 1001;
    int nextItemId = 5001;
    int nextNoteId = 9501;

    public SiteServer(File dataFile, int port) throws IOException {
        data = JSON.readTree(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** host:port, as the linking service hands it to the app. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String accessCode() {
        return data.get("access_code").asText();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
        Object reply;
        int status = 200;
        try {
            if (!accessCode().equals(exchange.getRequestHeaders().getFirst("X-ACCESS-CODE"))) {
                throw new Refused(401, "Wrong access code");
            }
            reply = route(exchange.getRequestMethod(), path, body);
        } catch (Refused e) {
            status = e.status;
            reply = message(e.getMessage());
        }
        byte[] out = reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(reply);
        String type = reply instanceof String ? (path.endsWith("zpl") ? "text/plain" : "text/html") : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    Object route(String method, String path, byte[] body) throws IOException {
        String call = method + " " + java.net.URLDecoder.decode(path, "UTF-8");
        Matcher m;
        if (call.equals("GET drivers")) {
            return data.get("drivers");
        } else if (call.equals("GET routes")) {
            return data.get("routes");
        } else if ((m = match("GET products/search/(.+)", call)) != null) {
            return searchProducts(m.group(1));
        } else if ((m = match("GET v2/deliveries/(\\d+)/(-?\\d+)", call)) != null) {
            return delivery(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } else if (call.equals("POST v2/notes/update")) {
            JsonNode request = JSON.readTree(body);
            for (ObjectNode customer : customers(request.get("customer").asText())) {
                customer.put("recurring_notes", request.get("note").asText());
            }
            return message("ok");
        } else if (call.equals("POST v2/notes/internal")) {
            return internalNote(JSON.readTree(body));
        } else if ((m = match("(\\w+) order/(\\d+)(/.*)?", call)) != null) {
            ObjectNode order = orders.get(Integer.parseInt(m.group(2)));
            if (order == null) {
                throw new Refused(404, "No such order");
            }
            return orderCall(m.group(1) + " " + (m.group(3) == null ? "" : m.group(3)), order, body);
        }
        throw new Refused(404, "Unknown call " + call);
    }

    Object orderCall(String call, ObjectNode order, byte[] body) throws IOException {
        Matcher m;
        ArrayNode products = (ArrayNode) order.get("products");
        ObjectNode customer = (ObjectNode) order.get("customer");
        switch (call) {
            case "GET ":
                return order;
            case "DELETE ":
                products.removeAll();
                return message("Order cancelled");
            case "PUT /notes":
                String notes = JSON.readTree(body).get("notes").asText();
                for (ObjectNode stored : customers(customer.get("login").asText())) {
                    stored.put("driver_notes", notes);
                }
                customer.put("driver_notes", notes);
                return message("ok");
            case "PUT /signature":
                order.put("signature", body);
                order.put("has_signature", true);
                return message("ok");
            case "PUT /cash":
                JsonNode cash = JSON.readTree(body);
                order.put("cash", cash.get("amount").asDouble());
                order.set("cash_check_number", cash.get("checkNumber"));
                return message("ok");
            case "PUT /deposit":
                JsonNode deposit = JSON.readTree(body);
                for (JsonNode line : order.get("deposits")) {
                    if (line.get("deposit").get("deposit_id").asInt() == deposit.get("deposit_id").asInt()) {
                        ((ObjectNode) line).put("return_items_count", deposit.get("return_items_count").asInt());
                        ((ObjectNode) line).put("is_charge", deposit.get("is_charge").asBoolean());
                    }
                }
                return message("ok");
            case "PUT /complete":
                order.put("completed", true);
                return message("ok");
            case "POST /product":
                JsonNode added = JSON.readTree(body);
                ObjectNode line = addLine(products, added.get("product").get("productid").asInt(),
                        added.get("amount").asDouble(), added.get("advanced_option_id").asInt(), 0);
                return line;
            case "POST /sms":
                if (!customer.get("sms").asBoolean() || customer.get("phone").asText().isEmpty()) {
                    throw new Refused(422, "The customer takes no text messages");
                }
                record("SMS to " + customer.get("phone").asText() + ": order " + order.get("orderid") + " delivered");
                return message("SMS sent");
            case "POST /invoice/email":
                if (customer.get("login").asText().isEmpty()) {
                    throw new Refused(422, "The customer has no e-mail address");
                }
                record("E-mail to " + customer.get("login").asText() + ": invoice for order " + order.get("orderid")
                        + ", total " + String.format("%.2f", total(order)));
                return message("Invoice sent");
            case "GET /invoice":
                return invoiceHtml(order);
            case "GET /invoice/zpl":
                return invoiceZpl(order);
        }
        if ((m = match("(PATCH|DELETE) /product/(-?\\d+)", call)) != null) {
            int itemId = Integer.parseInt(m.group(2));
            for (Iterator<JsonNode> it = products.iterator(); it.hasNext(); ) {
                ObjectNode line = (ObjectNode) it.next();
                boolean isLine = line.get("itemid").asInt() == itemId;
                if (m.group(1).equals("DELETE") && (isLine || line.get("master_cartid").asInt() == itemId)) {
                    it.remove();
                } else if (isLine) {
                    JsonNode update = JSON.readTree(body);
                    line.put("amount", update.get("amount").asDouble());
                    JsonNode option = update.path("options").path("advanced_option_id");
                    line.put("advanced_option_id", option.isMissingNode() ? 0 : option.asInt());
                }
            }
            return message("ok");
        }
        throw new Refused(404, "Unknown order call " + call);
    }

    /** The route's orders for the delivery date of the given week from now, made once. */
    Object delivery(int routeId, int week) {
        JsonNode route = find(data.get("routes"), "route_id", routeId);
        if (route == null) {
            throw new Refused(404, "No such route");
        }
        LocalDate date = LocalDate.now(ZoneOffset.UTC)
                .with(TemporalAdjusters.nextOrSame(DayOfWeek.of(route.get("route_weekday").asInt())))
                .plusWeeks(week);
        long deliveryDate = date.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        ArrayNode routeOrders = deliveries.computeIfAbsent(routeId + "/" + deliveryDate, key -> {
            ArrayNode made = JSON.createArrayNode();
            for (JsonNode standing : data.get("standing_orders")) {
                if (standing.get("route_id").asInt() == routeId) {
                    made.add(newOrder(standing));
                }
            }
            return made;
        });
        ObjectNode reply = JSON.createObjectNode();
        reply.put("id", 0);
        reply.set("route", route);
        reply.put("delivery_date", deliveryDate);
        reply.put("lastStop", 0);
        reply.set("orders", routeOrders);
        reply.set("all_deposits", data.get("deposits"));
        return reply;
    }

    ObjectNode newOrder(JsonNode standing) {
        ObjectNode order = JSON.createObjectNode();
        int orderId = nextOrderId++;
        order.put("orderid", orderId);
        order.put("active", standing.get("active").asBoolean());
        order.put("completed", false);
        order.put("has_signature", false);
        order.put("cash", 0.0);
        order.putNull("cash_check_number");
        order.set("customer", find(data.get("customers"), "customer_id", standing.get("customer_id").asInt()).deepCopy());
        ArrayNode products = order.putArray("products");
        for (JsonNode line : standing.get("products")) {
            addLine(products, line.get("productid").asInt(), line.get("amount").asDouble(), line.get("advanced_option_id").asInt(), 0);
        }
        ArrayNode deposits = order.putArray("deposits");
        for (JsonNode line : standing.get("deposits")) {
            ObjectNode deposit = deposits.addObject();
            deposit.set("deposit", find(data.get("deposits"), "deposit_id", line.get("deposit_id").asInt()));
            deposit.put("return_items_count", 0);
            deposit.put("is_charge", false);
            deposit.put("outstanding_count", line.get("outstanding_count").asInt());
        }
        orders.put(orderId, order);
        return order;
    }

    /** Adds a line at the catalogue price, followed by the product's subproducts. */
    ObjectNode addLine(ArrayNode products, int productId, double amount, int optionId, int masterItemId) {
        JsonNode product = find(data.get("products"), "productid", productId);
        if (product == null) {
            throw new Refused(404, "No such product");
        }
        ObjectNode line = products.addObject();
        line.put("itemid", nextItemId++);
        line.put("master_cartid", masterItemId);
        line.put("amount", amount);
        line.put("price", product.get("price").asDouble());
        line.put("advanced_option_id", optionId);
        line.set("product", catalogueEntry(product));
        for (JsonNode sub : product.get("subproducts")) {
            addLine(products, sub.get("productid").asInt(), sub.get("amount").asDouble() * amount, 0, line.get("itemid").asInt());
        }
        return line;
    }

    ObjectNode catalogueEntry(JsonNode product) {
        ObjectNode entry = product.deepCopy();
        entry.remove("subproducts");
        return entry;
    }

    List<ObjectNode> searchProducts(String text) {
        List<ObjectNode> found = new ArrayList<>();
        String wanted = text.toLowerCase();
        for (JsonNode product : data.get("products")) {
            if (product.get("product").asText().toLowerCase().contains(wanted)
                    || product.get("productcode").asText().toLowerCase().contains(wanted)) {
                found.add(catalogueEntry(product));
            }
        }
        return found;
    }

    /** A new internal note, or a change to the note with the given id, on the customer's notes. */
    ObjectNode internalNote(JsonNode request) {
        List<ObjectNode> customers = customers(request.get("customer").asText());
        if (customers.isEmpty()) {
            throw new Refused(404, "No such customer");
        }
        ObjectNode note = JSON.createObjectNode();
        note.put("note_id", request.has("note_id") ? request.get("note_id").asInt() : nextNoteId++);
        note.put("title", request.get("title").asText());
        note.put("note", request.get("note").asText());
        note.put("follow_up", 1);
        note.set("followup_date", request.get("followup_date"));
        note.put("note_by", request.get("driver_id").asInt());
        for (ObjectNode customer : customers) {
            ArrayNode notes = (ArrayNode) customer.get("admin_notes");
            boolean replaced = false;
            for (int i = 0; i < notes.size(); i++) {
                if (notes.get(i).get("note_id").asInt() == note.get("note_id").asInt()) {
                    notes.set(i, note.deepCopy());
                    replaced = true;
                }
            }
            if (!replaced) {
                notes.add(note.deepCopy());
            }
        }
        return note;
    }

    /** The customer's record in the site's data and its copy in every order handed out. */
    List<ObjectNode> customers(String login) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode customer : data.get("customers")) {
            if (customer.get("login").asText().equals(login) && !login.isEmpty()) {
                found.add((ObjectNode) customer);
            }
        }
        for (ObjectNode order : orders.values()) {
            if (order.get("customer").get("login").asText().equals(login) && !login.isEmpty()) {
                found.add((ObjectNode) order.get("customer"));
            }
        }
        return found;
    }

    static double linePrice(JsonNode line) {
        double price = line.get("price").asDouble();
        for (JsonNode option : line.get("product").get("options")) {
            if (option.get("option_id").asInt() == line.get("advanced_option_id").asInt()) {
                double mod = option.get("option_price").asDouble();
                price = option.get("price_mod").asText().equals("A") ? mod : price + mod * price / 100;
            }
        }
        return price;
    }

    static double total(JsonNode order) {
        double total = 0;
        for (JsonNode line : order.get("products")) {
            total += line.get("amount").asDouble() * linePrice(line);
        }
        return total;
    }

    String invoiceHtml(JsonNode order) {
        StringBuilder html = new StringBuilder("<html><body><h1>Invoice for order " + order.get("orderid") + "</h1><p>")
                .append(escape(order.get("customer").get("firstname").asText() + " " + order.get("customer").get("lastname").asText()))
                .append("</p><table>");
        for (JsonNode line : order.get("products")) {
            html.append("<tr><td>").append(escape(line.get("product").get("product").asText())).append("</td><td>")
                    .append(line.get("amount").asDouble()).append("</td><td>")
                    .append(String.format("%.2f", line.get("amount").asDouble() * linePrice(line))).append("</td></tr>");
        }
        return html.append("</table><p>Total ").append(String.format("%.2f", total(order))).append("</p><p>Paid ")
                .append(String.format("%.2f", order.get("cash").asDouble())).append("</p></body></html>").toString();
    }

    String invoiceZpl(JsonNode order) {
        StringBuilder zpl = new StringBuilder("^XA\n^FO20,20^FDInvoice for order " + order.get("orderid") + "^FS\n");
        int y = 60;
        for (JsonNode line : order.get("products")) {
            zpl.append("^FO20,").append(y).append("^FD").append(line.get("product").get("product").asText()).append(" x ")
                    .append(line.get("amount").asDouble()).append(String.format(" %.2f", line.get("amount").asDouble() * linePrice(line)))
                    .append("^FS\n");
            y += 30;
        }
        zpl.append("^FO20,").append(y).append(String.format("^FDTotal %.2f^FS\n", total(order)));
        zpl.append("^FO20,").append(y + 30).append(String.format("^FDPaid %.2f^FS\n", order.get("cash").asDouble()));
        return zpl.append("^XZ\n").toString();
    }

    void record(String line) throws IOException {
        outbox.add(line);
        try (FileWriter log = new FileWriter(System.getProperty("stubs.outbox", "target/outbox.log"), true)) {
            log.write(line + "\n");
        }
    }

    static JsonNode find(JsonNode list, String key, int id) {
        for (JsonNode item : list) {
            if (item.get(key).asInt() == id) {
                return item;
            }
        }
        return null;
    }

    static Matcher match(String pattern, String call) {
        Matcher m = Pattern.compile(pattern).matcher(call);
        return m.matches() ? m : null;
    }

    static ObjectNode message(String text) {
        return JSON.createObjectNode().put("message", text);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
