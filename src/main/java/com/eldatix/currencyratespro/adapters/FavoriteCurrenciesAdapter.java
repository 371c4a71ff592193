/*
 * Lists favorite currencies and appends one tip row after the last one. getCount reports one more
 * than the list size, and getItemViewType marks positions inside the list as type 0 and the extra
 * position as type 1. Because getViewTypeCount declares both types, the ListView only hands back
 * recycled views of the matching type. getView then either fills a currency row from the list or
 * inflates the tip row.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.eldatix.currencyratespro.Models.Account;

import java.util.ArrayList;

public class FavoriteCurrenciesAdapter extends BaseAdapter {
	ArrayList<Account> items = new ArrayList<Account>();
	Activity activity;
	LayoutInflater inflater;
	ThemeItem theme;
	Typeface typeface;
	public FavoriteCurrenciesAdapter(Activity activity, ArrayList<Account> items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		theme=CurrencyUtils.getCurrentTheme(activity);
		
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/myfont.ttf");
	}

	@Override
	public int getCount() {
		// one extra row at the end for the "add more currencies" tip
		return items.size()+1;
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
	public int getItemViewType(int position) {
		// With three items, positions 0 to 2 are type 0 and position 3, the tip, is type 1.
		return position<items.size()?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
	        
	        View rowView=convertView;
	        if(getItemViewType(position)==0){
	        	
	        	// Only type-0 positions reach this branch, and the ListView recycles views by
	        	// type, so a non-null convertView here is already a currency row.
	        	if (rowView == null)
					rowView = inflater.inflate(R.layout.row_favorite_currencies, parent, false);

	            
	            LinearLayout row_bg=(LinearLayout)rowView.findViewById(R.id.row_bg);
	            LinearLayout flag_border=(LinearLayout)rowView.findViewById(R.id.flag_border);
	            ImageView img_flag=(ImageView)rowView.findViewById(R.id.img_flag);
	            
	            TextView lbl_currency_name=(TextView)rowView.findViewById(R.id.lbl_currency_name);
	            TextView lbl_currency_code=(TextView)rowView.findViewById(R.id.lbl_currency_code);
	            
	            // Logs the flag resource name and position at info level on every bind.
	            Log.i("jdoe","flag_"+items.get(position).code.toLowerCase() + " -- "+position);
	            // The flag name is "flag_" plus the lowercased code, so "EUR" becomes "flag_eur",
	            // resolved through CurrencyUtils.getDrawableId.
	            img_flag.setImageDrawable(activity.getResources().getDrawable(CurrencyUtils.getDrawableId(activity, "flag_"+items.get(position).code.toLowerCase())));
	            
	            
				// Even positions use the second background and odd ones the first.
				if(position%2==0)
					row_bg.setBackgroundColor(theme.secondBgColor);
				else
					row_bg.setBackgroundColor(theme.firstBgColor);
				
				// The border is tinted by applying the theme's filter to the view's existing
				// background drawable, not by swapping in a new drawable.
				Drawable flag_border_drawable = flag_border.getBackground();
				flag_border_drawable.setColorFilter(theme.thirdBgColor_filter);

				lbl_currency_name.setText(items.get(position).arabicName);
				lbl_currency_code.setText(items.get(position).code);
				
				lbl_currency_code.setTypeface(typeface);
				lbl_currency_name.setTypeface(typeface);

				lbl_currency_code.setTextColor(theme.thirdBgColor);
				lbl_currency_name.setTextColor(theme.calcButtonsFontColor);
				
				LinearLayout layout_row_divider=(LinearLayout)rowView.findViewById(R.id.layout_row_divider);
				layout_row_divider.setBackgroundColor(theme.thirdBgColor);
			
			}else{
				
				// The tip row is inflated fresh on every bind and convertView is not reused; only
				// one such position exists.
				rowView = inflater.inflate(R.layout.row_currency_text_tip, parent, false);
				TextView txt_add_more_currencies = (TextView)rowView.findViewById(R.id.txt_add_more_currencies);
				txt_add_more_currencies.setBackgroundColor(theme.firstBgColor);
				
				txt_add_more_currencies.setTypeface(typeface);

			}
			
			return rowView;
	}
	

}
