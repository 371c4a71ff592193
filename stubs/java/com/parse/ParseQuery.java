// Stands in for the Parse SDK's ParseQuery: equality queries and fetch by id against the stand-in server, with a small result cache.
package com.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
    public enum CachePolicy { CACHE_ELSE_NETWORK }

    static final Map<String, Object[]> CACHE = Collections.synchronizedMap(new HashMap<>());
    final String className;
    final JSONObject where = new JSONObject();
    CachePolicy cachePolicy;
    long maxCacheAge;

    ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        try {
            where.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public void setCachePolicy(CachePolicy policy) {
        cachePolicy = policy;
    }

    public void setMaxCacheAge(long maxAgeInMilliseconds) {
        maxCacheAge = maxAgeInMilliseconds;
    }

    @SuppressWarnings("unchecked")
    T object(JSONObject data) {
        // Results are always plain ParseObjects of the queried class, never instances of a
        // registered subclass as the Parse SDK builds.
        ParseObject object = new ParseObject(className);
        object.data = data;
        return (T) object;
    }

    public List<T> find() throws ParseException {
        String path;
        try {
            path = "classes/" + className + "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ParseException(e.toString());
        }
        Object[] cached = CACHE.get(path);
        JSONObject reply;
        if (cachePolicy != null && cached != null && System.currentTimeMillis() - (Long) cached[0] <= maxCacheAge) {
            reply = (JSONObject) cached[1];
        } else {
            reply = Parse.request("GET", path, null);
            CACHE.put(path, new Object[] {System.currentTimeMillis(), reply});
        }
        JSONArray results = reply.optJSONArray("results");
        List<T> list = new ArrayList<>();
        for (int i = 0; results != null && i < results.length(); i++) list.add(object(results.optJSONObject(i)));
        return list;
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        final String path = "classes/" + className + "/" + objectId;
        Parse.background(() -> Parse.request("GET", path, null), (reply, e) -> callback.done(e == null ? object(reply) : null, e));
    }
}
