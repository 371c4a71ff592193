/*
 * Holds one parsed feed entry: title, link, description and logo drawable id.
 */
package com.eldatix.currencyratespro.news;

public class NewsItem {

	public String title; 
	public String link; 
	public int imageResId; 
	public String description; 
}
