package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's orders: each of a customer (a username, or a device's anonymous customer), unpaid
 * until a test marks it paid; a paid order's items are the customer's tickets, valid from the
 * payment for the product's minutes.
 */
public final class Orders {
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JsonObject data;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    Orders(JsonObject data) {
        this.data = data;
    }

    static final class Order {
        final String id;
        final String customer;
        final List<int[]> items = new ArrayList<>();
        LocalDateTime paidAt;

        Order(String id, String customer) {
            this.id = id;
            this.customer = customer;
        }
    }

    JsonObject product(int id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        throw new ShopServer.ShopError(404, "no product " + id);
    }

    /** Places an unpaid order of the products (id and quantity each); returns its id. */
    public synchronized String place(String customer, List<int[]> items) {
        Order order = new Order("O" + (orders.size() + 1001), customer);
        for (int[] item : items) {
            product(item[0]);
            order.items.add(item);
        }
        orders.put(order.id, order);
        return order.id;
    }

    /** What the order costs: each product's price times its quantity. */
    synchronized BigDecimal total(String orderId) {
        BigDecimal total = BigDecimal.ZERO;
        for (int[] item : orders.get(orderId).items) {
            total = total.add(new BigDecimal(product(item[0]).get("price").getAsString()).multiply(BigDecimal.valueOf(item[1])));
        }
        return total;
    }

    /** The receipt of one of the customer's orders, or of the order of one of its tickets (its purchase id: the order's id, "-", its number). */
    synchronized JsonObject receipt(String customer, String orderId) {
        Order order = orders.get(orders.containsKey(orderId) || orderId.indexOf('-') < 0 ? orderId : orderId.substring(0, orderId.lastIndexOf('-')));
        if (order == null || !order.customer.equals(customer)) {
            throw new ShopServer.ShopError(404, "no order " + orderId + " of this customer");
        }
        JsonArray items = new JsonArray();
        for (int[] item : order.items) {
            JsonObject line = new JsonObject();
            line.add("name", product(item[0]).get("name"));
            line.addProperty("quantity", item[1]);
            line.add("price", product(item[0]).get("price"));
            items.add(line);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("order_id", order.id);
        receipt.add("items", items);
        receipt.addProperty("total", total(order.id).toPlainString());
        receipt.addProperty("currency", "EUR");
        receipt.addProperty("paid", order.paidAt != null);
        return receipt;
    }

    /** A test's own call: the order is paid now. */
    public synchronized void markPaid(String orderId) {
        markPaid(orderId, LocalDateTime.now(BERLIN).withNano(0));
    }

    /** A test's own call: the order was paid at that time (Berlin's). */
    public synchronized void markPaid(String orderId, LocalDateTime at) {
        orders.get(orderId).paidAt = at;
    }

    synchronized Order get(String orderId) {
        return orders.get(orderId);
    }

    /** The tickets of the customer's paid orders, one per unit bought. */
    synchronized JsonArray tickets(String customer) {
        JsonArray tickets = new JsonArray();
        for (Order order : orders.values()) {
            if (order.paidAt == null || !order.customer.equals(customer)) {
                continue;
            }
            int n = 0;
            for (int[] item : order.items) {
                JsonObject product = product(item[0]);
                for (int i = 0; i < item[1]; i++) {
                    JsonObject ticket = new JsonObject();
                    ticket.addProperty("purchase_id", order.id + "-" + (++n));
                    ticket.add("title", product.get("name"));
                    ticket.add("description", product.get("description"));
                    ticket.addProperty("anonymous", customer.startsWith(ShopServer.ANONYMOUS));
                    ticket.addProperty("customer_code", customerCode(customer));
                    ticket.addProperty("purchase_datetime", order.paidAt.toString());
                    ticket.addProperty("validity_begin", order.paidAt.toString());
                    LocalDateTime end = order.paidAt.plusMinutes(product.get("validity_minutes").getAsInt());
                    ticket.addProperty("validity_end", end.toString());
                    ticket.addProperty("valid_datetime_string", MINUTES.format(order.paidAt) + " - " + MINUTES.format(end));
                    ticket.add("price", product.get("price"));
                    ticket.add("currency", product.get("currency"));
                    ticket.addProperty("distribution_method", product.has("entitlement") ? "external_entitlement" : "app");
                    boolean secured = product.has("ticket_security") && product.get("ticket_security").getAsBoolean();
                    ticket.addProperty("ticket_security_enabled", secured);
                    ticket.addProperty("dynamic_aztec", secured);
                    // the product again, as the ticket offers to buy it again
                    JsonObject rebuy = new JsonObject();
                    rebuy.addProperty("type", "rebuy");
                    JsonObject cartProduct = new JsonObject();
                    cartProduct.add("product_id", product.get("id"));
                    cartProduct.add("product_identifier", ShopServer.productIdentifier(item[0]));
                    cartProduct.add("name", product.get("name"));
                    rebuy.add("product", cartProduct);
                    JsonArray actions = new JsonArray();
                    actions.add(rebuy);
                    ticket.add("next_actions", actions);
                    if (customer.startsWith(ShopServer.ANONYMOUS)) {
                        ticket.addProperty("device_identifier", customer.substring(ShopServer.ANONYMOUS.length()));
                    }
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    String customerCode(String customer) {
        return customer.startsWith(ShopServer.ANONYMOUS) ? "anonymous"
                : data.getAsJsonObject("customer").get("customer_code").getAsString();
    }

    /**
     * The purchase info of a ticket: the data file's ticket template (header, pages) with the
     * ticket's values in place of their {names}.
     */
    private String purchaseInfo(JsonObject ticket) {
        JsonObject info = data.getAsJsonObject("ticket_template").deepCopy();
        info.add("purchase_id", ticket.get("purchase_id"));
        String json = info.toString();
        for (String name : ticket.keySet()) {
            if (!ticket.get(name).isJsonPrimitive()) continue;
            String value = new JsonPrimitive(ticket.get(name).getAsString()).toString();
            json = json.replace("{" + name + "}", value.substring(1, value.length() - 1));
        }
        return json;
    }

    /** An external entitlement ticket's metadata: HTML, active until its validity ends, with the data file's links. */
    private JsonObject entitlement(JsonObject ticket) {
        JsonObject meta = new JsonObject();
        meta.add("id", ticket.get("purchase_id"));
        meta.addProperty("entitlementObjectType", "HTML");
        boolean ended = LocalDateTime.parse(ticket.get("validity_end").getAsString()).isBefore(LocalDateTime.now(BERLIN));
        meta.addProperty("status", ended ? "EXPIRED" : "ACTIVE");
        JsonObject displayState = new JsonObject();
        displayState.add("title", ticket.get("title"));
        meta.add("displayState", displayState);
        meta.add("entitlementOptions", data.getAsJsonObject("entitlement_template").get("options"));
        return meta;
    }

    /** The text with the ticket's values in place of their {names}. */
    private static String fill(String text, JsonObject ticket) {
        for (String name : ticket.keySet()) {
            if (!ticket.get(name).isJsonPrimitive()) continue;
            text = text.replace("{" + name + "}", ticket.get(name).getAsString());
        }
        return text;
    }

    /** The template of one of the customer's tickets: its purchase info (JSON) and its barcode's content (Base64 of its bytes). */
    synchronized JsonObject template(String customer, String purchaseId) {
        for (JsonElement element : tickets(customer)) {
            JsonObject ticket = element.getAsJsonObject();
            if (ticket.get("purchase_id").getAsString().equals(purchaseId)) {
                JsonObject template = new JsonObject();
                template.addProperty("template", purchaseInfo(ticket));
                if (ticket.get("distribution_method").getAsString().equals("external_entitlement")) {
                    template.add("entitlement", entitlement(ticket));
                    template.addProperty("entitlement_content", fill(data.getAsJsonObject("entitlement_template").get("html").getAsString(), ticket));
                }
                template.addProperty("aztec_content", Base64.getEncoder().encodeToString(("TICKET;" + purchaseId + ";" + ticket.get("customer_code").getAsString()
                        + ";" + ticket.get("validity_begin").getAsString() + ";" + ticket.get("validity_end").getAsString()).getBytes(StandardCharsets.UTF_8)));
                return template;
            }
        }
        throw new ShopServer.ShopError(404, "no ticket " + purchaseId + " of this customer");
    }
}
