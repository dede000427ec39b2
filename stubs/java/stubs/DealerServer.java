/*
 * Stand-in for the dealer's server, which can't be had here: a small working replacement that the
 * tests and the start command run in this JVM. It speaks the JSON keys of JsonHandler, with one
 * data set per mode (production, training) read from dealer-server.json, and keeps what the app
 * saves in memory for as long as it runs.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DealerServer {

    static final String TOKEN_HEADER = "4824B71520699DD100ED2C139DDFD3C8";

    private final HttpServer server;

    /** Listens on this machine's loopback address, at the given port, under /production and /training. */
    public DealerServer(int port) throws IOException {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                DealerServer.class.getResourceAsStream("/dealer-server.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String mode : data.keySet()) {
            server.createContext("/" + mode + "/api/", new Mode(data.getAsJsonObject(mode)));
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** One mode's server: its users, tokens, configuration and the days that hold stats or expenses. */
    private static class Mode implements HttpHandler {
        private final JsonObject data;
        private final Set<String> tokens = new HashSet<>();
        private final Map<String, JsonObject> days = new HashMap<>();
        private long nextId = 1;

        Mode(JsonObject data) {
            this.data = data;
        }

        @Override
        public synchronized void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String call = exchange.getRequestMethod() + " " + path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (call.equals("POST login")) {
                login(exchange, body);
            } else if (!tokens.contains(exchange.getRequestHeaders().getFirst(TOKEN_HEADER))) {
                JsonObject tokenInfo = new JsonObject();
                tokenInfo.addProperty("isValid", false);
                send(exchange, 401, wrap("accessTokenInfo", tokenInfo));
            } else if (call.equals("GET configuration")) {
                JsonObject configuration = new JsonObject();
                configuration.add("dealerConfig", data.get("dealerConfig"));
                configuration.add("stateProvinceInfoList", data.get("stateProvinceInfoList"));
                configuration.add("expenseCategoryList", data.get("expenseCategoryList"));
                send(exchange, 200, wrap("pointOfSaleConfiguration", configuration));
            } else if (call.equals("GET stats")) {
                send(exchange, 200, wrap("retrieveStatsDetailListResponse", week(exchange.getRequestURI().getQuery())));
            } else if (call.equals("POST stats")) {
                JsonObject stat = JsonParser.parseString(body).getAsJsonObject()
                        .getAsJsonObject("submitStatsDetailRequest").getAsJsonObject("statsDetail");
                JsonObject day = day(stat.get("day").getAsString(), stat.get("id"));
                for (String key : stat.keySet()) {
                    if (!key.equals("id")) {
                        day.add(key, stat.get(key));
                    }
                }
                send(exchange, 200, wrap("submitStatsDetailResponse", wrap("statsDetail", day)));
            } else if (call.equals("POST expenses")) {
                JsonObject expenseDay = JsonParser.parseString(body).getAsJsonObject()
                        .getAsJsonObject("submitExpenseDayRequest").getAsJsonObject("expenseDay");
                JsonObject day = day(expenseDay.get("day").getAsString(), expenseDay.get("id"));
                // The posted list becomes the day's expenses, the first one of each category.
                Map<Integer, JsonObject> byCategory = new LinkedHashMap<>();
                for (JsonElement element : expenseDay.getAsJsonArray("expenses")) {
                    JsonObject expense = element.getAsJsonObject();
                    if (!expense.has("id") || expense.get("id").getAsLong() == 0) {
                        expense.addProperty("id", nextId++);
                    }
                    byCategory.putIfAbsent(expense.get("categoryCode").getAsInt(), expense);
                }
                JsonArray expenses = new JsonArray();
                byCategory.values().forEach(expenses::add);
                day.add("expenses", expenses);
                send(exchange, 200, wrap("submitExpenseDayResponse", wrap("expenseDay", day)));
            } else if (call.equals("PUT address")) {
                data.getAsJsonObject("dealerConfig").addProperty("fieldLandlordAddressUpdateRequired", false);
                send(exchange, 200, new JsonObject());
            } else {
                send(exchange, 404, new JsonObject());
            }
        }

        private void login(HttpExchange exchange, String body) throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            JsonElement password = data.getAsJsonObject("users").get(form.getOrDefault("username", ""));
            JsonObject answer = new JsonObject();
            if (password != null && password.getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                exchange.getResponseHeaders().add(TOKEN_HEADER, token);
                answer.addProperty("statusCode", 200);
                answer.addProperty("statusMessage", "OK");
            } else {
                answer.addProperty("statusCode", 401);
                answer.addProperty("statusMessage", "Invalid user name or password");
                answer.addProperty("statusReason", "credentials");
            }
            send(exchange, 200, answer);
        }

        /** The Monday to Saturday after the query's sundayDate that hold anything; the week is closed once its Saturday lies more than closedAfterDays back. */
        private JsonObject week(String query) {
            LocalDate sunday = LocalDate.parse(query.substring(query.indexOf('=') + 1));
            JsonArray stats = new JsonArray();
            for (int i = 1; i <= 6; i++) {
                JsonObject day = days.get(sunday.plusDays(i).toString());
                if (day != null) {
                    stats.add(day);
                }
            }
            JsonObject week = new JsonObject();
            week.addProperty("isSalesPeriodClosed",
                    sunday.plusDays(6).isBefore(LocalDate.now().minusDays(data.get("closedAfterDays").getAsInt())));
            week.add("statsDetails", stats);
            return week;
        }

        /** The stored record of a day, made with a new id when the day has none. */
        private JsonObject day(String date, JsonElement id) {
            return days.computeIfAbsent(date, key -> {
                JsonObject day = new JsonObject();
                day.addProperty("id", id == null || id.isJsonNull() ? nextId++ : id.getAsLong());
                day.addProperty("day", key);
                day.addProperty("hasStats", false);
                return day;
            });
        }

        private static JsonObject wrap(String key, JsonObject value) {
            JsonObject object = new JsonObject();
            object.add(key, value);
            return object;
        }

        private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
