/*
 * Stand-in for the Twitter API, a server that can't be had here. It serves HTTPS on 127.0.0.1
 * with the self-signed certificate for localhost that the build makes (target/stub-keystore.p12),
 * and does the two calls the app makes: app-only sign-in (POST /oauth2/token) and a user's
 * timeline (GET /1.1/statuses/user_timeline.json), from the tweets of a few accounts held in
 * stubs/tweets.json.
 */
package twitter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TwitterStub {

    private final HttpsServer server;
    private final JsonObject accounts;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public TwitterStub(String keyStore, String password, String tweetsFile) throws Exception {
        try (FileReader reader = new FileReader(tweetsFile)) {
            accounts = JsonParser.parseReader(reader).getAsJsonObject();
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/oauth2/token", this::token);
        server.createContext("/1.1/statuses/user_timeline.json", this::userTimeline);
    }

    /** Starts serving and returns the base address, https://localhost:port. */
    public String start() {
        server.start();
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every token issued so far, as when the app's tokens are invalidated. */
    public void revokeTokens() {
        tokens.clear();
    }

    private void token(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!"POST".equals(exchange.getRequestMethod()) || !hasClientCredentials(exchange)
                || !"grant_type=client_credentials".equals(body)) {
            reply(exchange, 403, error(99, "Unable to verify your credentials"));
            return;
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        // A new random token is issued on every request in this stub. The real endpoint gives an
        // application the same bearer token until that token is invalidated.
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.add(token);

        JsonObject reply = new JsonObject();
        reply.addProperty("token_type", "bearer");
        reply.addProperty("access_token", token);
        reply(exchange, 200, reply);
    }

    /** Basic credentials of the form key:secret, both present; their values are not checked. */
    private static boolean hasClientCredentials(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return false;
        }
        try {
            String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            return credentials.length == 2 && !credentials[0].isEmpty() && !credentials[1].isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void userTimeline(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            reply(exchange, 401, error(89, "Invalid or expired token."));
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        // Only screen_name selects an account in this stub. The real call also accepts user_id.
        JsonElement account = accounts.get(query.getOrDefault("screen_name", ""));
        if (account == null) {
            reply(exchange, 404, error(34, "Sorry, that page does not exist."));
            return;
        }
        int count = Integer.parseInt(query.getOrDefault("count", "20"));

        // Newest first: tweet ids grow with time.
        List<JsonElement> tweets = new ArrayList<>();
        account.getAsJsonArray().forEach(tweets::add);
        tweets.sort(Comparator.comparingLong((JsonElement t) -> t.getAsJsonObject().get("id").getAsLong()).reversed());
        JsonArray timeline = new JsonArray();
        // The stub applies count without any upper bound, whereas the real call returns at most
        // 200 tweets per request.
        tweets.stream().limit(Math.max(count, 0)).forEach(timeline::add);
        reply(exchange, 200, timeline);
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return reply;
    }

    private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
