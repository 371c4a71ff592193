/*
 * Loads a theme from an XML resource in res/raw and turns it into a ThemeItem. The constructor
 * opens the resource named by themeName. loadTheme parses it, and readTheme collects every key and
 * string element into two parallel lists, then maps each key onto the ThemeItem field of the same
 * name through reflection. Values that are not hex colors are treated as keys of other entries and
 * resolved through findColorfromXML. The stream is closed after one load, so a second loadTheme
 * call on the same instance has no open stream to read.
 */
package com.eldatix.currencyratespro.Themes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemesOperations {

    /**
     * keys and values are matched by index, so the XML must give exactly one string element after
     * each key; an extra or missing value shifts every later pair onto the wrong key.
     */
    ArrayList<String> keys = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();

    String themeName;

    private static final String TAG_DICT = "dict";
    private static final String TAG_key = "key";
    private static final String TAG_value = "string";

    /**
     * A null namespace makes parser.require accept the tag in any namespace.
     */
    private final String ns = null;

    InputStream in;

    public ThemesOperations(Context selectedContext, String themeName) {

        // themeName must name a raw resource. getIdentifier returns 0 for an unknown name, and
        // opening resource 0 throws Resources.NotFoundException from the constructor.
        this.themeName = themeName;
        in = (selectedContext.getResources().openRawResource(selectedContext.getResources().getIdentifier(themeName, "raw", selectedContext.getPackageName())));
    }

    /**
     * Returns the value of the last entry with the given key, or "-1" when there is none.
     */
    private String findColorfromXML(String key) {

        // "-1" is not a valid hex color, so a failed lookup makes the parse in readTheme throw.
        String finalColor = "-1";

        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key)) {
                finalColor = values.get(i);
            }
        }

        return finalColor;

    }

    private ThemeItem readTheme(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, ns, TAG_DICT);

        ThemeItem newThemeItem = new ThemeItem();

        // The loop runs to the end of the document rather than to the closing dict, so key and
        // string elements inside nested elements land in the same flat lists; other tags are
        // ignored.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name){
                case TAG_value:
                    values.add( readValue(parser));
                    break;
                case TAG_key:
                    keys.add( readKey(parser));
                    break;
            }

        }

        newThemeItem.filename = this.themeName;

        for (int i = 0; i < keys.size(); i++) {

            Field field = null;
            Field filter_field = null;
            try {
                field = newThemeItem.getClass().getField(keys.get(i));
                // This lookup throws NoSuchFieldException for keys without a _filter twin. That
                // skips the entry before anything is written, including String fields such as
                // en_name.
                filter_field = newThemeItem.getClass().getField(keys.get(i) + "_filter");

                int newColor = -1;

                // a value may be a color or the key of another color, up to two levels deep
                try {
                    // Example: buttonBgColor maps to firstBgColor, and firstBgColor maps to
                    // 1A2B3C. Parsing #firstBgColor throws, the first lookup returns 1A2B3C, and
                    // that parses. The exception from the last fallback parse is not caught here,
                    // so an unresolved value ends loadTheme.
                    newColor = Color.parseColor("#" + values.get(i));
                } catch (Exception e) {
                    try {
                        newColor = Color.parseColor("#" + findColorfromXML(values.get(i)));
                    } catch (Exception ee) {
                        newColor = Color.parseColor("#" + findColorfromXML(findColorfromXML(values.get(i))));
                    }
                }

                field.set(newThemeItem, newColor);
                filter_field.set(newThemeItem, new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        return newThemeItem;
    }

    // Reads the text of a <key> element.
    private String readKey(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_key);
        String key = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, TAG_key);
        return key;

    }

    // Extracts the text content of the current element.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element the next event is END_TAG rather than TEXT, so "" is returned with
        // the parser already on the end tag the caller requires. Otherwise nextTag moves past the
        // text to that closing tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private String readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_value);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, TAG_value);
        return value;

    }



    public ThemeItem loadTheme() throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root element before readTheme checks that it is dict.
            parser.nextTag();
            return readTheme(parser);
        } finally {
            // The stream is closed whether parsing returns or throws, including when a color fails
            // to resolve.
            in.close();
        }

    }
}
