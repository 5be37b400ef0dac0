// Stand-in for the weather widget service that CityFinder and WeatherForecaster call: city search
// by name (city-find.asp), forecast by city id or by latitude/longitude, giving the nearest city
// (weather-data.asp), in metric or english units, computed from a data file of cities with their
// conditions (cities.json, temperatures in degrees Celsius, wind in km/h); radar.png beside it.
package stubs.reporting;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherServer implements HttpHandler {

    /** One entry of cities.json. */
    static class CityEntry {
        String id;
        String city;
        String adminArea;
        String country;
        String countryCode;
        double lat;
        double lon;
        int temperature;
        int windSpeed;
        String windDirection;
        String humidity;
        String icon;
        List<DayEntry> days;
    }

    static class DayEntry {
        String icon;
        int high;
        int low;
    }

    private final File folder;

    public WeatherServer(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("city-find.asp")) {
            answer(exchange, findCities(ReportingServers.query(exchange, "location")));
        } else if (name.equals("weather-data.asp")) {
            answer(exchange, forecast(exchange));
        } else if (name.endsWith(".png")) {
            ReportingServers.sendFile(exchange, new File(folder, name), "image/png");
        } else {
            ReportingServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, String xml) throws IOException {
        ReportingServers.send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private CityEntry[] cities() throws IOException {
        String json = new String(Files.readAllBytes(new File(folder, "cities.json").toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, CityEntry[].class);
    }

    /** The cities whose name starts with the given text, ignoring case. */
    String findCities(String name) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather><citylist>");
        String wanted = name == null ? "" : name.trim().toLowerCase(Locale.US);
        for (CityEntry city : cities()) {
            if (wanted.length() > 0 && city.city.toLowerCase(Locale.US).startsWith(wanted)) {
                xml.append("<location city=\"").append(ReportingServers.escape(city.city))
                        .append("\" country=\"").append(ReportingServers.escape(city.country))
                        .append("\" countryCode=\"").append(city.countryCode)
                        .append("\" adminArea=\"").append(ReportingServers.escape(city.adminArea))
                        .append("\" location=\"").append(city.id).append("\"/>");
            }
        }
        return xml.append("</citylist></weather>").toString();
    }

    private String forecast(HttpExchange exchange) throws IOException {
        boolean metric = "1".equals(ReportingServers.query(exchange, "metric"));
        String id = ReportingServers.query(exchange, "location");
        CityEntry found = null;
        try {
            if (id != null) {
                for (CityEntry city : cities()) {
                    if (city.id.equals(id)) {
                        found = city;
                    }
                }
            } else {
                found = nearest(Double.parseDouble(ReportingServers.query(exchange, "slat")),
                        Double.parseDouble(ReportingServers.query(exchange, "slon")));
            }
        } catch (NumberFormatException | NullPointerException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather><failure>bad location</failure></weather>";
        }
        if (found == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather><failure>unknown location</failure></weather>";
        }
        return forecast(found, metric, ReportingServers.base(exchange) + "/widget/pressengine/");
    }

    private CityEntry nearest(double lat, double lon) throws IOException {
        CityEntry nearest = null;
        double best = Double.MAX_VALUE;
        for (CityEntry city : cities()) {
            double dLat = city.lat - lat;
            double dLon = (city.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    private static String forecast(CityEntry city, boolean metric, String base) {
        String url = base + "?location=" + city.id;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather>");
        xml.append("<units><temp>").append(metric ? "C" : "F").append("</temp><speed>")
                .append(metric ? "KM/H" : "MPH").append("</speed></units>");
        xml.append("<local><city>").append(ReportingServers.escape(city.city)).append("</city><adminArea>")
                .append(ReportingServers.escape(city.adminArea)).append("</adminArea><country code=\"")
                .append(city.countryCode).append("\">").append(ReportingServers.escape(city.country))
                .append("</country><lat>").append(city.lat).append("</lat><lon>").append(city.lon)
                .append("</lon></local>");
        xml.append("<currentconditions><url>").append(url).append("</url><temperature>")
                .append(temperature(city.temperature, metric)).append("</temperature><windspeed>")
                .append(metric ? city.windSpeed : Math.round(city.windSpeed / 1.609344)).append("</windspeed><winddirection>")
                .append(city.windDirection).append("</winddirection><humidity>").append(city.humidity)
                .append("</humidity><weathericon>").append(city.icon).append("</weathericon></currentconditions>");
        xml.append("<images><radar><imgurl>").append(base).append("radar.png</imgurl></radar></images>");
        xml.append("<forecast><url>").append(url).append("</url>");
        // The days start tomorrow.
        Calendar day = Calendar.getInstance();
        SimpleDateFormat obsDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        for (DayEntry entry : city.days) {
            day.add(Calendar.DATE, 1);
            xml.append("<day><obsdate>").append(obsDate.format(day.getTime())).append("</obsdate><daytime><weathericon>")
                    .append(entry.icon).append("</weathericon><hightemperature>").append(temperature(entry.high, metric))
                    .append("</hightemperature><lowtemperature>").append(temperature(entry.low, metric))
                    .append("</lowtemperature></daytime></day>");
        }
        return xml.append("</forecast></weather>").toString();
    }

    private static long temperature(int celsius, boolean metric) {
        return metric ? celsius : Math.round(celsius * 9 / 5.0 + 32);
    }
}
