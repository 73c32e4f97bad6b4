/*
 * Turns JSON arrays from the server into model lists. Both methods read an array of objects in
 * order and stop at the first JSONException, which they log, returning the objects completed
 * before it.
 */
package com.prisalor.utils;

import com.prisalor.layout.views.shoppingcart.Store;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app server's JSON. Each call returns an empty list for no data and the items read so
 * far for malformed data.
 */
public class JsonParserUtils {

    /**
     * @param json [{"image", "use_in_memory_image", "comments": [{"id", "author", "text", "replies"}]}]
     */
    public static List<FanWallItem> parseFanWallData(String json) {
        List<FanWallItem> items = new ArrayList<FanWallItem>();
        try {
            // A null body, as from a failed request, parses as an empty array and yields an empty
            // list.
            JSONArray walls = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < walls.length(); i++) {
                JSONObject wall = walls.getJSONObject(i);
                // "comments" is required: if walls A, B and C arrive and B has no "comments", only
                // A is returned.
                JSONArray commentsData = wall.getJSONArray("comments");
                List<FanWallComment> comments = new ArrayList<FanWallComment>();
                for (int k = 0; k < commentsData.length(); k++) {
                    JSONObject comment = commentsData.getJSONObject(k);
                    // All four keys are required and "replies" must be a number; one bad comment
                    // drops its whole wall, because the wall is added only after this loop
                    // finishes.
                    comments.add(new FanWallComment(comment.getString("id"), comment.getString("author"),
                            comment.getString("text"), comment.getInt("replies")));
                }
                // image falls back to null and use_in_memory_image to false when missing.
                items.add(new FanWallItem(wall.optString("image", null),
                        wall.optBoolean("use_in_memory_image"), comments));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * @param json [{"store_name", "domain", "api_key", "api_secret"}]
     */
    public static List<Store> parseStoreInfoList(String json) {
        List<Store> stores = new ArrayList<Store>();
        try {
            // A null body gives an empty list here too.
            JSONArray storesData = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < storesData.length(); i++) {
                JSONObject store = storesData.getJSONObject(i);
                // All four keys are required; a store missing one ends parsing there, and the
                // stores before it are kept.
                stores.add(new Store(store.getString("store_name"), store.getString("domain"),
                        store.getString("api_key"), store.getString("api_secret")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stores;
    }
}
