/*
 * Downloads each feed URL in turn on a background thread, parses it with DOM, and turns every item
 * element into a NewsItem tagged with its feed's logo. A feed that fails to download or parse
 * prints its stack trace and adds nothing, while the remaining feeds still load. The combined list
 * goes to the listener on the UI thread, so the listener must be set before execute.
 */
package com.eldatix.currencyratespro.news;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NewsLoadTask extends AsyncTask<Void,Void,ArrayList<NewsItem>> {
	
	/**
	 * Accumulates items from all feeds in feed order and is returned as the task result.
	 */
	ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>(); 
	ArrayList<String> feedUrls = new ArrayList<String>();
	
	public NewsLoadListener listener;
	
	Context context;


	public interface NewsLoadListener { 
		
		public void onNewsLoaded(ArrayList<NewsItem> newsItems); 
	}
	
	public NewsLoadTask(Context context, ArrayList<String> urls) {
		this.context = context;
		this.feedUrls = urls;
		
	}
	
	/**
	 * Compares the URL with string resources; any URL that matches none of them gets the final
	 * drawable.
	 */
	private int getImageForLogo(String feedUrl) {
		
		if (feedUrl.equals(context.getResources().getString(R.string.news_bbc)))
			return (R.drawable.bbc);
		else if (feedUrl.equals(context.getResources().getString(R.string.news_cnn)))
			return (R.drawable.cnn);
		else if (feedUrl.equals(context.getResources().getString(R.string.news_france24)))
			return (R.drawable.france24);
		else if (feedUrl.equals(context.getResources().getString(R.string.news_jsc)))
			return (R.drawable.jazeera);
		else
			return (R.drawable.mubasher);
		
	}
	
	private String childText(Element entry, String tag) {
		NodeList nodes = entry.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so the first match in document order is
		// used, even if nested.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
	
	@Override
	protected ArrayList<NewsItem> doInBackground(Void... params) {
		
		for (int k=0; k<feedUrls.size(); k++) { 
		try {
			
			URL url = new URL(feedUrls.get(k));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep the parser from fetching external entities where it supports that
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			//create a new DocumentBuilder to get instances of document from XML
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc;
			// The stream is closed even when parsing throws.
			try (InputStream inputStream = url.openConnection().getInputStream()) {
				//apply xml parsing on readed stream
				doc = db.parse(inputStream); 
			}
			//list of nodes that is in doc
			
			NodeList nodeItemList = doc.getElementsByTagName("item"); 
		
		
		
		
		
		
			for(int i=0; i<nodeItemList.getLength(); i++) {
				Element entry = (Element)nodeItemList.item(i); 
				int imageLogo = getImageForLogo(feedUrls.get(k));
				// A missing or empty title, link or description gives "".
				String title = childText(entry, "title");
				String link = childText(entry, "link");
				String description = childText(entry, "description");
				NewsItem item = new NewsItem();
				item.title = title;
				item.link = link;
				item.description = description;
				item.imageResId = imageLogo;
				newsItems.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		}
		
		
		return newsItems;
	}
	@Override
	protected void onPostExecute(ArrayList<NewsItem> result) {
		
		super.onPostExecute(result);
		
		// Runs on the UI thread; the listener is called without a null check.
		listener.onNewsLoaded(result);
	}

	
	
}
