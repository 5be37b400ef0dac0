/*
 * Turns one top-level JSON entry of a feed response into Article objects and adds them to a list
 * that every factory instance shares. createFeedItem picks a branch by the entry's key and maps
 * each article with Gson. Article bodies go block by block through parseItemElement, which picks a
 * StoryContentElement subclass by the block's "type" and, for several types, rewrites its text
 * into an HTML fragment. List blocks are built recursively by checkListType and checkListTag,
 * which share the ulLv, olLv and open-count fields. prepareListData zeroes those fields first, so
 * they hold state only for the list being built.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.text.TextUtils;

import com.evnovex.pressengine.Model.ContentElements.AdvertisementElement;
import com.evnovex.pressengine.Model.ContentElements.CorrectionElement;
import com.evnovex.pressengine.Model.ContentElements.DividerElement;
import com.evnovex.pressengine.Model.ContentElements.EndorsementElement;
import com.evnovex.pressengine.Model.ContentElements.GalleriesElement;
import com.evnovex.pressengine.Model.ContentElements.ImageElement;
import com.evnovex.pressengine.Model.ContentElements.InterstitialLinkElement;
import com.evnovex.pressengine.Model.ContentElements.Items;
import com.evnovex.pressengine.Model.ContentElements.ListElement;
import com.evnovex.pressengine.Model.ContentElements.NumericRatingElement;
import com.evnovex.pressengine.Model.ContentElements.OembedResponseElement;
import com.evnovex.pressengine.Model.ContentElements.QuoteElement;
import com.evnovex.pressengine.Model.ContentElements.RawHtmlElement;
import com.evnovex.pressengine.Model.ContentElements.StoryContentElement;
import com.evnovex.pressengine.Model.ContentElements.Table;
import com.evnovex.pressengine.Model.ContentElements.TextElement;
import com.evnovex.pressengine.Model.ContentElements.VideoElement;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedItemFactory {

    /**
     * Static, so every FeedItemFactory instance adds to and returns this same list; items pile up
     * across createFeedItem calls until clear() empties it.
     */
    private static ListFeedItem listFeedItem = new ListFeedItem();

    /**
     * Per-instance counter, pre-incremented before each use, so the first article gets id 1 and
     * ids keep rising across calls, even after clear().
     */
    private int feedItemId = 0;
//tag parse type list
    private int ulLv = 0;
    /**
     * ulLv and olLv are the style level written as lvN into the class of the next opening ul or ol
     * tag; they wrap around instead of growing with depth.
     */
    private int olLv = 0;
    /**
     * Number of ul tags (and, on the next line, ol tags) currently open in the list being built;
     * used to restore the level after a close drops it to zero.
     */
    private int countOpenUL = 0;
    private int countOpenOL= 0;
    /**
     * Number of distinct list style levels: depths 1, 2 and 3 get lv1, lv2 and lv3, and depth 4
     * starts again at lv1.
     */
    private static final int BULLET_STYLES_REPEAT_NUM = 3;

    /**
     * Recreates the shared list if it is null, then empties it; feedItemId keeps its value.
     */
    public void clear(){
        if(listFeedItem == null){
            listFeedItem = new ListFeedItem();
        }
        listFeedItem.clearList();
    }

    /**
     * Handles only the keys top_stories, articles and article; any other key throws
     * CreationException before anything is added. Whatever the key, the return value is the shared
     * listFeedItem, not just the items made by this call. A value of the wrong JSON shape for its
     * key, such as an object under articles, makes Gson's getAsJsonArray throw
     * IllegalStateException.
     */
    public FeedItem createFeedItem(Map.Entry<String, JsonElement> entry) throws CreationException {
        // One Gson instance serves this call and is passed down to parseItemElement for every body
        // block.
        Gson gson = new Gson();
        String key = entry.getKey();
        JsonElement value = entry.getValue();
        switch (key) {
            case "top_stories":
                JsonArray jsonArray = value.getAsJsonArray();
                for(int i = 0; i < jsonArray.size(); i++){
                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                    // Each top story wraps its data in an "article" object; no other key of the
                    // outer object is read.
                    JsonObject article = object.get("article").getAsJsonObject();
                    ArrayList<StoryContentElement> storyContentElements = new ArrayList<>();
                    JsonElement jsonElement = article.get("article_body");
                    // A missing or non-array article_body leaves the story with an empty content
                    // list instead of failing.
                    if (jsonElement != null && jsonElement.isJsonArray()) {
                        JsonArray jsonArrayStoreContent = jsonElement.getAsJsonArray();
                        for (int j = 0; j < jsonArrayStoreContent.size(); j++) {
                            JsonElement itemStoryContent = jsonArrayStoreContent.get(j);
                            StoryContentElement storyContentElement = parseItemElement(itemStoryContent, gson);
                            storyContentElements.add(storyContentElement);
                        }
                    }
                    // Gson maps the article fields first, then the parsed body list is set, then
                    // the top-story flag, and initialize runs last so it sees all of them.
                    Article topStory = gson.fromJson(article, Article.class);
                    topStory.setContentElementList(storyContentElements);
                    topStory.setTopStory(true);
                    topStory.initialize();
                    topStory.setFeedItemId(++feedItemId);
                    listFeedItem.addFeedItemList(topStory);
                }
                break;

            // Plain list articles: their article_body is not parsed here, and each is marked as
            // not a top story.
            case "articles":
                JsonArray arrArticles = value.getAsJsonArray();
                for(int idx = 0; idx < arrArticles.size(); idx++){

                    JsonObject arrArticle = arrArticles.get(idx).getAsJsonObject();

                    Article listArticle = gson.fromJson(arrArticle, Article.class);

                    listArticle.setTopStory(false);
                    listArticle.initialize();
                    listArticle.setFeedItemId(++feedItemId);
                    listFeedItem.addFeedItemList(listArticle);

                }
                break;

            // A single article object: its body is parsed the same way as a top story's, but
            // setTopStory is not called, so the flag is whatever the Gson mapping left.
            case "article":
                JsonObject subArticle = value.getAsJsonObject();

                // Mapping array article_body
                ArrayList<StoryContentElement> storyContentElements = new ArrayList<>();
                JsonElement jsonElement = subArticle.get("article_body");
                if (jsonElement != null && jsonElement.isJsonArray()) {
                    JsonArray jsonArrayStoreContent = jsonElement.getAsJsonArray();
                    for (int j = 0; j < jsonArrayStoreContent.size(); j++) {
                        JsonElement itemStoryContent = jsonArrayStoreContent.get(j);
                        StoryContentElement storyContentElement = parseItemElement(itemStoryContent, gson);
                        storyContentElements.add(storyContentElement);
                    }
                }
                Article singleArticle = gson.fromJson(subArticle, Article.class);
                singleArticle.setContentElementList(storyContentElements);
                singleArticle.initialize();
                singleArticle.setFeedItemId(++feedItemId);
                listFeedItem.addFeedItemList(singleArticle);
                break;

            default:
                throw new CreationException("There are no feed items with that item type");

        }

        return listFeedItem;
    }

    /**
     * Builds one body block. It reads the block's "type" string, lets Gson map the whole JSON
     * object into the matching subclass, rewrites HTML-bearing fields for some types, and sets the
     * type back to the same string. A type not listed returns the bare StoryContentElement created
     * first, with no fields filled.
     */
    private StoryContentElement parseItemElement(JsonElement itemStoryContent, Gson gson) {
        StoryContentElement storyContentElement = new StoryContentElement();
        switch (itemStoryContent.getAsJsonObject().get("type").getAsString()) {
            case "text":
                // Text content is wrapped in a paragraph: "Hi" becomes "<p>Hi</p>".
                storyContentElement = gson.fromJson(itemStoryContent, TextElement.class);
                ((TextElement) storyContentElement).setContent("<p>" + ((TextElement) storyContentElement).getContent() + "</p>");
                storyContentElement.setType("text");
                break;
            case "image":
                storyContentElement = gson.fromJson(itemStoryContent, ImageElement.class);
                storyContentElement.setType("image");
                break;
            case "gallery":
                storyContentElement = gson.fromJson(itemStoryContent, GalleriesElement.class);
                storyContentElement.setType("gallery");
                break;
            case "video":
                storyContentElement = gson.fromJson(itemStoryContent, VideoElement.class);
                storyContentElement.setType("video");
                break;
            case "oembed_response":
                // The embed's raw html goes through prepareDataRawHtml and the result is stored as
                // the raw oembed's content; the html field itself is left as read.
                storyContentElement = gson.fromJson(itemStoryContent, OembedResponseElement.class);
                ((OembedResponseElement) storyContentElement).getRawOembeds().setContent(
                        prepareDataRawHtml(((OembedResponseElement) storyContentElement).getRawOembeds().getHtml())
                );
                storyContentElement.setType("oembed_response");
                break;
            case "numeric_rating":
                storyContentElement = gson.fromJson(itemStoryContent, NumericRatingElement.class);
                storyContentElement.setType("numeric_rating");
                break;
            case "interstitial_link":
                storyContentElement = gson.fromJson(itemStoryContent, InterstitialLinkElement.class);
                storyContentElement.setType("interstitial_link");
                break;
            case "endorsement":
                storyContentElement = gson.fromJson(itemStoryContent, EndorsementElement.class);
                storyContentElement.setType("endorsement");
                break;
            case "blockquote":
                storyContentElement = gson.fromJson(itemStoryContent, TextElement.class);
                // Empty or null content becomes "" so no empty blockquote is produced; otherwise
                // "Hi" becomes "<blockquote><p class=blockquote>Hi</p></blockquote>".
                if(TextUtils.isEmpty(((TextElement) storyContentElement).getContent())){
                    ((TextElement) storyContentElement).setContent("");
                }else{
                    ((TextElement) storyContentElement).setContent(
                            prepareBlockQuoteData((TextElement) storyContentElement)
                    );
                }
                storyContentElement.setType("blockquote");
                break;
            case "header":
                // The element's level picks the heading tag; checkTagHeader decides what
                // out-of-range levels become.
                storyContentElement = gson.fromJson(itemStoryContent, TextElement.class);
                ((TextElement) storyContentElement).setContent(
                        checkTagHeader(((TextElement) storyContentElement).getLevel(), ((TextElement) storyContentElement).getContent())
                );
                storyContentElement.setType("header");
                break;
            case "correction":
                // The correction's text is replaced by the labelled blockquote built from its
                // correction type and its old text.
                storyContentElement = gson.fromJson(itemStoryContent, CorrectionElement.class);
                ((CorrectionElement) storyContentElement).setTextContent(
                        prepareCorrectionData((CorrectionElement) storyContentElement)
                );
                storyContentElement.setType("correction");
                break;
            case "quote":
                // Content is replaced by the blockquote or pull-quote HTML built from the quote's
                // nested text elements and its citation.
                storyContentElement = gson.fromJson(itemStoryContent, QuoteElement.class);
                ((QuoteElement) storyContentElement).setContent(
                        preparePullQuoteData((QuoteElement) storyContentElement)
                );
                storyContentElement.setType("quote");
                break;
            case "table":
                storyContentElement = gson.fromJson(itemStoryContent,Table.class);
                storyContentElement.setType("table");
                break;
            case "divider":
                storyContentElement = gson.fromJson(itemStoryContent, DividerElement.class);
                storyContentElement.setType("divider");
                break;
            case "advertisement":
                storyContentElement = gson.fromJson(itemStoryContent, AdvertisementElement.class);
                storyContentElement.setType("advertisement");
                break;

            case "raw_html":
                // Raw HTML gets the same https rewrite and centring as oembed html, written back
                // to the content field.
                storyContentElement = gson.fromJson(itemStoryContent, RawHtmlElement.class);
                ((RawHtmlElement) storyContentElement).setContent(
                        prepareDataRawHtml(((RawHtmlElement) storyContentElement).getContent())
                );
                storyContentElement.setType("raw_html");
                break;

            case "list":
                // Content is replaced by the nested ul/ol markup built from the list's items.
                storyContentElement = gson.fromJson(itemStoryContent, ListElement.class);
                ((ListElement) storyContentElement).setContent(
                        prepareListData((ListElement) storyContentElement)
                );
                storyContentElement.setType("list");
                break;
        }
        return storyContentElement;
    }

    /**
     * Levels 2 to 6 map to h2 to h6; any other level, including 1, 0 or a negative number, falls
     * back to h2. Example: level 4 and "News" give "<h4>News</h4>".
     */
    private String checkTagHeader(int level, String content){
        switch (level){
            case 2:
                content = "<h2>" + content + "</h2>";
                break;
            case 3:
                content = "<h3>" + content + "</h3>";
                break;
            case 4:
                content = "<h4>" + content + "</h4>";
                break;
            case 5:
                content = "<h5>" + content + "</h5>";
                break;
            case 6:
                content = "<h6>" + content + "</h6>";
                break;
            default:
                content = "<h2>" + content + "</h2>";
        }

        return content;
    }

    /**
     * Resets the shared level counters, then builds the outer open tag, the items and the close
     * tag in that order. The order matters because each checkListTag call moves the counters that
     * later tags read.
     */
    private String prepareListData(ListElement element) {
        //Reset level
        resetLevel();

        String open;
        String close;
        String content = "";

        String typeList = element.getList_type();

        open = checkListTag(true, typeList);

        content += checkListType(element.getItems());

        close= checkListTag(false, typeList);

        return open + content + close;
    }

    /**
     * Walks items in order. An item with text becomes <li>text</li>. An item with no text but
     * child items becomes a nested list of its own list_type, placed directly inside the parent
     * list rather than inside an li. An item with neither adds nothing, and an empty items list
     * yields "".
     */
    private String checkListType(List<Items> items) {
        StringBuilder content = new StringBuilder();
        if(items.size() > 0){
            for (Items item : items) {
                if (!TextUtils.isEmpty(item.getContent())) {
                    content.append("<li>");
                    content.append(item.getContent());
                    content.append("</li>");
                }else if(item.getItems().size() > 0){
                    // Open tag, children, then close tag, so the counters go up before the
                    // children are written and come back down after.
                    content.append(checkListTag(true, item.getList_type()));
                    content.append(checkListType(item.getItems()));
                    content.append(checkListTag(false, item.getList_type()));
                }
            }
        }
        return content.toString();
    }

    /**
     * Any list type other than "unordered", including null, is treated as ordered. Opening raises
     * both the open count and the style level, and closing lowers both. Close tags carry no class,
     * so the level left after a close only matters to the next open tag.
     */
    private String checkListTag(boolean isOpen ,String typeList){
        if(TextUtils.equals(typeList, "unordered")){
            //Open UL
            if(isOpen) {
                countOpenUL++;
                ulLv++;
            }else {
                //Close UL
                countOpenUL--;
                ulLv--;
            }

            //Check max tag UL level
            if(ulLv > BULLET_STYLES_REPEAT_NUM){
                // Wrap after the last style: with three unordered lists open, opening a fourth
                // gives ulLv 4, reset here to 1, so it renders as lv1.
                ulLv = 1;
            }

            // Only a close can bring ulLv to 0, and the level is then rebuilt from the open count.
            // Trace: with four lists open and the fourth at lv1, closing it gives count 3 and ulLv
            // 0, so ulLv becomes 3, matching the third list still open. Closing the outermost list
            // gives count 0 and ulLv 0.
            if(ulLv <= 0){
                if(countOpenUL >= BULLET_STYLES_REPEAT_NUM){
                    ulLv = BULLET_STYLES_REPEAT_NUM;
                }else{
                    ulLv = countOpenUL;
                }
            }

            // Example: the first unordered list opened after a reset gives "<ul class=lv1>", with
            // the class value unquoted.
            return isOpen? "<ul class="+"lv"+String.valueOf(ulLv)+">" : "</ul>";
        }else{
            //Open OL
            if(isOpen) {
                // Same steps as the unordered branch but on separate counters, so ul and ol levels
                // do not mix: a ul nested in an ol still starts at lv1.
                countOpenOL++;
                olLv++;
            }else {
                //Close OL
                countOpenOL--;
                olLv--;
            }

            //Check max tag OL level
            if(olLv > BULLET_STYLES_REPEAT_NUM){
                olLv = 1;
            }

            if(olLv <= 0){
                if(countOpenOL >= BULLET_STYLES_REPEAT_NUM){
                    olLv = BULLET_STYLES_REPEAT_NUM;
                }else{
                    olLv = countOpenOL;
                }
            }

            return isOpen? "<ol class="+"lv"+String.valueOf(olLv)+">" : "</ol>";
        }
    }

    /**
     * Zeroes all four list counters; called at the start of each top-level list so levels from an
     * earlier list do not carry over.
     */
    private void resetLevel(){
        olLv = 0;
        ulLv = 0;
        countOpenUL = 0;
        countOpenOL = 0;
    }

    /**
     * Picks a label from the correction type: "correction" and "clarification" get their own
     * labels, and anything else, including null, gets Editor's Note. The label goes before the
     * text, and both are wrapped in a correction paragraph inside a blockquote; since the label is
     * never empty, the paragraph is always written. Example: type "clarification" and text
     * "Fixed." give "<blockquote><p class=correction><span class=correction>*Clarification:
     * </span>Fixed.</p></blockquote>".
     */
    private String prepareCorrectionData(CorrectionElement storyContentElement) {
        String content = "";

        if (TextUtils.equals(storyContentElement.getCorrectionType(), "correction")) {
            content += "<span class" + "=" + "correction" + ">" + "*Correction: " + "</span>";

        } else if (TextUtils.equals(storyContentElement.getCorrectionType(), "clarification")) {
            content += "<span class" + "=" + "correction" + ">" + "*Clarification: " + "</span>";
        } else {
            content += "<span class" + "=" + "correction" + ">" + "*Editor's Note: " + "</span>";
        }
        content = "<blockquote>" + addDataContent(content + storyContentElement.getTextContent(), "<p class" + "=" + "correction" + ">");

        content += "</blockquote>";

        return content;
    }

    /**
     * A sub type label of "blockquote" gives a plain blockquote with blockquote paragraphs; any
     * other label, including null, gives a pull quote. Each nested element with text becomes one
     * paragraph, and elements without text are dropped.
     */
    private String preparePullQuoteData(QuoteElement storyContentElement) {
        StringBuilder contentTemp = new StringBuilder();
        StringBuilder content;
        if (TextUtils.equals(storyContentElement.getSubTypeLabel(), "blockquote")) {
            content = new StringBuilder("<blockquote>");

            for (TextElement item : storyContentElement.getContent_elements()) {
                contentTemp.append(addDataContent(item.getContent(), "<p class=blockquote>"));
            }

        } else {
            content = new StringBuilder("<blockquote class=pullquote>");
            for (TextElement item : storyContentElement.getContent_elements()) {
                contentTemp.append(addDataContent(item.getContent(), "<p class=pullquote>"));
            }
        }

        // If no element had text, the whole quote is dropped, citation included, and "" is
        // returned.
        if (TextUtils.isEmpty(contentTemp.toString())) {
            return "";
        }
        content.append(contentTemp);

        // A footer with the citation is added only when the citation has text; getCiation() is
        // expected to return an object here.
        if(!TextUtils.isEmpty(storyContentElement.getCiation().getContent())){
            content.append("<footer>");
            content.append("<p>");
            content.append(storyContentElement.getCiation().getContent());
            content.append("</p>");
            content.append("</footer>");
        }

        content.append("</blockquote>");

        return content.toString();
    }

    /**
     * Its only caller passes non-empty content, so the paragraph is always present.
     */
    private String prepareBlockQuoteData(TextElement storyContentElement) {
        String content = "";
        content += "<blockquote>";
        content += addDataContent(storyContentElement.getContent(), "<p class" + "=" + "blockquote" + ">");
        content += "</blockquote>";
        return content;
    }

    /**
     * Returns "" for null or empty content so callers can drop the block; otherwise adds start,
     * which must supply the opening p tag, before the content and the closing </p> after it.
     */
    private String addDataContent(String content, String start) {

        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            content = start + content + "</p>";
        }
        return content;
    }

    //Content raw html
    private String prepareDataRawHtml(String content) {
        // Null or empty input yields ""; otherwise protocol-relative src attributes are switched
        // to https and the whole fragment is wrapped in center tags.
        String contentTemp = "";

        if (!TextUtils.isEmpty(content)) {

            content = content.replaceAll("src=\"//", " src=\"https://");

            contentTemp = "<center>";

            contentTemp += content;

            contentTemp += "</center>";

        }
        return contentTemp;
    }
}
