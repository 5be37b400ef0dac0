/*
 * Fetches and parses weather forecasts. The public requestForecast overloads turn a city ID or a
 * latitude and longitude into a service URL, and all of them funnel into the private overload.
 * That overload starts an asynchronous text download and keeps the listener as the item's user
 * data. When the text arrives, parseFeed builds a DOM tree, returns null if a non-empty failure
 * element is present, and otherwise fills one WeatherForecast from the units, local,
 * currentconditions, images and forecast sections. A null result or a download error reaches the
 * listener as onError; success reaches onWeatherForecastReady.
 */
package com.peltador.pressenginelib.weather;

import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.utils.AsyncFileDownloader;
import com.peltador.pressenginelib.utils.DownloadItem;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>Retrieves a forecast for a particular city.  The location of the forecast can be found using
 * {@link com.peltador.pressenginelib.weather.CityFinder} or using {@link CoarseLocationFinder} to retrieve a location field.</p>
 * <p><b>NOTES:</b></p>
 * <ul>
 *     <li>This API pattern uses asynchronous interface, so the requestForecast methods only submit
 *     a request for a weather forecast to be returned.  The forecast is returned in the {@link com.peltador.pressenginelib.weather.WeatherForecaster.Listener#onWeatherForecastReady(WeatherForecast)} method.</li>
 * </ul>
 *
 */
public class WeatherForecaster {

    /**
     * Charset used to decode the downloaded feed text.
     */
    private static final String FEED_ENCODING = "UTF-8";

    /**
     * Both templates are appended to the service address before formatting, so that address must
     * contain no percent sign. The metric parameter receives the unitSystem integer unchanged.
     */
    private static final String FORECAST_CITYID_URL = "weather-data.asp?location=%s&metric=%d";
    /**
     * %.3f rounds each coordinate to three decimals; for example, 48.85661 becomes 48.857, rounded
     * rather than truncated.
     */
    private static final String FORECAST_GPS_URL = "weather-data.asp?slat=%.3f&slon=%.3f&metric=%d";

    /**
     * <p>Asynchronously requests a weather forecast based on either a city ID or Lat & Lon of the city.
     * This overload decides the type of request depending on the parameters of the <code>City</code>.</p>
     *
     * @param city City to retrieve the weather for, not null.
     * @param unitSystem  Unit system to use for temperature and wind speed.
     * @param listener    Listener object to be notified when a forecast is retrieved or an error occurs.
     */
    public static void requestForecast(City city, int unitSystem, Listener listener) {
        // A non-null city ID always wins. Otherwise doubleValue is called on both coordinates, so
        // a city with neither an ID nor both coordinates throws here on the caller's thread before
        // any request starts.
        if(city.getCityId() != null) {
            // Request forecast for the city id.
            requestForecast(city.getCityId(), unitSystem, listener);
        }
        else {
            // Request forecast for the location.  NOTE that it's assumed at least lat & lon are provided in this case.
            requestForecast(city.getLatitude().doubleValue(), city.getLongitude().doubleValue(), unitSystem, listener);
        }
    }

    /**
     * Asynchronously requests a weather forecast based on a city ID.  The forecast for the city is returend in the
     * {@link com.peltador.pressenginelib.weather.WeatherForecaster.Listener#onWeatherForecastReady(WeatherForecast)} method.  Otherwise,
     * {@link com.peltador.pressenginelib.weather.WeatherForecaster.Listener#onError()} is called.
     *
     * @param cityId    ID for a city.  City ID's are retrieved using the {@link CityFinder}.
     * @param unitSystem  Unit system to use for temperature and wind speed.
     * @param listener  Listener to be notified when a forecast is retrieved or an error occurs.
     */
    public static void requestForecast(String cityId, int unitSystem, Listener listener) {
        // The ID is URL-encoded so that spaces and reserved characters survive in the query; for
        // example, a space becomes a plus sign.
        String feedUrl = String.format(ExternalResources.getWeatherServiceAddress() + FORECAST_CITYID_URL, URLEncoder.encode(cityId), unitSystem);
        requestForecast(feedUrl, listener);
    }

    /**
     * Asynchronously requests a weather forecast based on a lat/lon of a city.  The forecast for the city is returned in the
     * {@link com.peltador.pressenginelib.weather.WeatherForecaster.Listener#onWeatherForecastReady(WeatherForecast)} method.  Otherwise,
     * {@link com.peltador.pressenginelib.weather.WeatherForecaster.Listener#onError()} is called.
     *
     * @param latitude Latitude of the location to get forecast for.
     * @param longitude Longitude of the location to get forecast for.
     * @param unitSystem  Unit system to use for temperature and wind speed.
     * @param listener  Listener to be notified when a forecast is retrieved or an error occurs.
     */
    public static void requestForecast(double latitude, double longitude, int unitSystem, Listener listener) {
        // Locale.US fixes the decimal separator as a point. In a locale such as German, %.3f would
        // write 48,857, and the service would receive a comma instead.
        String feedUrl = String.format(Locale.US, ExternalResources.getWeatherServiceAddress() + FORECAST_GPS_URL, latitude, longitude, unitSystem);
        requestForecast(feedUrl, listener);
    }

    /**
     * Asynchronously requests a weather forecast based on a the feed URL provided.
     *
     * @param feedUrl Weather Forecast feed URL to retrieve from the web service, not null.
     *
     * @param listener  Listener to be notified when a forecast is retrieved or an error occurs.
     */
    private static void requestForecast(String feedUrl, final Listener listener) {

        // Build http get to retrieve the forecast.
        DownloadItem feedDownloader = new DownloadItem() {

            // Runs when the text download finishes. Exactly one listener method is called, chosen
            // by whether parsing produced a forecast.
            public void onFinishedText(String feed) {
                // Read from user data; this local shadows the method parameter of the same name.
                Listener listener = (Listener)getUserData();
                WeatherForecast forecast = parseFeed(feed);
                if(forecast != null) {
                    listener.onWeatherForecastReady(forecast);
                }
                else {
                    listener.onError();
                }
            }

            public void onError() {
                Listener listener = (Listener)getUserData();
                listener.onError();
            }
        };

        feedDownloader.setFileType(DownloadItem.TYPE_TEXT);
        feedDownloader.setFileUrl(feedUrl);
        feedDownloader.setTextEncoding(FEED_ENCODING);
        // Both callbacks cast this back to Listener.
        feedDownloader.setUserData(listener);

        AsyncFileDownloader fileDownloader = new AsyncFileDownloader();
        // Returns at once; the outcome arrives only through the listener.
        fileDownloader.execute(feedDownloader);
    }

    /**
     * Returns the child element for the specified parent having the specified tag name.
     *
     * @param parent Parent element to get the child element for.  If the parent is null, then null is returned.
     *
     * @param tagName Tag name of the child element to retrieve.
     *
     * @return the child element for the specified parent having the specified tag name, or null if
     * there were no childs having the tag name or multiple children having the tag name.
     */
    private static Element getChildElement(Element parent, String tagName) {

        Element childElement = null;
        if(parent != null) {
            NodeList childNodes = parent.getElementsByTagName(tagName);
            // getElementsByTagName searches all descendants, not only direct children. The result
            // is therefore null both when the tag is absent and when it occurs more than once
            // anywhere below parent; for example, two nested temp elements yield null.
            if(childNodes != null &&
               childNodes.getLength() == 1) {

                childElement = (Element)childNodes.item(0);
            }
        }

        return childElement;
    }

    /**
     * Returns the first direct child element of the parent having the specified tag name, or null.
     */
    private static Element getDirectChildElement(Element parent, String tagName) {
        if (parent != null) {
            // Walks only the immediate children in order and returns the first match.
            // parseForecastsElement uses it for url, because a url tag nested inside day elements
            // would make getChildElement see several matches and return null.
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && tagName.equals(((Element)node).getTagName())) {
                    return (Element)node;
                }
            }
        }
        return null;
    }

    /**
     * Returns the TEXT data contained within a child node of the specified parent element.
     *
     * @param parent Parent element to get the child data from.  If the parent is null, then null is
     * returned.
     *
     * @return the TEXT data contained within a child node of the specified parent element, or null
     * if there is no child node or multiple children.
     */
    private static String getChildText(Element parent) {

        String text = null;
        if (parent != null) {
            NodeList childNodes = parent.getChildNodes();
            // Only an element with exactly one child node yields text: <temp>C</temp> gives C,
            // while an empty <temp/> or several children give null. The single child is cast to
            // CharacterData, so a lone child element throws ClassCastException, which parseFeed
            // catches.
            if (childNodes != null && childNodes.getLength() == 1) {
                text = ((CharacterData)childNodes.item(0)).getData();
            }
        }

        return text;
    }

    /**
     * Parses the xml feed returned by the web service.  If any error occurs processing the feed, null is returned.
     *
     * @param feed Feed to parse.
     *
     * @return A {@link WeatherForecast} on success, otherwise null.
     */
    private static WeatherForecast parseFeed(String feed) {

        // Created before parsing so that the section parsers can fill it in place; it is replaced
        // by null on a reported failure or an exception.
        WeatherForecast forecast = new WeatherForecast();
        try {
            Element rootElement = createRootElement(feed);
            // A reported failure stops parsing before any section is read, so the listener gets
            // onError.
            if (checkForFailure(rootElement)){
                forecast = null;
            }
            else {

                // Get xml dom elements from root element.
                Element units = getChildElement(rootElement, "units");
                Element local = getChildElement(rootElement, "local");
                Element currentConditions = getChildElement(rootElement, "currentconditions");
                Element images = getChildElement(rootElement, "images");
                Element forecasts = getChildElement(rootElement, "forecast");

                // Parse each child of the root element.
                parseUnitsElement(units, forecast);
                // Each section must occur exactly once in the whole tree, or its lookup is null. A
                // null local, images or forecast section makes its parser call a method on null,
                // and the catch below turns that into a null forecast. Those three are therefore
                // required, while units and currentconditions may be absent.
                parseLocalElement(local, forecast);
                parseCurrentConditionsElement(currentConditions, forecast);
                parseImagesElement(images, forecast);
                parseForecastsElement(forecasts, forecast);
            }


        } catch(Exception exception) {
            // Every parse error ends here as null, including number and date format errors from
            // the section parsers.
            exception.printStackTrace();
            forecast = null;
        }


        return forecast;
    }

    /**
     * Checks whether the feed reports a failure.
     *
     * @param rootElement XML root element of the feed.
     * @return - true if a non-empty <code>failure</code> element was received, false otherwise.
     */
    private static boolean checkForFailure(Element rootElement){
        Element failureElment = getChildElement(rootElement, "failure");
        if (failureElment != null){
            String errorName = getChildText(failureElment);
            // An empty <failure/> gives null text and counts as no failure, so parsing goes on, as
            // it does when failure appears twice; <failure>x</failure> stops it.
            if (errorName != null && errorName.length() > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an XML DOM document from the feed and return's the document's root element.
     *
     * @param feed Feed to create XML document from.
     *
     * @return the feed's root element.
     *
     * @throws javax.xml.parsers.ParserConfigurationException XML exception occurred.
     * @throws org.xml.sax.SAXException XML exception occurred.
     * @throws IOException XML exception occurred.
     */
    private static Element createRootElement(String feed)
            throws ParserConfigurationException, SAXException, IOException {

        // Create a document builder.
        DocumentBuilderFactory xmlDocBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities; factories without these features are left as they are
        try {
            xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        }
        DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();

        // Parse the feed into an XML document.
        StringReader feedStringReader = new StringReader(feed);
        InputSource is = new InputSource(feedStringReader);
        Document doc = xmlDocBuilder.parse(is);

        // Extract the document root element from the XML document.
        Element rootElement = doc.getDocumentElement();
        // Merging adjacent text nodes lets a text value that the parser split come back as the
        // single child node that getChildText requires.
        rootElement.normalize();

        return rootElement;
    }

    /**
     * Parses the <code>units</code> element.
     *
     * @param units Units element to parse, not null.
     *
     * @param forecast Forecast to receive the units.
     */
    private static void parseUnitsElement(Element units, WeatherForecast forecast) {

        // Get xml dom elements from root element.
        Element temperature = getChildElement(units, "temp");
        Element speed = getChildElement(units, "speed");

        // Read values from elements.
        forecast.setTemperatureUnit(getChildText(temperature));
        // Each unit stays null when its tag is absent, repeated or empty, and is stored as text
        // without conversion.
        forecast.setSpeedUnit(getChildText(speed));
    }

    /**
     * Parses the <code>local</code> element.
     *
     * @param local Area element to parse, not null.
     *
     * @param forecast Forecast to add area to.
     */
    private static void parseLocalElement(Element local, WeatherForecast forecast) {

        City city = new City();

        // Get xml dom elements from root element.
        Element cityElement = getChildElement(local, "city");
        Element adminAreaElement = getChildElement(local, "adminArea");
        Element countryElement = getChildElement(local, "country");
        Element latitudeElement = getChildElement(local, "lat");
        Element longitudeElement = getChildElement(local, "lon");

        // Read values from elements.
        city.setName(getChildText(cityElement));
        city.setAdminArea(getChildText(adminAreaElement));
        city.setCountry(getChildText(countryElement));
        // This dereferences countryElement directly, so a missing or repeated country element
        // throws and the whole forecast becomes null. An absent code attribute gives an empty
        // string.
        city.setCountryCode(countryElement.getAttribute("code"));
        // parseDouble throws on null or non-numeric text, so lat and lon must each appear once
        // holding a number such as 48.857; otherwise parseFeed returns null.
        city.setLatitude(Double.parseDouble(getChildText(latitudeElement)));
        city.setLongitude(Double.parseDouble(getChildText(longitudeElement)));

        forecast.setCity(city);
    }

    /**
     * Parses the <code>currentConditions</code> element.
     *
     * @param currentConditionsElement Current conditions element to parse, not null.
     *
     * @param forecast Forecast to receive the parsed current conditions.
     */
    private static void parseCurrentConditionsElement(Element currentConditionsElement, WeatherForecast forecast) {

        WeatherForecast.CurrentConditions currentConditions = new WeatherForecast.CurrentConditions();

        // Get xml dom elements from root element.
        Element url = getChildElement(currentConditionsElement, "url");
        Element temperature = getChildElement(currentConditionsElement, "temperature");
        Element windSpeed = getChildElement(currentConditionsElement, "windspeed");
        Element windDirection = getChildElement(currentConditionsElement, "winddirection");
        Element humidity = getChildElement(currentConditionsElement, "humidity");
        Element weatherIcon = getChildElement(currentConditionsElement, "weathericon");

        // Read values from elements.
        currentConditions.setUrl(getChildText(url));
        // Temperature, wind and humidity are kept as the feed's strings; nothing here converts or
        // validates them.
        currentConditions.setTemperature(getChildText(temperature));
        currentConditions.setWindSpeed(getChildText(windSpeed));
        currentConditions.setWindDirection(getChildText(windDirection));
        currentConditions.setHumidity(getChildText(humidity));
        currentConditions.setWeatherIcon(getChildText(weatherIcon));

        // Set even when every field is null, so a successful parse always carries a
        // CurrentConditions object.
        forecast.setCurrentConditions(currentConditions);
    }

    /**
     * Parses the <code>images</code> element.
     *
     * @param images Images element to parse, not null.
     *
     * @param forecast The forecast object to receive the parsed images.
     */
    private static void parseImagesElement(Element images, WeatherForecast forecast) {

        // Get xml dom elements from root element.
        Element radarElement = getChildElement(images, "radar");
        // radar must occur exactly once, or radarElement is null and this call throws. imgurl tags
        // are matched at any depth below it.
        NodeList radarImageUrls = radarElement.getElementsByTagName("imgurl");

        // Parse the images urls.
        for (int i=0; i < radarImageUrls.getLength(); ++i) {
            Element radarImageUrl = (Element)radarImageUrls.item(i);
            // URLs are appended in document order; an imgurl without a single text child adds
            // null.
            forecast.addRadarImageUrl(getChildText(radarImageUrl));
        }
    }

    /**
     * Parses the <code>forecasts</code> element.
     *
     * @param forecastElement Forecasts element to parse, not null.
     *
     * @param forecast Forecast object to receive the forecasts.
     */
    private static void parseForecastsElement(Element forecastElement, WeatherForecast forecast) {

        // Get xml dom elements from root element.
        Element forecastUrlElement = getDirectChildElement(forecastElement, "url");
        // Matches day elements at any depth below the forecast section, in document order. Each
        // one becomes one DayForecast, appended in that order.
        NodeList dayElements = forecastElement.getElementsByTagName("day");

        // Parse the forecast urls.
        forecast.setForecastUrl(getChildText(forecastUrlElement));

        // Parse each day's forecast
        for (int i=0; i < dayElements.getLength(); ++i) {
            Element dayForecastElement = (Element)dayElements.item(i);

            // Get the child elements for the day forecast.
            Element obsDate = getChildElement(dayForecastElement, "obsdate");
            // obsdate is required: without exactly one such element its text is null, the
            // tokenizer throws, and the whole forecast becomes null.
            Date day = parseObsDateElement(obsDate);

			// A missing daytime element is tolerated; parseDayForecastElement then returns a
			// DayForecast whose icon and temperatures are null.
			Element dayParts = getChildElement(dayForecastElement, "daytime");
			WeatherForecast.DayForecast dayForecast = parseDayForecastElement(dayParts);
			// The date is set here because parseDayForecastElement reads only the daytime element,
			// which holds no date.
			dayForecast.setDay(day);

            forecast.addDayForecast(dayForecast);
        }
    }

    /**
     * Returns the forecast parsed from the daypart element for the specified day.
     *
     * @param daypartElement Daypart element to parse, not null.
     *
     * @return the forecast parsed from the daypart element for the specified day.
     */
    private static WeatherForecast.DayForecast parseDayForecastElement(Element daypartElement) {

        WeatherForecast.DayForecast dayForecast = new WeatherForecast.DayForecast();

        // Get xml dom elements.
        Element weathericon = getChildElement(daypartElement, "weathericon");
        Element highTemp = getChildElement(daypartElement, "hightemperature");
        Element lowTemp = getChildElement(daypartElement, "lowtemperature");

        // Read values from elements.
        dayForecast.setWeatherIcon(getChildText(weathericon));
        // Temperatures stay as the strings the feed gives; no number conversion happens here.
        dayForecast.setHighTemperature(getChildText(highTemp));
        dayForecast.setLowTemperature(getChildText(lowTemp));

        return dayForecast;
    }

    /**
     * Returns the {@link Date} parsed from an <code>obsdate</code> element in the format of <code>mm/dd/yyyy<code>.
     *
     * @param obsDateElement Observe date element to parse, not null.
     *
     * @return the {@link Date} parsed from an <code>obsdate</code> element in the format of <code>mm/dd/yyyy<code>.
     */
    private static Date parseObsDateElement(Element obsDateElement) {

        Date date = new Date();
        String dateString = getChildText(obsDateElement);

        // Each nextToken("/") call switches the delimiter to a slash, so text in the form
        // mm/dd/yyyy splits into month, day and year tokens. A missing token throws
        // NoSuchElementException and a non-numeric one throws NumberFormatException, and parseFeed
        // catches both.
        StringTokenizer tokenizer = new StringTokenizer(dateString);
        // Start from the first day so setting the month can't roll over into the next one
        date.setDate(1);
        // Date months are zero-based and years are counted from 1900
        date.setMonth(Integer.parseInt(tokenizer.nextToken("/")) - 1);
        // Applied after the month; for example, a month token of 12 has already become month 11,
        // December, when this day is set.
        date.setDate(Integer.parseInt(tokenizer.nextToken("/")));
        // Only date fields are set, so the hours, minutes and seconds stay those of the moment of
        // parsing.
        date.setYear(Integer.parseInt(tokenizer.nextToken("/")) - 1900);

        return date;
    }

    /**
     * For each callback that DownloadItem delivers, the code above calls exactly one of these
     * methods.
     */
    public static interface Listener {

        /**
         * Called when a {@link WeatherForecast} is ready.
         *
         * @param forecast Forecast retrieved, not null.
         *
         * @see WeatherForecast
         */
        void onWeatherForecastReady(WeatherForecast forecast);

         /**
         * Called when an error is encountered, e.g. network error, parse error, etc.
         */
        void onError();


    }

}
