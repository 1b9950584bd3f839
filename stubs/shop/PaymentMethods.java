package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the shop backend's payment methods (payment_method/list, add, remove, set_default)
 * and for the payment providers' pages where a method is authorised (/provider/TOKEN). A signed-in
 * customer starts with the methods of shop.json; a type whose "provider" is set is added only after
 * the customer has been on its provider's page, which then sends the browser to the app's done URI.
 * No payment is ever made here.
 */
final class PaymentMethods {
    private final JsonObject data;
    private final Map<String, JsonArray> methods = new HashMap<>();
    /** Provider pages by token: the customer and type that they authorise. */
    private final Map<String, String[]> pages = new HashMap<>();
    private final Set<String> authorised = new HashSet<>();
    /** The number of the next method added: after those of the data file. */
    private int next;

    PaymentMethods(JsonObject data) {
        this.data = data;
        this.next = data.getAsJsonArray("payment_methods").size() + 1;
    }

    private JsonArray of(String customer) {
        if (customer == null) {
            throw new ShopServer.ShopError(401, "payment methods need a signed-in customer");
        }
        return methods.computeIfAbsent(customer, c -> data.getAsJsonArray("payment_methods").deepCopy());
    }

    private JsonObject type(String type) {
        for (JsonElement element : data.getAsJsonArray("payment_types")) {
            if (element.getAsJsonObject().get("type").getAsString().equals(type)) {
                return element.getAsJsonObject();
            }
        }
        throw new ShopServer.ShopError(400, "unknown payment type " + type);
    }

    private JsonObject find(String customer, JsonObject request) {
        String id = request.get("payment_method_id").getAsString();
        for (JsonElement method : of(customer)) {
            if (method.getAsJsonObject().get("id").getAsString().equals(id)) {
                return method.getAsJsonObject();
            }
        }
        throw new ShopServer.ShopError(404, "no payment method " + id);
    }

    synchronized JsonObject handle(String endpoint, String customer, JsonObject request, int port) {
        JsonObject answer = new JsonObject();
        switch (endpoint) {
            case "payment_method/list":
                answer.add("payment_types", data.get("payment_types"));
                break;
            case "payment_method/add":
                add(customer, request, port, answer);
                break;
            case "payment_method/remove":
                JsonObject removed = find(customer, request);
                of(customer).remove(removed);
                answer.add("payment_method", removed);
                break;
            case "payment_method/set_default":
                JsonObject chosen = find(customer, request);
                for (JsonElement method : of(customer)) {
                    method.getAsJsonObject().addProperty("default", method == chosen);
                }
                answer.add("payment_method", chosen);
                break;
            default:
                throw new ShopServer.ShopError(404, "unknown endpoint " + endpoint);
        }
        answer.add("payment_methods", of(customer));
        return answer;
    }

    /** Adds the method (pending until the provider confirms it), or first sends the customer to the provider. */
    private void add(String customer, JsonObject request, int port, JsonObject answer) {
        String typeName = request.get("type").getAsString();
        JsonObject type = type(typeName);
        String provider = type.has("provider") ? type.get("provider").getAsString() : null;
        if (provider != null && !authorised.remove(customer + "/" + typeName)) {
            String token = "P" + (pages.size() + 1);
            pages.put(token, new String[] {customer, typeName, request.get("done_uri").getAsString()});
            JsonObject redirect = new JsonObject();
            redirect.addProperty("type", provider);
            redirect.addProperty("url", "http://localhost:" + port + "/provider/" + token);
            redirect.addProperty("method", "GET");
            answer.add("redirect", redirect);
            return;
        }
        JsonObject values = request.has("values") ? request.getAsJsonObject("values") : new JsonObject();
        String detail = values.has("account") ? values.get("account").getAsString() : customer;
        JsonObject method = new JsonObject();
        method.addProperty("id", typeName + "-" + next++);
        method.addProperty("type", typeName);
        method.add("name", type.get("name"));
        method.addProperty("detail", detail.length() > 4 && values.has("account")
                ? "…" + detail.substring(detail.length() - 4) : detail);
        method.addProperty("pending", true);
        method.addProperty("active", true);
        method.addProperty("currency", "EUR");
        of(customer).add(method);
        answer.add("payment_method", method);
    }

    /** The provider's page: the customer agrees there, and the browser goes back to the app. */
    synchronized void providerPage(HttpExchange exchange) throws IOException {
        String[] page = pages.get(exchange.getRequestURI().getPath().substring("/provider/".length()));
        if (page == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            authorised.add(page[0] + "/" + page[1]);
            exchange.getResponseHeaders().set("Location", page[2]);
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }
}
