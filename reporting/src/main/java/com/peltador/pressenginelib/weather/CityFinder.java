/*
 * Looks up cities by name through the weather service. findCities builds a query URL, hands a text
 * download to AsyncFileDownloader and returns at once. When the text arrives, parseFeed builds a
 * DOM tree, collects every location element under the first citylist element and maps each one's
 * attributes to a City. The result goes to the Listener stored as the download's user data: a
 * list, possibly empty, on success, or onError on a network or parse failure.
 */
package com.peltador.pressenginelib.weather;

import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.utils.AsyncFileDownloader;
import com.peltador.pressenginelib.utils.DownloadItem;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>This class finds cities based on the name of the city.</p>
 * <p><b>NOTES:</b></p>
 * <ul>
 *     <li>This API pattern uses asynchronous interface, so findCities only submits a request for cities to
 *     be found.  The cities are returned in the {@link com.peltador.pressenginelib.weather.CityFinder.Listener#onCitiesFound(java.util.List)} method.</li>
 * </ul>
 * @see City
 * @see WeatherForecaster#requestForecast(City, int, com.peltador.pressenginelib.weather.WeatherForecaster.Listener)
 */
public class CityFinder {

    // Constants.
    private static final String FEED_ENCODING = "UTF-8";
    /**
     * Appended to the service address and then filled by String.format, so the address itself must
     * contain no percent sign.
     */
    private static final String CITY_FINDER_URL = "city-find.asp?location=%s";

    /**
     * Prevent instantiation.
     */
    private CityFinder() {
        // Empty.
    }

    /**
     * <p>
     * This method asynchronously finds all cities that match the specified query.
     * If matching cities are found, they're returned in the {@link CityFinder.Listener#onCitiesFound(java.util.List)} method, otherwise
     * {@link CityFinder.Listener#onError()} is called.
     * </p>
     *
     * @param  cityName Name of city to find.
     *
     * @param listener Object to notify when cities are found or an error occurs.
     */
    public static void findCities(String cityName, final Listener listener) {

        // Build the feed URL.
        final String feedUrl = String.format(ExternalResources.getWeatherServiceAddress() + CITY_FINDER_URL, URLEncoder.encode(cityName));

        // Build http get to retrieve cities.
        DownloadItem feedDownloader = new DownloadItem() {

            // Handle success.
            public void onFinishedText(String feed) {
                // The listener is read back from the user data set below; this local shadows the
                // method parameter of the same name.
                Listener listener = (Listener) getUserData();
                List<City> cities = parseFeed(feed);
                // parseFeed returns null only after an exception. A citylist with no location
                // elements yields an empty list, which still goes to onCitiesFound, not onError.
                if (cities != null) {
                    listener.onCitiesFound(cities);
                } else {
                    listener.onError();
                }
            }

            // Handle error.
            public void onError() {
                Listener listener = (Listener) getUserData();
                listener.onError();
            }
        };

        feedDownloader.setFileType(DownloadItem.TYPE_TEXT);
        feedDownloader.setFileUrl(feedUrl);
        feedDownloader.setTextEncoding(FEED_ENCODING);
        // Stored on the item so that both callbacks reach the same listener without extra fields.
        feedDownloader.setUserData(listener);

        AsyncFileDownloader fileDownloader = new AsyncFileDownloader();
        // Returns before the request completes; results arrive only through the listener.
        fileDownloader.execute(feedDownloader);
    }

    /**
     * Parses the xml feed returned by the web service.
     *
     * @param feed Feed to parse.
     *
     * @return A list of {@link City} instances, or null if an error occurs.
     */
    private static List<City> parseFeed(String feed) {

        List<City> cityList;
        try {

            Element rootElement = createRootElement(feed);
            NodeList locationList = getLocationNodeList(rootElement);
            cityList = parseLocationElements(locationList);
        } catch (Exception exception) {
            // Every failure, including a missing citylist element, is caught here, logged and
            // turned into null so that the caller reports onError.
            exception.printStackTrace();
            cityList = null;
        }

        return cityList;
    }

    /**
     * Creates an XML DOM document from the feed and return's the document's root element.
     *
     * @param feed Feed to create XML document from.
     *
     * @return the feed's root element.
     *
     * @throws ParserConfigurationException XML exception occurred.
     * @throws org.xml.sax.SAXException XML exception occurred.
     * @throws IOException XML exception occurred.
     */
    private static Element createRootElement(String feed)
            throws ParserConfigurationException, SAXException, IOException {

        // Create a document builder.
        DocumentBuilderFactory xmlDocBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();

        // Parse the feed into an XML document.
        StringReader feedStringReader = new StringReader(feed);
        InputSource is = new InputSource(feedStringReader);
        // Malformed XML makes parse throw SAXException, which propagates to parseFeed and ends as
        // onError.
        Document doc = xmlDocBuilder.parse(is);

        // Extract the document root element from the XML document.
        Element rootElement = doc.getDocumentElement();
        // Merges adjacent text nodes. The parse here reads only attributes, so the city values
        // don't depend on this step.
        rootElement.normalize();

        return rootElement;
    }

    /**
     * Returns the nodelist containing the locations found.
     *
     * @param rootElement XML root element to extract <code>location</code> elements from.
     *
     * @return nodelist containing the locations found.
     */
    private static NodeList getLocationNodeList(Element rootElement) {

        // Get xml dom elements from root element.
        Element locationListElement = (Element) rootElement.getElementsByTagName("citylist").item(0);
        // getElementsByTagName matches descendants at any depth in document order, so item(0)
        // above is the first citylist anywhere. If there is none, item(0) is null and this call
        // throws, which parseFeed catches.
        NodeList locationNodeList = locationListElement.getElementsByTagName("location");

        return locationNodeList;
    }

    /**
     * Returns a list of cities parsed from the <code>location</code> elements.
     *
     * @param locationList NodeList fo locations found in the feed.
     *
     * @return a list of cities parsed from the locations found in the feed.
     *
     * @see City
     */
    private static List<City> parseLocationElements(NodeList locationList) {

        // Parse each location.
        List<City> cities = new ArrayList<City>();
        // Cities keep the feed's order; for example, three location elements give a three-item
        // list with the first element in the document at index 0.
        for (int i = 0; i < locationList.getLength(); i++) {
            Element location = (Element) locationList.item(i);
            // parseLocationElement never returns null, so the list holds no null entries.
            cities.add(parseLocationElement(location));
        }

        return cities;
    }

    /**
     * Returns the {@link City} for the specified location.
     *
     * @param locationElement XML <code>location</code> element to parse a city from.
     *
     * @return the {@link City} parsed from the location element.
     */
    private static City parseLocationElement(Element locationElement) {

        City city = new City();

        // getAttribute returns an empty string, not null, for an absent attribute, so every City
        // field is set even when the feed omits it.
        city.setName(locationElement.getAttribute("city"));
        city.setCountry(locationElement.getAttribute("country"));
        city.setCountryCode(locationElement.getAttribute("countryCode"));
        city.setAdminArea(locationElement.getAttribute("adminArea"));
        // The location attribute becomes the city ID that
        // WeatherForecaster.requestForecast(String, int, Listener) puts into its query URL.
        city.setCityId(locationElement.getAttribute("location"));

        return city;
    }

    //------------------- LISTENER ---------------------------------------

    public static interface Listener {

        /**
         * Called when the cities are found that match the query.  One or more cities could be found
         * or no cities found.
         *
         * @param cities City instance for each city found.
         *
         * @see City
         * @see CityFinder#findCities(String, Listener)
         */
        public void onCitiesFound(List<City> cities);

        /**
         * Called when an error is encountered, e.g. network error, parse error, etc.
         */
        public void onError();

    }
}
