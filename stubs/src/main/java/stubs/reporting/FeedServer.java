// Stand-in for the Reporting feed server: the XML publication that the app's FeedParser reads,
// computed from a folder of article files (sections.json, articles/*.json), with lastSeen deltas and
// the per-article requiresSubscription flag; the images and videos the feed names (images/, videos/;
// the default data has no video file); the registration page (register.html), which never hands
// out a validation key; and the deals page (deals.html).
package stubs.reporting;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FeedServer implements HttpHandler {

    /** One entry of sections.json. */
    static class SectionFile {
        String id;
        String name;
        String sectionType;
        String headerColor;
    }

    /** One file of articles/: an article with the sections it is listed in. */
    static class ArticleFile {
        String id;
        List<Placement> sections = new ArrayList<Placement>();
        String headline;
        String author;
        String kicker;
        String summary;
        String published;
        String lastModified;
        boolean requiresSubscription;
        boolean premium;
        String body;
        List<ImageFile> images = new ArrayList<ImageFile>();
        List<String> related = new ArrayList<String>();
        VideoFile video;
    }

    static class Placement {
        String id;
        int priority;
    }

    static class VideoFile {
        String file;
        String caption;
    }

    static class ImageFile {
        String file;
        String caption;
        String author;
        boolean sectionFront;
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String[] IMAGE_VARIANTS = { "thumbnail", "article", "fullsize" };

    private final File folder;
    private final Gson gson = new Gson();

    public FeedServer(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/feed")) {
            String feed = feed(ReportingServers.base(exchange), ReportingServers.query(exchange, "lastSeen"));
            ReportingServers.send(exchange, 200, "text/xml; charset=UTF-8", feed.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            String name = new File(path.substring("/images/".length())).getName();
            ReportingServers.sendFile(exchange, new File(folder, "images/" + name), "image/png");
        } else if (path.startsWith("/videos/")) {
            String name = new File(path.substring("/videos/".length())).getName();
            ReportingServers.sendFile(exchange, new File(folder, "videos/" + name), "video/mp4");
        } else if (path.equals("/register")) {
            ReportingServers.sendFile(exchange, new File(folder, "register.html"), "text/html; charset=UTF-8");
        } else if (path.equals("/deals")) {
            ReportingServers.sendFile(exchange, new File(folder, "deals.html"), "text/html; charset=UTF-8");
        } else {
            ReportingServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The whole publication, or with lastSeen (a publication lastModified given earlier) only the
     * articles changed since; sections and the list of existing articles are always complete.
     */
    String feed(String base, String lastSeen) throws IOException {
        SectionFile[] sections = gson.fromJson(read(new File(folder, "sections.json")), SectionFile[].class);
        List<ArticleFile> articles = new ArrayList<ArticleFile>();
        File[] files = new File(folder, "articles").listFiles();
        Arrays.sort(files);
        for (File file : files) {
            articles.add(gson.fromJson(read(file), ArticleFile.class));
        }
        long seen = -1;
        try {
            seen = lastSeen == null ? -1 : Long.parseLong(lastSeen);
        } catch (NumberFormatException e) {
            seen = -1;
        }
        long lastModified = 0;
        List<ArticleFile> changed = new ArrayList<ArticleFile>();
        for (ArticleFile article : articles) {
            long modified = time(article.lastModified);
            lastModified = Math.max(lastModified, modified);
            if (modified > seen) {
                changed.add(article);
            }
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<publication lastModified=\"").append(lastModified).append("\"><content>\n");
        xml.append("<assets><image id=\"logo\" url=\"").append(base).append("/images/logo.png\"/></assets>\n");
        xml.append("<sections>");
        for (SectionFile section : sections) {
            xml.append("<section id=\"").append(attr(section.id)).append("\" name=\"").append(attr(section.name))
                    .append("\" headerColor=\"").append(attr(section.headerColor)).append('"');
            if (section.sectionType != null) {
                xml.append(" sectionType=\"").append(attr(section.sectionType)).append('"');
            }
            xml.append("/>");
        }
        xml.append("</sections>\n<existingArticles>");
        for (ArticleFile article : articles) {
            xml.append("<article id=\"").append(attr(article.id)).append("\" requiresSubscription=\"")
                    .append(article.requiresSubscription ? 1 : 0).append("\" isPremiumArticle=\"")
                    .append(article.premium ? 1 : 0).append("\">");
            for (Placement placement : article.sections) {
                xml.append("<section id=\"").append(attr(placement.id)).append("\" articlePriority=\"")
                        .append(placement.priority).append("\"/>");
            }
            xml.append("</article>");
        }
        xml.append("</existingArticles>\n<articlesToSections>");
        for (ArticleFile article : changed) {
            xml.append("<article id=\"").append(attr(article.id)).append("\">");
            element(xml, "headline", article.headline);
            element(xml, "author", article.author);
            element(xml, "kicker", article.kicker);
            element(xml, "abstract", article.summary);
            element(xml, "published", article.published);
            element(xml, "lastModified", article.lastModified);
            xml.append("<images>");
            for (ImageFile image : article.images) {
                int[] size = pngSize(new File(folder, "images/" + image.file));
                xml.append("<image isSectionFrontImage=\"").append(image.sectionFront ? 1 : 0).append("\">");
                for (String variant : IMAGE_VARIANTS) {
                    xml.append("<variant type=\"").append(variant).append("\" width=\"").append(size[0])
                            .append("\" height=\"").append(size[1]).append("\">").append(base).append("/images/")
                            .append(attr(image.file)).append("</variant>");
                }
                element(xml, "caption", image.caption);
                element(xml, "author", image.author);
                xml.append("</image>");
            }
            xml.append("</images></article>");
        }
        xml.append("</articlesToSections>\n<articles>");
        for (ArticleFile article : changed) {
            xml.append("<article id=\"").append(attr(article.id)).append("\"><url>").append(base)
                    .append("/articles/").append(attr(article.id)).append("</url>");
            // A locked article's text stays on the server.
            if (!article.requiresSubscription && article.body != null) {
                xml.append("<body><![CDATA[").append(article.body.replace("]]>", "]]]]><![CDATA[>"))
                        .append("]]></body>");
            }
            xml.append("<relatedArticles>");
            for (String related : article.related) {
                xml.append("<article id=\"").append(attr(related)).append("\"/>");
            }
            xml.append("</relatedArticles>");
            if (article.video != null) {
                String url = base + "/videos/" + attr(article.video.file);
                xml.append("<avAssets><video>");
                element(xml, "caption", article.video.caption);
                xml.append("<variants><variant type=\"wifi\">").append(url).append("</variant><variant type=\"cellular\">")
                        .append(url).append("</variant></variants></video></avAssets>");
            }
            xml.append("</article>");
        }
        xml.append("</articles>\n</content></publication>\n");
        return xml.toString();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static void element(StringBuilder xml, String name, String text) {
        if (text != null) {
            xml.append('<').append(name).append('>').append(ReportingServers.escape(text)).append("</")
                    .append(name).append('>');
        }
    }

    private static String attr(String text) {
        return ReportingServers.escape(text == null ? "" : text);
    }

    /** Width and height from a PNG file's header; 0 x 0 when the file is missing. */
    private static int[] pngSize(File png) throws IOException {
        if (!png.isFile()) {
            return new int[] { 0, 0 };
        }
        try (RandomAccessFile file = new RandomAccessFile(png, "r")) {
            file.seek(16);
            return new int[] { file.readInt(), file.readInt() };
        }
    }
}
