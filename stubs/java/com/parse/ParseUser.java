// Stands in for the Parse SDK's ParseUser: sign-up and log-in against the stand-in server's /parse/users and /parse/login.
package com.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParseUser extends ParseObject {
    /**
     * The current user is held only in memory, so it is gone after a process restart, unlike the
     * Parse SDK, which keeps it on disk.
     */
    static ParseUser current;

    public ParseUser() {
        super("_User");
    }

    @Override
    String path() {
        return "users";
    }

    public static ParseUser getCurrentUser() {
        return current;
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void signUpInBackground(final SignUpCallback callback) {
        final String body = data.toString();
        Parse.background(() -> Parse.request("POST", path(), body), (reply, e) -> {
            if (e == null) {
                merge(reply);
                current = this;
            }
            callback.done(e);
        });
    }

    public static void logInInBackground(final String username, final String password, final LogInCallback callback) {
        Parse.background(() -> {
            try {
                return Parse.request("GET", "login?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"), null);
            } catch (UnsupportedEncodingException e) {
                throw new ParseException(e.toString());
            }
        }, (reply, e) -> {
            ParseUser user = null;
            if (e == null) {
                user = new ParseUser();
                user.data = reply;
                current = user;
            }
            callback.done(user, e);
        });
    }

    public static void logOut() {
        current = null;
    }

    public static void logOutInBackground() {
        logOut();
    }
}
