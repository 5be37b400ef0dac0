package com.evnovex.pressengine.Networking;

import android.util.Log;

import com.evnovex.pressengine.Model.FeedItems.CreationException;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItemFactory;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * Converts a JSON object into a {@link FeedItem} by handing each of its
 * entries to a {@link FeedItemFactory}. The item created from the last
 * entry is returned, or null if none could be created.
 */

public class ResponseDeserializer implements JsonDeserializer<FeedItem>
{

    @Override
    public FeedItem deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
    {
        Set<Map.Entry<String, JsonElement>> jsonSet = null;
        // When the element cannot be read as an object, jsonSet stays null and the method
        // returns null.
        try { jsonSet = json.getAsJsonObject().entrySet(); }
        catch(JsonParseException | IllegalStateException e)
        {
            Log.e("Philly", e.getLocalizedMessage()+ " Check Feed");
        }

        if(jsonSet != null)
        {
            FeedItemFactory factory = new FeedItemFactory();
            factory.clear();

            FeedItem feedItem = null;

            // Every entry replaces feedItem, so only the item from the last entry that the factory
            // accepts is returned; an empty object yields null.
            for(Map.Entry<String, JsonElement> param:jsonSet)
            {
                //Grab our factory to convert it for us
                try
                {
                    feedItem = factory.createFeedItem(param);
                }
                catch(CreationException e)
                {
                    // A failed entry is logged and skipped, leaving the item from an earlier entry
                    // in place.
                    Log.e("Philly.com", e.getMessage());
                }
            }
            return feedItem;
        }
        else return null;
    }
}
