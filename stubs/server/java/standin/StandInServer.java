/*
 * Runs one HTTP server on the loopback address at a free port. Image requests under /static/ are
 * served from resources, and all other requests are routed by Host header plus path to answer,
 * which parses the JSON body and takes the token from a "Token " Authorization header. Users,
 * sessions, orders and transactions live only in memory for the server's lifetime. Any answer
 * carrying "detail" is sent with status 400.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own backend (shop.example, backend.example and service.example), which
 * can't be had here: one HTTP server on 127.0.0.1 that tells the three hosts apart by the Host
 * header and keeps its users, tokens, products (from products.json), orders and transactions in
 * memory. Every answer is computed from what the request sent. The mobile-money operator is a
 * billing service and is not rebuilt: a payment stays pending (est_realise false) until a test
 * itself calls markPaid.
 */
public class StandInServer {

    final HttpServer http;
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    final JsonArray products;
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> transactions = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    public StandInServer() throws IOException {
        products = new JsonParser().parse(new InputStreamReader(resource("products.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    static InputStream resource(String name) {
        return StandInServer.class.getResourceAsStream("/standin/" + name);
    }

    void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        InputStream image = path.startsWith("/static/") && host.equals("service.example")
                ? resource("static/" + path.substring(8).replaceAll("[^\\w.-]", "")) : null;
        if (image != null) {
            out = readAll(image);
            type = "image/png";
        } else {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Token ") ? auth.substring(6) : "";
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            JsonElement answer = answer(host + path, token, body);
            if (answer.isJsonObject() && answer.getAsJsonObject().has("detail")) {
                code = 400;
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The answer to one request: route is the host and path, token the one the caller sent. */
    public synchronized JsonElement answer(String route, String token, JsonObject body) {
        if (route.equals("backend.example/api/signup")) {
            return signup(body);
        }
        if (route.equals("shop.example/api/login")) {
            return login(body);
        }
        JsonObject user = sessions.get(token);
        if (user == null) {
            return error("Jeton invalide");
        }
        switch (route) {
            case "service.example/api/evenements":
                return products;
            case "service.example/api/billets":
                return of(orders, user);
            case "service.example/api/get_token":
                JsonObject code = status("Success");
                code.addProperty("token", String.format("%06d", random.nextInt(1000000)));
                return code;
            case "backend.example/api/transactions_attente":
                if (!text(body, "user_id").equals(text(user, "id"))) {
                    return error("Utilisateur inconnu");
                }
                return of(transactions, user);
            case "backend.example/api/paiement":
                return pay(user, body);
            default:
                return error("Chemin inconnu");
        }
    }

    JsonObject signup(JsonObject body) {
        String phone = text(body, "phone");
        if (phone.isEmpty() || text(body, "password").isEmpty()) {
            return status("Error");
        }
        if (users.containsKey(phone)) {
            return status("Exist");
        }
        JsonObject user = new JsonObject();
        for (String key : new String[]{"phone", "nom", "email", "password", "categorie"}) {
            user.addProperty(key, text(body, key));
        }
        user.addProperty("id", String.valueOf(users.size() + 1));
        users.put(phone, user);
        return status("Success");
    }

    JsonObject login(JsonObject body) {
        JsonObject user = users.get(text(body, "username"));
        if (user == null || !text(user, "password").equals(text(body, "password"))) {
            return status("Echec");
        }
        String token = new BigInteger(130, random).toString(32);
        sessions.put(token, user);
        JsonObject answer = status("Success");
        answer.addProperty("token", token);
        for (String key : new String[]{"nom", "email", "phone", "id"}) {
            answer.addProperty(key, text(user, key));
        }
        return answer;
    }

    JsonObject pay(JsonObject user, JsonObject body) {
        JsonObject product = null;
        for (JsonElement p : products) {
            if (text(p.getAsJsonObject(), "id").equals(text(body, "produit"))) {
                product = p.getAsJsonObject();
            }
        }
        if (product == null || text(body, "montant").isEmpty() || text(body, "numero_destination").isEmpty()) {
            return error("Commande incomplète");
        }
        float montant = body.get("montant").getAsFloat();
        String reference = "TX" + (transactions.size() + 1) + "-" + (1000 + random.nextInt(9000));

        JsonObject order = new JsonObject();
        order.addProperty("user_id", text(user, "id"));
        order.addProperty("client", text(user, "nom"));
        order.addProperty("produit", text(product, "titre"));
        order.addProperty("date_enregistrement", LocalDate.now().toString());
        order.addProperty("date_evenement", text(product, "date"));
        order.addProperty("devise", text(product, "devise"));
        order.addProperty("est_actif", false);
        order.addProperty("lieu", text(product, "lieu"));
        order.addProperty("qte", String.valueOf(Math.round(montant / Float.parseFloat(text(product, "prix")))));
        order.addProperty("numero", String.format("CMD%05d", orders.size() + 1));
        order.addProperty("numero_transaction", reference);
        order.addProperty("montant", String.valueOf(montant));
        for (String key : new String[]{"reseau", "type_cmd", "destinataire", "commune", "quartier", "numero_av", "avenue", "phone_liv"}) {
            order.addProperty(key, text(body, key));
        }
        orders.add(order);

        JsonObject transaction = new JsonObject();
        transaction.addProperty("user_id", text(user, "id"));
        transaction.addProperty("date", LocalDate.now().toString());
        transaction.addProperty("est_realise", false);
        transaction.addProperty("montant", String.valueOf(montant));
        transaction.addProperty("reference", reference);
        transaction.addProperty("numero_destination", text(body, "numero_destination"));
        transactions.add(transaction);

        JsonObject answer = status("Success");
        answer.addProperty("reference", reference);
        return answer;
    }

    /** What the operator would report once the customer confirms: only a test calls it. */
    public synchronized void markPaid(String reference) {
        for (JsonObject transaction : transactions) {
            if (text(transaction, "reference").equals(reference)) {
                transaction.addProperty("est_realise", true);
            }
        }
    }

    static JsonArray of(List<JsonObject> rows, JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonObject row : rows) {
            if (text(row, "user_id").equals(text(user, "id"))) {
                mine.add(row);
            }
        }
        return mine;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    static JsonObject error(String detail) {
        JsonObject answer = status("Error");
        answer.addProperty("detail", detail);
        return answer;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
