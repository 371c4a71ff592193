// Stands in for the Parse SDK's ParseACL: the read/write access map stored with an object as its "ACL" field.
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseACL {
    final JSONObject json = new JSONObject();

    public ParseACL(ParseUser owner) {
        if (owner != null) {
            set(owner.getObjectId(), "read", true);
            set(owner.getObjectId(), "write", true);
        }
    }

    public void setPublicReadAccess(boolean allowed) {
        set("*", "read", allowed);
    }

    public void setWriteAccess(ParseUser user, boolean allowed) {
        if (user != null) set(user.getObjectId(), "write", allowed);
    }

    void set(String who, String access, boolean allowed) {
        // A user without an objectId is skipped silently here; the Parse SDK throws
        // IllegalArgumentException for such a user.
        if (who == null) return;
        try {
            JSONObject entry = json.optJSONObject(who);
            if (entry == null) json.put(who, entry = new JSONObject());
            entry.put(access, allowed);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
