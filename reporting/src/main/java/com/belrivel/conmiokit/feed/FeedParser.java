/*
 * Parses an XML feed with SAX and writes its content to a Storage inside one update transaction.
 * parse builds a namespace-aware reader with ContentHandler and ErrHandler. ContentHandler opens
 * the transaction at document start and tracks element depth. For each recognised container at
 * depth three it creates an ElementHandler sharing one ArticleBuilder, then forwards the nested
 * starts, trimmed text and ends to it. At document end it commits only when no error was reported
 * and both publication tags were seen, and otherwise rolls back.
 */
package com.belrivel.conmiokit.feed;

import com.belrivel.conmiokit.model.Storage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FeedParser {
    
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    
    private static final String PUBLICATION_TAG = "publication";
    private static final String SECTIONS_TAG = "sections";
    private static final String EXISTING_ARTICLES_TAG = "existingArticles";
    private static final String ARTICLES_TO_SECTIONS_TAG = "articlesToSections";
    private static final String ASSETS_TAG = "assets";
    private static final String ARTICLES_TAG = "articles";
    private static final String LAST_MODIFIED_ATTRUBUTE = "lastModified";
    
    public interface ProgressListener {
        void onProgress(double progress);
    }
    
    private XMLReader xmlReader;
    /**
     * These flags are shared with the inner handlers and reset at the start of every parse, so one
     * instance can parse several feeds in turn.
     */
    private boolean publicationStartFound = false;
    private boolean publicationEndFound = false;
    private boolean errors = false;
    private boolean parseDone = false;
    /**
     * Replaced by the builder's asset map only on a successful parse, so a failed parse leaves the
     * previous map in place. The getter returns this field itself, not a copy.
     */
    private Map<String, String> assetImageUrls = new HashMap<>();
    
    public Map<String, String> getAssetImageUrls() {
        return assetImageUrls;
    }
    
    /**
     * error and fatalError mark the parse as failed, which makes endDocument roll back; warning
     * only prints.
     */
    private class ErrHandler implements ErrorHandler {

        @Override
        public void error(SAXParseException e) throws SAXException {
            e.printStackTrace();
            errors = true;
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            e.printStackTrace();
            errors = true;
        }

        @Override
        public void warning(SAXParseException e) throws SAXException {
            e.printStackTrace();
        }

    }
    
    /**
     * Returns true only when endDocument reached its commit branch. Any exception, including I/O
     * errors from the stream, rolls the storage back and returns the current flag.
     */
    public boolean parse(InputStream feed, Storage database, ProgressListener progressListener) {
        publicationStartFound = false;
        publicationEndFound = false;
        errors = false;
        parseDone = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX pass the local name as the name argument, which every
            // tag comparison in the handlers relies on.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            xmlReader = parser.getXMLReader();
            // Do not resolve external entities; readers without these features are left as they are
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            }
            xmlReader.setContentHandler(new ContentHandler(database, progressListener));
            xmlReader.setErrorHandler(new ErrHandler());
            InputSource inputSource = new InputSource(feed);
            xmlReader.parse(inputSource);
        } catch (Exception e) {
            database.endUpdatesRollback();
            return parseDone;
        }
        
        return parseDone;
    }

    private class ContentHandler extends DefaultHandler {
        
        /**
         * Depth at which containers are recognised, counting the root element as 1; containers at
         * other depths are ignored.
         */
        private static final int HANDLEABLE_ELEMENT_LEVEL = 3;
        
        /**
         * Created lazily on the first text chunk and cleared after each end tag, so text split
         * across several characters calls is joined before it is passed on.
         */
        private StringBuilder characterDataBuilder;
        
        private ElementHandler elementHandler;
        
        private ArticleBuilder articleBuilder;
        
        /**
         * Stays null when the publication tag has no non-empty lastModified, and is then stored as
         * null.
         */
        private String lastUpdateString;
        
        private int elementLevel = 0;
        private Storage database;
        private ProgressListener progressListener;
                
        public ContentHandler(Storage database, ProgressListener progressListener) {
            super();
            this.database = database;
            this.progressListener = progressListener;
        }
        
        @Override
        public void startDocument() {
            // The transaction opened here is closed on every path: endDocument commits or rolls
            // back, and parse rolls back when an exception stops the parse.
            database.beginUpdates();
            articleBuilder = new ArticleBuilder(database, progressListener);
        }
        
        @Override
        public void startElement(String uri, String name, String qName, Attributes atts) {
            elementLevel++;
            
            if (name.equals(PUBLICATION_TAG)) {
                publicationStartFound = true;
                readLastUpdateDate(atts);
            } else if (elementHandler == null) {
                // Without an active handler, elements that are not containers at depth three are
                // dropped, along with their text.
                createElementHandlerIfHandleable(name);
            } else if (elementHandler != null) {
                elementHandler.handleElementStart(name, atts);
            }
        }
        
        private void readLastUpdateDate(Attributes atts) {
            String dateString = atts.getValue(LAST_MODIFIED_ATTRUBUTE);
            if (dateString != null && dateString.length() > 0) {
                lastUpdateString = dateString;
            }
        }
        
        /**
         * The container tag itself is not forwarded; the new handler gets start() and then only
         * the elements nested inside it. An unknown tag at depth three leaves no handler, so its
         * children at depth four are ignored too.
         */
        private void createElementHandlerIfHandleable(final String tag) {
            if (elementLevel != HANDLEABLE_ELEMENT_LEVEL) {
                return;
            }
            
            if (tag.equals(SECTIONS_TAG)) {
                elementHandler = new SectionsElementHandler(articleBuilder);
            } else if (tag.equals(EXISTING_ARTICLES_TAG)) {
                elementHandler = new ExistingArticlesElementHandler(articleBuilder);
            } else if (tag.equals(ARTICLES_TO_SECTIONS_TAG)) {
                elementHandler = new ArticlesToSectionsElementHandler(articleBuilder);
            } else if (tag.equals(ARTICLES_TAG)) {
                elementHandler = new ArticlesElementHandler(articleBuilder);
            } else if (tag.equals(ASSETS_TAG)) {
                elementHandler = new AssetsElementHandler(articleBuilder);
            }
            
            if (elementHandler != null) {
                elementHandler.start();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (elementHandler != null && length > 0) {
                if (characterDataBuilder == null) {
                    characterDataBuilder = new StringBuilder();
                }
                characterDataBuilder.append(ch, start, length);
            }
        }
        
        @Override
        public void endElement(String uri, String name, String qName) {
            if (name.equals(PUBLICATION_TAG)) {
                publicationEndFound = true;
            }
            
            // Runs before forwarding, while elementLevel still holds this element's depth, so a
            // container's own end tag ends and clears the handler instead of reaching
            // handleElementEnd.
            deleteElementHandlerIfHandleable(name);
            
            if (elementHandler != null) {
                if (characterDataBuilder != null) {
                    // Trimming drops indentation around the text; whitespace-only content arrives
                    // as an empty string.
                    String characterData = characterDataBuilder.toString().trim();
                    elementHandler.handleCharacters(characterData);
                    characterDataBuilder = null;
                }
                elementHandler.handleElementEnd(name);
            }
            
            elementLevel--;
        }
        
        private void deleteElementHandlerIfHandleable(String tag) {
            if (elementLevel != HANDLEABLE_ELEMENT_LEVEL) {
                return;
            }
            
            if (tag.equals(ASSETS_TAG) || tag.equals(SECTIONS_TAG)
                    || tag.equals(EXISTING_ARTICLES_TAG) || tag.equals(ARTICLES_TO_SECTIONS_TAG)
                    || tag.equals(ARTICLES_TAG)) {
                elementHandler.end();
                elementHandler = null;
            }
        }
        
        @Override
        public void endDocument() {
            // Requiring both publication tags rejects a truncated feed even when the parser
            // reported no error.
            if (!errors && publicationStartFound && publicationEndFound) {
                assetImageUrls = articleBuilder.getAssets();
                articleBuilder.notifyParseEnd();
                
                parseDone = true;
                
                database.setLastUpdate(lastUpdateString);
                
                database.articleCleanup();
                database.endUpdatesSuccesful();
            } else {
                database.endUpdatesRollback();
            }
        }
        
    }
}
