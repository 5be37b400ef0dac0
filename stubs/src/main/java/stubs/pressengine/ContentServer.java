/*
 * Stands in for the Press Engine content service (api/v4/philly/...): home and category feeds,
 * single articles, articles by ids, the category list, topics, each user's subscribed topics and
 * the feed's ad slots, plus placeholder pictures. Every answer is computed, at each request, from a
 * folder of JSON files:
 *   articles/*.json   one article each (the app's article JSON with "article_body"), plus
 *                     "category" (the key of its category) and "top_story" (true for the carousel)
 *   categories.json   the category tree; each category's feed "url" is filled in by the server
 *   topics.json       the topic groups
 *   ad_settings.json  the ad slots of the feed
 * The text "{base}" in these files stands for the server's base URL. An article's web page
 * ("pages/<id>", for its item_url) is made from its title and text blocks.
 */
package stubs.pressengine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ContentServer extends StandInServer {

    private static final String API = "api/v4/philly/";
    private static final String SECTION = API + "section";
    private static final String DEFAULT_DATA = "/stubs/pressengine/data/";
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    private final File dataFolder;
    private final AccountsServer accounts;
    private final Map<String, JsonArray> userTopics = new ConcurrentHashMap<>();
    private byte[] placeholderPicture;

    /**
     * Serves a fresh copy of the default data; bearer tokens are all refused.
     */
    public ContentServer() throws IOException {
        this(null, null);
    }

    /**
     * @param dataFolder the data folder, or null for a fresh copy of the default data
     * @param accounts   the accounts stand-in whose id tokens are accepted, or null
     */
    public ContentServer(File dataFolder, AccountsServer accounts) throws IOException {
        this.dataFolder = dataFolder != null ? dataFolder : copyDefaultData();
        this.accounts = accounts;
    }

    /**
     * The folder the answers come from; files added to it show up at the next request.
     */
    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * Copies the default data (listed in its files.txt) to a new temporary folder.
     */
    public static File copyDefaultData() throws IOException {
        File folder = Files.createTempDirectory("pressengine-content").toFile();
        InputStream list = ContentServer.class.getResourceAsStream(DEFAULT_DATA + "files.txt");
        if (list == null) {
            throw new IOException("default data not on the class path");
        }
        String names = new String(readAll(list), StandardCharsets.UTF_8);
        for (String name : names.split("\\s+")) {
            if (name.isEmpty()) {
                continue;
            }
            File target = new File(folder, name);
            target.getParentFile().mkdirs();
            try (InputStream in = ContentServer.class.getResourceAsStream(DEFAULT_DATA + name)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.startsWith("images/")) {
            send(exchange, 200, "image/png", placeholderPicture());
        } else if (path.startsWith("pages/")) {
            articlePage(exchange, path.substring("pages/".length()));
        } else if (path.equals(API + "home")) {
            homeFeed(exchange);
        } else if (path.startsWith(SECTION + "/")) {
            categoryFeed(exchange, path.substring(SECTION.length()));
        } else if (path.startsWith(API + "article/")) {
            singleArticle(exchange, path.substring((API + "article/").length()));
        } else if (path.equals(API + "articles") && "POST".equals(method)) {
            articlesByIds(exchange);
        } else if (path.equals(API + "categories")) {
            JsonArray categories = readJson("categories.json").getAsJsonArray();
            fillCategoryUrls(categories);
            sendJson(exchange, 200, categories);
        } else if (path.equals(API + "topics")) {
            sendJson(exchange, 200, readJson("topics.json"));
        } else if (path.equals(API + "ad_settings")) {
            sendJson(exchange, 200, readJson("ad_settings.json"));
        } else if (path.equals(API + "user/topics")) {
            userTopics(exchange, method);
        } else {
            sendJson(exchange, 404, error("not found"));
        }
    }

    // ---------- Feeds and articles ----------

    /**
     * The top stories with their bodies, then every other article, newest first. With a bearer id
     * token (the personal feed) the articles are those of the user's topics, when the user has
     * chosen some.
     */
    private void homeFeed(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        List<String> topics = null;
        if (authorization != null && !authorization.trim().isEmpty()) {
            String user = userOf(authorization);
            if (user == null) {
                sendJson(exchange, 401, error("invalid token"));
                return;
            }
            topics = topicsOf(user);
        }
        JsonArray topStories = new JsonArray();
        JsonArray articles = new JsonArray();
        for (JsonObject article : readArticles()) {
            if (isTopStory(article)) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("article", forApp(article, true));
                topStories.add(wrapper);
            } else if (topics == null || topics.isEmpty() || inAnyCategory(article, topics)) {
                articles.add(forApp(article, false));
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("top_stories", topStories);
        feed.add("articles", articles);
        sendJson(exchange, 200, feed);
    }

    /**
     * The articles of a category and of its sub-categories, newest first.
     */
    private void categoryFeed(HttpExchange exchange, String key) throws IOException {
        if (!categoryKeys(readJson("categories.json").getAsJsonArray(), new ArrayList<String>()).contains(key)) {
            sendJson(exchange, 404, error("no such category"));
            return;
        }
        JsonArray articles = new JsonArray();
        for (JsonObject article : readArticles()) {
            if (inAnyCategory(article, Collections.singletonList(key))) {
                articles.add(forApp(article, false));
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("articles", articles);
        sendJson(exchange, 200, feed);
    }

    private void singleArticle(HttpExchange exchange, String id) throws IOException {
        JsonObject article = findArticle(readArticles(), id);
        if (article == null) {
            sendJson(exchange, 404, error("no such article"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("article", forApp(article, true));
        sendJson(exchange, 200, answer);
    }

    /**
     * Body {"ids":[...]}: the known ones, in that order.
     */
    private void articlesByIds(HttpExchange exchange) throws IOException {
        JsonObject body = readJsonObject(exchange);
        List<JsonObject> all = readArticles();
        JsonArray articles = new JsonArray();
        JsonElement ids = body.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject article = findArticle(all, id.getAsString());
                if (article != null) {
                    articles.add(forApp(article, false));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("articles", articles);
        sendJson(exchange, 200, answer);
    }

    private void articlePage(HttpExchange exchange, String id) throws IOException {
        JsonObject article = findArticle(readArticles(), id);
        if (article == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><h1>").append(string(article, "title")).append("</h1>");
        JsonElement body = article.get("article_body");
        if (body != null && body.isJsonArray()) {
            for (JsonElement block : body.getAsJsonArray()) {
                if ("text".equals(string(block.getAsJsonObject(), "type"))) {
                    page.append("<p>").append(string(block.getAsJsonObject(), "content")).append("</p>");
                }
            }
        }
        send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------- A user's topics ----------

    private void userTopics(HttpExchange exchange, String method) throws IOException {
        String user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            sendJson(exchange, 401, error("invalid token"));
        } else if ("PUT".equals(method)) {
            JsonElement topics = new JsonParser().parse(readBody(exchange));
            if (!topics.isJsonArray()) {
                sendJson(exchange, 400, error("a list of topic keys is needed"));
                return;
            }
            userTopics.put(user, topics.getAsJsonArray());
            sendJson(exchange, 200, topics);
        } else {
            JsonArray topics = userTopics.get(user);
            sendJson(exchange, 200, topics != null ? topics : new JsonArray());
        }
    }

    /**
     * The user of an "Authorization: <type> <id token>" header, or null.
     */
    private String userOf(String authorization) {
        if (authorization == null || accounts == null) {
            return null;
        }
        String[] parts = authorization.trim().split(" ");
        return accounts.userForIdToken(parts[parts.length - 1]);
    }

    private List<String> topicsOf(String user) {
        List<String> keys = new ArrayList<>();
        JsonArray topics = userTopics.get(user);
        if (topics != null) {
            for (JsonElement topic : topics) {
                keys.add(topic.getAsString());
            }
        }
        return keys;
    }

    // ---------- The data folder ----------

    private List<JsonObject> readArticles() throws IOException {
        List<JsonObject> articles = new ArrayList<>();
        File[] files = new File(dataFolder, "articles").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    articles.add(parse(file).getAsJsonObject());
                }
            }
        }
        Collections.sort(articles, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(publishedAt(b), publishedAt(a));
            }
        });
        return articles;
    }

    private JsonElement readJson(String name) throws IOException {
        return parse(new File(dataFolder, name));
    }

    private JsonElement parse(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{base}", getBaseUrl()));
    }

    private static JsonObject findArticle(List<JsonObject> articles, String id) {
        for (JsonObject article : articles) {
            if (id.equals(string(article, "id"))) {
                return article;
            }
        }
        return null;
    }

    /**
     * The article as the app reads it: without the server's own keys, and with its body only where
     * the app reads one.
     */
    private static JsonObject forApp(JsonObject article, boolean withBody) {
        JsonObject copy = article.deepCopy();
        copy.remove("category");
        copy.remove("top_story");
        if (!withBody) {
            copy.remove("article_body");
        } else if (!copy.has("article_body")) {
            copy.add("article_body", new JsonArray());
        }
        return copy;
    }

    private static boolean isTopStory(JsonObject article) {
        JsonElement topStory = article.get("top_story");
        return topStory != null && topStory.isJsonPrimitive() && topStory.getAsBoolean();
    }

    private static boolean inAnyCategory(JsonObject article, List<String> keys) {
        String category = string(article, "category");
        if (category == null) {
            return false;
        }
        for (String key : keys) {
            if (category.equals(key) || category.startsWith(key + "/")) {
                return true;
            }
        }
        return false;
    }

    private static long publishedAt(JsonObject article) {
        String date = string(article, "published_at");
        try {
            return date == null ? 0 : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private void fillCategoryUrls(JsonArray categories) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            category.addProperty("url", getBaseUrl() + SECTION + string(category, "key"));
            if (category.has("children")) {
                fillCategoryUrls(category.getAsJsonArray("children"));
            }
        }
    }

    private static List<String> categoryKeys(JsonArray categories, List<String> keys) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            keys.add(string(category, "key"));
            if (category.has("children")) {
                categoryKeys(category.getAsJsonArray("children"), keys);
            }
        }
        return keys;
    }

    /**
     * One grey 600x400 picture for every image URL.
     */
    private synchronized byte[] placeholderPicture() throws IOException {
        if (placeholderPicture == null) {
            BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x9E, 0x9E, 0x9E));
            graphics.fillRect(0, 0, 600, 400);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPicture = out.toByteArray();
        }
        return placeholderPicture;
    }
}
