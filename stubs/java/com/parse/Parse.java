// Stands in for the Parse SDK's entry point: keeps the configuration and talks JSON to the stand-in server's /parse/ endpoints.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Parse {
    static Configuration configuration;
    static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "parse");
        t.setDaemon(true);
        return t;
    });

    public static void initialize(Configuration configuration) {
        Parse.configuration = configuration;
    }

    public static Context getApplicationContext() {
        return configuration == null ? null : configuration.builder.context;
    }

    interface Work {
        JSONObject run() throws ParseException;
    }

    interface Done {
        void done(JSONObject reply, ParseException e);
    }

    // Runs the work off the main thread and hands its outcome to the main looper.
    static void background(Work work, Done done) {
        EXECUTOR.execute(() -> {
            JSONObject reply = null;
            ParseException error = null;
            try {
                reply = work.run();
            } catch (ParseException e) {
                error = e;
            }
            final JSONObject r = reply;
            final ParseException e = error;
            new Handler(Looper.getMainLooper()).post(() -> done.done(r, e));
        });
    }

    static JSONObject request(String method, String path, String body) throws ParseException {
        if (configuration == null) throw new ParseException("Parse is not initialized");
        String server = configuration.builder.server;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/") + path).openConnection();
            c.setRequestMethod(method);
            // Only the app id and client key are sent, and never the logged-in user's session
            // token, which the Parse SDK adds to its requests.
            c.setRequestProperty("X-Parse-Application-Id", configuration.builder.applicationId);
            c.setRequestProperty("X-Parse-Client-Key", configuration.builder.clientKey);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // Only the server's error text is kept, with no error code, unlike the Parse SDK's
                // ParseException, which carries one through getCode.
                if (code >= 400) throw new ParseException(reply.optString("error", "HTTP " + code));
                return reply;
            }
        } catch (IOException | JSONException e) {
            throw new ParseException(e.toString());
        }
    }

    public static class Configuration {
        final Builder builder;

        Configuration(Builder builder) {
            this.builder = builder;
        }

        public static class Builder {
            final Context context;
            String applicationId, clientKey, server;

            public Builder(Context context) {
                this.context = context.getApplicationContext();
            }

            public Builder applicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder clientKey(String clientKey) {
                this.clientKey = clientKey;
                return this;
            }

            public Builder server(String server) {
                this.server = server;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
