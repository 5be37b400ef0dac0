/*
 * Stands in for the Press Engine subscriber check (the courier "login" and "authorize" calls of
 * the subscription gate). It knows no active subscriber: every answer says the subscription is
 * not active, so the gate stays shut.
 */
package stubs.pressengine;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class SubscriberCheckServer extends StandInServer {

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && ("login".equals(path) || "authorize".equals(path))) {
            readBody(exchange);
            JsonObject subscriberActive = new JsonObject();
            subscriberActive.addProperty("DN_PDN", false);
            JsonObject answer = new JsonObject();
            answer.add("subscriberActive", subscriberActive);
            sendJson(exchange, 200, answer);
        } else {
            sendJson(exchange, 404, error("not found"));
        }
    }
}
