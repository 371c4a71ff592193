/*
 * Groups a news source's header, footer, URL and name, all starting null.
 */
package com.eldatix.currencyratespro.news;

public class NewsSourceSettings {
 private final String headerText = null;
 String footerText = null;
 String sourceUrl = null;
 String sourceName = null;
}
