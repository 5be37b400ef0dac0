/*
 * Stands in for the Press Engine accounts service (an Auth0-style authentication API, plain
 * sign-in): sign-up, tokens by password or by refresh token, and password-reset mails. Users live
 * in memory for the life of the server.
 */
package stubs.pressengine;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountsServer extends StandInServer {

    private static class User {
        final String email;
        final String password;
        String accessToken;
        String idToken;
        String refreshToken;

        User(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, User> users = new HashMap<>();

    /**
     * Test hook: the user's access and id tokens stop being accepted (the content service answers
     * 401); the refresh token still gives new ones.
     */
    public synchronized void expireTokens(String email) {
        User user = users.get(email);
        if (user != null) {
            user.accessToken = null;
            user.idToken = null;
        }
    }

    /**
     * The e-mail of the user holding this id token, or null when no user holds it (unknown or
     * expired).
     */
    public synchronized String userForIdToken(String idToken) {
        if (idToken == null || idToken.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (idToken.equals(user.idToken)) {
                return user.email;
            }
        }
        return null;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 404, error("not found"));
            return;
        }
        JsonObject body = readJsonObject(exchange);
        switch (path) {
            case "dbconnections/signup":
                signUp(exchange, body);
                break;
            case "oauth/token":
                token(exchange, body);
                break;
            case "dbconnections/change_password":
                changePassword(exchange, body);
                break;
            default:
                sendJson(exchange, 404, error("not found"));
        }
    }

    private void signUp(HttpExchange exchange, JsonObject body) throws IOException {
        String email = string(body, "email");
        String password = string(body, "password");
        // Any non-empty password is taken, whereas Auth0 checks the connection's password policy
        // at sign-up.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            sendJson(exchange, 400, code("invalid_signup", "An e-mail and a password are needed."));
        } else if (users.containsKey(email)) {
            sendJson(exchange, 400, code("user_exists", "The user already exists."));
        } else {
            users.put(email, new User(email, password));
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", UUID.randomUUID().toString());
            answer.addProperty("email", email);
            answer.addProperty("email_verified", false);
            sendJson(exchange, 200, answer);
        }
    }

    private void token(HttpExchange exchange, JsonObject body) throws IOException {
        // Only grant_type picks the flow; client_id, which Auth0 requires on this call, is never
        // read.
        String grantType = string(body, "grant_type");
        if ("password".equals(grantType)) {
            User user = users.get(string(body, "username"));
            if (user == null || !user.password.equals(string(body, "password"))) {
                sendJson(exchange, 403, invalidGrant("Wrong email or password."));
                return;
            }
            user.refreshToken = newToken();
            sendJson(exchange, 200, issueTokens(user, true));
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = string(body, "refresh_token");
            for (User user : users.values()) {
                if (refreshToken != null && refreshToken.equals(user.refreshToken)) {
                    sendJson(exchange, 200, issueTokens(user, false));
                    return;
                }
            }
            sendJson(exchange, 403, invalidGrant("Unknown or invalid refresh token."));
        } else {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", "unsupported_grant_type");
            sendJson(exchange, 403, answer);
        }
    }

    /**
     * New access and id tokens replace the user's earlier ones.
     */
    private JsonObject issueTokens(User user, boolean withRefreshToken) {
        // Tokens are random 32-hex-digit strings, not the signed JWT that Auth0 returns as
        // id_token.
        user.accessToken = newToken();
        user.idToken = newToken();
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", user.accessToken);
        answer.addProperty("id_token", user.idToken);
        answer.addProperty("token_type", "Bearer");
        // expires_in is only reported: a token stays accepted until a new grant replaces it or
        // expireTokens clears it, whereas Auth0 tokens lapse after that many seconds.
        answer.addProperty("expires_in", 86400);
        answer.addProperty("scope", "openid offline_access");
        if (withRefreshToken) {
            answer.addProperty("refresh_token", user.refreshToken);
        }
        return answer;
    }

    private void changePassword(HttpExchange exchange, JsonObject body) throws IOException {
        if (users.containsKey(string(body, "email"))) {
            send(exchange, 200, "text/plain; charset=utf-8",
                    "We've just sent you an email to reset your password.".getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 400, error("user not found"));
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject code(String code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("description", description);
        return answer;
    }

    private static JsonObject invalidGrant(String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "invalid_grant");
        answer.addProperty("error_description", description);
        return answer;
    }
}
