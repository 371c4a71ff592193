/*
 * Shows news items as rows with a title, a description and an image taken from a resource id. The
 * constructor caches the theme, inflater and typeface. getView fills the text after replacing
 * quote entities, then colors the title bar and the next button, alternating only the button's
 * color.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.news.NewsItem;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list by reference.
	 */
	ArrayList<NewsItem> items = new ArrayList<NewsItem>();
	Context context;
	LayoutInflater inflater;
	ThemeItem theme = new ThemeItem();
	Typeface typeface;

	public NewsAdapter(Activity activity,ArrayList<NewsItem> items) {
		super();
		this.context=activity;
		this.items=items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		theme = CurrencyUtils.getCurrentTheme(activity);

		typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/myfont.ttf");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = inflater.inflate(R.layout.row_news, parent, false);
		
		TextView lbl_news_title = (TextView) rowView.findViewById(R.id.lbl_news_title);
		TextView lbl_news_description = (TextView) rowView.findViewById(R.id.lbl_news_description);
		ImageView img_news = (ImageView) rowView.findViewById(R.id.img_news);
		LinearLayout btn_news_next = (LinearLayout) rowView.findViewById(R.id.btn_news_next);
		LinearLayout layout_news_title = (LinearLayout) rowView.findViewById(R.id.layout_news_title);
		
		// Turns "&quot;" entities into quote marks; other entities are left as they are.
		lbl_news_title.setText(items.get(position).title.replace("&quot;", "\""));
		lbl_news_description.setText(items.get(position).description.replace("&quot;", "\""));
		// imageResId is used as an app drawable resource id; no image is loaded from elsewhere.
		img_news.setImageDrawable(context.getResources().getDrawable(items.get(position).imageResId));
		
		// The title bar gets the second background on both branches; only the next button
		// alternates, second background on even rows and third on odd rows.
		if(position%2==0){
			layout_news_title.setBackgroundColor(theme.secondBgColor);
			btn_news_next.setBackgroundColor(theme.secondBgColor);
		}
		else{
			layout_news_title.setBackgroundColor(theme.secondBgColor);
			btn_news_next.setBackgroundColor(theme.thirdBgColor);
		}
		
		
		lbl_news_description.setTypeface(typeface);
		lbl_news_title.setTypeface(typeface);
		lbl_news_title.setTextColor(theme.screenNameTitleColor);
		// The description text uses the theme's third background color as its font color.
		lbl_news_description.setTextColor(theme.thirdBgColor);
		
		return rowView;
	}

}
