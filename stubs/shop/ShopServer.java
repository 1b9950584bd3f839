package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket shop's backend (the mobile service that the app's BackendManager
 * configuration names): a small HTTP server on this machine that answers the endpoints the app's
 * shop calls, computed from each request and the products, prices and customer in shop.json beside
 * this file.
 */
public final class ShopServer {
    /** The shop's data beside this file; the tests and the start run in the project's folder. */
    public static final File DATA = new File("stubs/shop/shop.json");
    /** The port of the backend configuration that ships with the app. */
    public static final File CONFIG = new File("src/main/assets/tickeos_backends.json");
    static final String ROUTE = "/index.php/mobileService/";
    /** Where the data file's protected resources are served. */
    static final String PROTECTED = "/protected/";
    /** The header of a device's anonymous customer, and the prefix of such a customer's name. */
    static final String ANONYMOUS_HEADER = "X-Anonymous-Customer";
    static final String ANONYMOUS = "anonymous:";

    private final HttpServer server;
    final JsonObject data;
    /** The orders placed with this server. */
    public final Orders orders;
    private final PaymentMethods payments;
    private final TConnectEndpoints tConnect;
    private final List<JsonObject> log = new ArrayList<>();
    /** Session id to the customer's username. */
    final Map<String, String> sessions = new HashMap<>();
    /** The customer whose account was deleted, and the ids of the deleted ticket users. */
    private String accountDeleted;
    private final java.util.Set<Integer> deletedTicketUsers = new java.util.HashSet<>();
    /** The customers registered with this server: username to password. */
    private final Map<String, String> registered = new HashMap<>();

    private ShopServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.orders = new Orders(data);
        this.payments = new PaymentMethods(data);
        this.tConnect = new TConnectEndpoints(this, data);
    }

    /** Starts the server on the port (0: a free one). */
    public static ShopServer start(int port) throws IOException {
        JsonObject data = read(DATA);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ShopServer shop = new ShopServer(http, data);
        http.createContext(ROUTE, shop::handle);
        http.createContext("/pay/", shop::payment);
        http.createContext(PROTECTED, shop::protectedResource);
        http.createContext("/provider/", shop.payments::providerPage);
        http.createContext(TConnectEndpoints.AUTHORIZE, shop.tConnect::authorize);
        http.createContext(TConnectEndpoints.PERSONAL_DATA, shop.tConnect::personalData);
        MoticsEndpoints.register(http);
        http.start();
        return shop;
    }

    /** Starts the server on the port that the app's shipped backend configuration names. */
    public static ShopServer startConfigured() throws IOException {
        return start(read(CONFIG).getAsJsonArray("instances").get(0).getAsJsonObject()
                .getAsJsonObject("mPort").get("portNumber").getAsInt());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The signed-in customer that the request's "shop" cookie names, or null for a guest. */
    private synchronized String customerOf(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] crumbs = cookie.trim().split("=", 2);
                if (crumbs.length == 2 && "shop".equals(crumbs[0])) {
                    return sessions.get(crumbs[1]);
                }
            }
        }
        return null;
    }

    /** The device's anonymous customer that the request names; a request without one is refused. */
    private static String anonymous(HttpExchange exchange) {
        String device = exchange.getRequestHeaders().getFirst(ANONYMOUS_HEADER);
        if (device == null) {
            throw new ShopError(401, "no session and no anonymous customer");
        }
        return ANONYMOUS + device;
    }

    private JsonObject sync(String customer) {
        JsonObject answer = new JsonObject();
        // each ticket goes as its meta JSON inside a string, as the app's TicketMetaSerializer reads it
        JsonArray tickets = new JsonArray();
        for (JsonElement ticket : orders.tickets(customer)) {
            tickets.add(ticket.toString());
        }
        answer.add("tickets", tickets);
        answer.addProperty("server_time", System.currentTimeMillis());
        return answer;
    }

    /** The signed-in customer's link of a partner's entitlement: the data file's entitlement whose fields match the request's. */
    private JsonObject linkEntitlement(String customer, JsonObject request) {
        if (customer == null) {
            throw new ShopError(401, "not signed in");
        }
        JsonObject external = data.getAsJsonObject("external_entitlement");
        for (JsonElement entitlement : external.getAsJsonArray("entitlements")) {
            boolean matches = true;
            for (JsonElement field : external.getAsJsonArray("fields")) {
                String name = field.getAsJsonObject().get("name").getAsString();
                matches &= request.has(name) && entitlement.getAsJsonObject().get(name).equals(request.get(name));
            }
            if (matches) {
                JsonObject linked = new JsonObject();
                linked.add("name", entitlement.getAsJsonObject().get("name"));
                return linked;
            }
        }
        throw new ShopError(404, "no partner entitlement with these data");
    }

    /** The signed-in customer's credits (the data file's), each named by its product's identifier. */
    private JsonObject credit(String customer) {
        if (customer == null) {
            throw new ShopError(401, "not signed in");
        }
        JsonArray credits = new JsonArray();
        for (JsonElement element : data.getAsJsonObject("customer").getAsJsonArray("credits")) {
            JsonObject credit = element.getAsJsonObject().deepCopy();
            credit.add("productIdentifier", productIdentifier(credit.remove("product").getAsInt()));
            credits.add(credit);
        }
        JsonObject answer = new JsonObject();
        answer.add("credits", credits);
        return answer;
    }

    /** The products that the requester may see: a guest not those that need a customer. */
    private JsonArray visibleProducts(String customer) {
        JsonArray visible = new JsonArray();
        for (JsonElement product : data.getAsJsonArray("products")) {
            JsonElement needsCustomer = product.getAsJsonObject().get("needs_authentication");
            if (customer != null || needsCustomer == null || !needsCustomer.getAsBoolean()) {
                visible.add(product);
            }
        }
        return visible;
    }

    static JsonObject productIdentifier(int id) {
        JsonObject identifier = new JsonObject();
        identifier.addProperty("namespace", "TICKeos");
        identifier.addProperty("category", "tickeos");
        identifier.addProperty("id", String.valueOf(id));
        return identifier;
    }

    static String hash(JsonElement json) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject manifest(String customer) {
        JsonObject manifest = new JsonObject();
        manifest.add("semesters", new JsonObject());
        manifest.add("dates", new JsonArray());
        // the credentials of this server's protected resources, which the manifest lists
        JsonObject protectedResources = data.getAsJsonObject("protected_resources");
        JsonObject entry = new JsonObject();
        entry.addProperty("protocol", "http");
        entry.addProperty("port", getPort());
        entry.addProperty("host", "localhost");
        for (String member : new String[] {"realm", "username", "password"}) {
            entry.add(member, protectedResources.get(member));
        }
        JsonObject group = new JsonObject();
        group.add("entries", new JsonArray());
        group.getAsJsonArray("entries").add(entry);
        manifest.add("htaccess_groups", new JsonArray());
        manifest.getAsJsonArray("htaccess_groups").add(group);
        JsonArray resources = new JsonArray();
        for (Map.Entry<String, JsonElement> file : protectedResources.getAsJsonObject("files").entrySet()) {
            JsonObject resource = new JsonObject();
            resource.addProperty("identifier", file.getKey());
            resource.addProperty("hash", hash(file.getValue()));
            resource.addProperty("mimetype", "text/plain");
            resource.addProperty("size", file.getValue().getAsString().getBytes(StandardCharsets.UTF_8).length);
            resource.addProperty("url", "http://localhost:" + getPort() + PROTECTED + file.getKey());
            resources.add(resource);
        }
        manifest.add("resources", resources);
        manifest.addProperty("anonymous_type", "guest");
        manifest.addProperty("messages_hash", hash(messages()));
        manifest.addProperty("product_hash", hash(products(customer)));
        manifest.addProperty("product_presets_hash", hash(presets()));
        return manifest;
    }

    /** The messages of the data file, their dates (yyyy-MM-dd) as epoch milliseconds. */
    private JsonObject messages() {
        JsonArray messages = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            for (String date : new String[] {"from", "to"}) {
                message.addProperty(date, LocalDate.parse(message.get(date).getAsString())
                        .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
            messages.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        return answer;
    }

    /** Each visible product as a row of the app's product table, and the category tree of them. */
    private JsonObject products(String customer) {
        JsonArray labels = new JsonArray();
        int order = 0;
        for (JsonElement element : visibleProducts(customer)) {
            JsonObject product = element.getAsJsonObject();
            JsonObject label = new JsonObject();
            label.add("product_identifier", productIdentifier(product.get("id").getAsInt()));
            label.add("ticket_name", product.get("name"));
            label.add("ticket_matching_name", product.get("name"));
            label.add("ticket_description", product.get("description"));
            label.addProperty("sort_order", order++);
            label.addProperty("visible", true);
            label.addProperty("visible_in_productlist", true);
            label.addProperty("needs_authentication", product.has("needs_authentication"));
            label.add("starting_price", product.get("price"));
            label.add("currency", product.get("currency"));
            labels.add(label);
        }
        JsonObject answer = new JsonObject();
        answer.add("labels", labels);
        answer.add("categories_tree", categories(data.getAsJsonArray("categories"), customer));
        return answer;
    }

    /** The categories (and their children) with the identifiers of the products that the requester may see. */
    private JsonArray categories(JsonArray data, String customer) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : data) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement id : category.getAsJsonArray("products")) {
                for (JsonElement product : visibleProducts(customer)) {
                    if (product.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                        products.add(productIdentifier(id.getAsInt()));
                    }
                }
            }
            category.add("products", products);
            if (category.has("children")) {
                category.add("children", categories(category.getAsJsonArray("children"), customer));
            }
            categories.add(category);
        }
        return categories;
    }

    /** Places the cart's order, unpaid; its payment is the provider's page (which never takes one). */
    private JsonObject buy(String customer, JsonObject request) {
        List<int[]> items = new ArrayList<>();
        for (JsonElement element : request.getAsJsonArray("products")) {
            JsonObject item = element.getAsJsonObject();
            items.add(new int[] {item.getAsJsonObject("product_identifier").get("id").getAsInt(),
                    item.has("quantity") ? item.get("quantity").getAsInt() : 1});
        }
        String orderId = orders.place(customer, items);
        JsonObject answer = new JsonObject();
        answer.addProperty("order_id", orderId);
        answer.addProperty("state", "unpaid");
        answer.addProperty("total", orders.total(orderId).toPlainString());
        answer.addProperty("currency", "EUR");
        answer.addProperty("payment_url", "http://localhost:" + getPort() + "/pay/" + orderId);
        return answer;
    }

    /** The payment provider's page of an order: it shows the order unpaid, as no payment is made here. */
    private void payment(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring("/pay/".length());
        Orders.Order order = orders.get(orderId);
        String page = order == null ? "No order " + orderId
                : "Order " + orderId + ": " + orders.total(orderId).toPlainString() + " EUR, " + (order.paidAt == null ? "unpaid" : "paid");
        byte[] body = ("<html><body><p>" + page + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(order == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The cart priced from the data file: each line's price times its quantity, and the vouchers. */
    private JsonObject cartPrice(JsonObject request) {
        JsonObject cart = new JsonObject();
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray errors = new JsonArray();
        for (JsonElement element : request.has("products") ? request.getAsJsonArray("products") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = orders.product(item.getAsJsonObject("product_identifier").get("id").getAsInt());
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            BigDecimal price = new BigDecimal(product.get("price").getAsString());
            JsonObject line = new JsonObject();
            line.add("product_identifier", item.get("product_identifier"));
            line.addProperty("quantity", quantity);
            line.addProperty("price", price.toPlainString());
            line.addProperty("total", price.multiply(BigDecimal.valueOf(quantity)).toPlainString());
            lines.add(line);
            total = total.add(price.multiply(BigDecimal.valueOf(quantity)));
        }
        JsonArray vouchers = new JsonArray();
        for (JsonElement code : request.has("vouchers") ? request.getAsJsonArray("vouchers") : new JsonArray()) {
            JsonArray opens = data.getAsJsonObject("vouchers").getAsJsonArray(code.getAsString());
            if (code.getAsString().isEmpty()) {
                errors.add(error("Please enter a voucher code."));
            } else if (opens == null) {
                errors.add(error("The voucher code " + code.getAsString() + " is not valid."));
            } else {
                JsonObject voucher = new JsonObject();
                voucher.add("code", code);
                JsonArray products = new JsonArray();
                for (JsonElement id : opens) {
                    JsonObject product = new JsonObject();
                    product.add("product_identifier", productIdentifier(id.getAsInt()));
                    products.add(product);
                }
                voucher.add("products", products);
                vouchers.add(voucher);
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total", total.toPlainString());
        summary.addProperty("currency", "EUR");
        summary.add("errors", errors);
        cart.add("products", lines);
        cart.add("vouchers", vouchers);
        cart.add("summary", summary);
        JsonObject answer = new JsonObject();
        answer.add("cart", cart);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_message", message);
        return error;
    }

    /** The data file's presets as cart products, by their product's identifier (its JSON form). */
    private JsonObject presets() {
        JsonObject presets = new JsonObject();
        for (JsonElement preset : data.getAsJsonArray("presets")) {
            int id = preset.getAsJsonObject().get("product").getAsInt();
            JsonObject cartProduct = new JsonObject();
            cartProduct.addProperty("product_id", id);
            cartProduct.add("product_identifier", productIdentifier(id));
            cartProduct.add("field_values", preset.getAsJsonObject().get("field_values"));
            presets.add(productIdentifier(id).toString(), cartProduct);
        }
        return presets;
    }

    /** A protected resource of the data file: to the request with its realm's credentials only. */
    private void protectedResource(HttpExchange exchange) throws IOException {
        JsonObject protectedResources = data.getAsJsonObject("protected_resources");
        String credentials = protectedResources.get("username").getAsString() + ":" + protectedResources.get("password").getAsString();
        JsonElement file = protectedResources.getAsJsonObject("files").get(exchange.getRequestURI().getPath().substring(PROTECTED.length()));
        byte[] body = file == null ? new byte[0] : file.getAsString().getBytes(StandardCharsets.UTF_8);
        int code = file == null ? 404 : 200;
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + protectedResources.get("realm").getAsString() + "\"");
            body = new byte[0];
            code = 401;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps the uploaded GELF messages; each needs its date, code and message. */
    private synchronized JsonObject storeLog(JsonArray messages) {
        for (JsonElement message : messages) {
            for (String member : new String[] {"date", "message_code", "message"}) {
                if (!message.getAsJsonObject().has(member)) {
                    throw new ShopError(400, "log message without " + member);
                }
            }
        }
        for (JsonElement message : messages) {
            log.add(message.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("stored", messages.size());
        return answer;
    }

    /** An error answer: its HTTP status and text. */
    static final class ShopError extends RuntimeException {
        final int code;

        ShopError(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Opens a session of the customer; returns its id, the value of the "shop" cookie. */
    public synchronized String openSession(String username) {
        String id = "S" + (sessions.size() + 1) + "-" + Integer.toHexString(username.hashCode());
        sessions.put(id, username);
        return id;
    }

    /** A login with the data file's customer's credentials, or a registered one's, opens a session; other ones are refused. */
    private synchronized JsonObject login(JsonObject credentials) {
        String username = credentials.get("username").getAsString();
        if (credentials.get("password").getAsString().equals(registered.get(username))) {
            JsonObject answer = new JsonObject();
            answer.addProperty("session_id", openSession(username));
            answer.addProperty("customer_code", "R" + Integer.toHexString(username.hashCode()));
            return answer;
        }
        JsonObject customer = data.getAsJsonObject("customer");
        if (customer.get("username").getAsString().equals(accountDeleted) || !customer.get("username").equals(credentials.get("username")) || !customer.get("password").equals(credentials.get("password"))) {
            throw new ShopError(401, "The e-mail address or the password is wrong.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", openSession(customer.get("username").getAsString()));
        answer.add("customer_code", customer.get("customer_code"));
        answer.add("first_name", customer.get("first_name"));
        answer.add("last_name", customer.get("last_name"));
        return answer;
    }

    /** Whether the e-mail address has an account: the data file's customer (unless deleted) or a registered one. */
    private synchronized boolean hasAccount(String username) {
        return registered.containsKey(username)
                || username.equals(data.getAsJsonObject("customer").get("username").getAsString()) && !username.equals(accountDeleted);
    }

    /** Registers a new customer; an address that has an account is refused. */
    private synchronized JsonObject register(JsonObject credentials) {
        String username = credentials.get("username").getAsString();
        if (hasAccount(username)) {
            throw new ShopError(409, "There is already an account for " + username + ".");
        }
        registered.put(username, credentials.get("password").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("registered", username);
        return answer;
    }

    /** A password reset: the customer of the address gets the way to a new password; an unknown address is refused. */
    private JsonObject passwordReset(JsonObject request) {
        String username = request.get("username").getAsString();
        if (!hasAccount(username)) {
            throw new ShopError(404, "There is no account for " + username + ".");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "An e-mail with a link to set a new password was sent to " + username + ".");
        return answer;
    }

    /** The signed-in customer (without the password); a guest is refused. */
    private JsonObject customer(String username, String cookie) {
        JsonObject customer = data.getAsJsonObject("customer");
        if (username == null || !username.equals(customer.get("username").getAsString())) {
            throw new ShopError(401, "not signed in");
        }
        JsonObject answer = customer.deepCopy();
        answer.remove("password");
        answer.addProperty("session_id", cookie.replaceAll(".*shop=([^;]*).*", "$1"));
        return answer;
    }

    /** Closes the session that the request's cookie names. */
    private synchronized JsonObject logout(HttpExchange exchange) {
        String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        JsonObject answer = new JsonObject();
        answer.addProperty("logged_out", sessions.keySet().removeIf(id -> cookies.contains("shop=" + id)));
        return answer;
    }

    /** Deletes the signed-in customer's account: its sessions close and its login is refused from then on. */
    private synchronized JsonObject deleteAccount(String customer) {
        if (customer == null || customer.equals(accountDeleted)) {
            throw new ShopError(401, "no customer signed in");
        }
        accountDeleted = customer;
        sessions.values().removeIf(customer::equals);
        JsonObject answer = new JsonObject();
        answer.addProperty("deleted", customer);
        return answer;
    }

    /** The signed-in customer's ticket users of the data file, less the deleted ones; deletes the one named first. */
    private synchronized JsonObject ticketUsers(String customer, Integer delete) {
        if (customer == null) {
            throw new ShopError(401, "no customer signed in");
        }
        if (delete != null && !deletedTicketUsers.add(delete)) {
            throw new ShopError(404, "no ticket user " + delete);
        }
        JsonArray users = new JsonArray();
        for (JsonElement user : data.getAsJsonObject("customer").getAsJsonArray("ticket_users")) {
            if (!deletedTicketUsers.contains(user.getAsJsonObject().get("id").getAsInt())) {
                users.add(user);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ticket_users", users);
        return answer;
    }

    /** Whether a session is open. */
    public synchronized boolean hasSession(String id) {
        return sessions.containsKey(id);
    }

    /** The log messages that the app uploaded, in order. */
    public synchronized List<JsonObject> getLog() {
        return new ArrayList<>(log);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(ROUTE.length());
        int code = 200;
        JsonElement answer;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            // a GET may carry a JSON body too (the receipt's)
            JsonElement request = JsonParser.parseReader(in);
            String customer = customerOf(exchange);
            switch (endpoint) {
                case "log":
                    answer = storeLog(request.getAsJsonArray());
                    break;
                case "manifest":
                    answer = manifest(customer);
                    break;
                case "messages":
                    answer = messages();
                    break;
                case "product":
                    answer = products(customer);
                    break;
                case "productPresets":
                    answer = presets();
                    break;
                case "sync":
                case "sync/once":
                    answer = sync(customer != null ? customer : anonymous(exchange));
                    break;
                case "cartPrice":
                    answer = cartPrice(request.getAsJsonObject());
                    break;
                case "buy":
                    answer = buy(customer != null ? customer : anonymous(exchange), request.getAsJsonObject());
                    break;
                case "requestReceipt":
                    answer = orders.receipt(customer != null ? customer : anonymous(exchange),
                            request.getAsJsonObject().get("order_id").getAsString());
                    break;
                case "login":
                    answer = login(request.getAsJsonObject().getAsJsonObject("credentials"));
                    break;
                case "register":
                    answer = register(request.getAsJsonObject().getAsJsonObject("credentials"));
                    break;
                case "passwordReset":
                    answer = passwordReset(request.getAsJsonObject());
                    break;
                case "logout":
                    answer = logout(exchange);
                    break;
                case "deleteAccount":
                    answer = deleteAccount(customer);
                    break;
                case "ticketUsers":
                    answer = ticketUsers(customer, null);
                    break;
                case "deleteTicketUser":
                    answer = ticketUsers(customer, request.getAsJsonObject().get("id").getAsInt());
                    break;
                case "customer":
                    answer = customer(customer, exchange.getRequestHeaders().getFirst("Cookie"));
                    break;
                case "connect/list":
                    answer = tConnect.list();
                    break;
                case "connect/authorize":
                    answer = tConnect.login(request.getAsJsonObject());
                    break;
                case "customer/credit":
                    answer = credit(customer);
                    break;
                case "customer/external_entitlement/fields":
                    answer = data.getAsJsonObject("external_entitlement").get("fields");
                    break;
                case "customer/external_entitlement/link":
                    answer = linkEntitlement(customer, request.getAsJsonObject());
                    break;
                case "ticket":
                    answer = orders.template(customer != null ? customer : anonymous(exchange),
                            request.getAsJsonObject().get("purchase_id").getAsString());
                    break;
                case "payment_method/list":
                case "payment_method/add":
                case "payment_method/remove":
                case "payment_method/set_default":
                    answer = payments.handle(endpoint, customer, request.isJsonObject() ? request.getAsJsonObject() : new JsonObject(), getPort());
                    break;
                default:
                    throw new ShopError(404, "unknown endpoint " + endpoint);
            }
        } catch (ShopError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
