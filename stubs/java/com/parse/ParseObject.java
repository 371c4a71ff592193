// Stands in for the Parse SDK's ParseObject: one object of a class, kept by the stand-in server under /parse/classes/<Class>.
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class ParseObject {
    final String className;
    JSONObject data = new JSONObject();

    public ParseObject(String className) {
        this.className = className;
    }

    String path() {
        return "classes/" + className;
    }

    public void put(String key, Object value) {
        try {
            // A null value removes the key here, as org.json does, where the Parse SDK's put
            // rejects null with IllegalArgumentException.
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(String key) {
        return data.opt(key);
    }

    public String getString(String key) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumber(String key) {
        Object value = data.opt(key);
        return value instanceof Number ? (Number) value : null;
    }

    public boolean getBoolean(String key) {
        return data.optBoolean(key);
    }

    public String getObjectId() {
        return data.optString("objectId", null);
    }

    public Date getUpdatedAt() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(data.optString("updatedAt"));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public void setACL(ParseACL acl) {
        put("ACL", acl.json);
    }

    void merge(JSONObject reply) {
        for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, reply.opt(key));
        }
    }

    JSONObject write(String id, String body) throws ParseException {
        return Parse.request(id == null ? "POST" : "PUT", path() + (id == null ? "" : "/" + id), body);
    }

    public void save() throws ParseException {
        // Every field held is sent, including ones the server set, rather than only the changed
        // keys as the Parse SDK does.
        merge(write(getObjectId(), data.toString()));
    }

    public void saveInBackground(final SaveCallback callback) {
        final String id = getObjectId(), body = data.toString();
        Parse.background(() -> write(id, body), (reply, e) -> {
            if (e == null) merge(reply);
            if (callback != null) callback.done(e);
        });
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void delete() throws ParseException {
        Parse.request("DELETE", path() + "/" + getObjectId(), null);
    }
}
