/*
 * Lists currency accounts, each row showing a flag, the code, the name from arabicName and a
 * favorite star, with alternating background colors. The constructor caches the theme, inflater
 * and typeface. getView finds the flag by building a drawable resource name from the currency
 * code, and shows the full star only for favorites.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.Account;

import java.util.ArrayList;

public class CurrenciesAdapter extends BaseAdapter {
	/**
	 * The constructor swaps this for the caller's list by reference, so both sides see the same
	 * entries.
	 */
	ArrayList<Account> items = new ArrayList<Account>();
	Activity activity;
	LayoutInflater inflater;
	ThemeItem theme = new ThemeItem();
	Typeface typeface;

	public CurrenciesAdapter(Activity activity, ArrayList<Account> items) {
		super();
		this.activity = activity;
		this.items = items;
		theme = CurrencyUtils.getCurrentTheme(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/myfont.ttf");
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = inflater.inflate(R.layout.row_currencies, parent,false);

        RelativeLayout layout_currency_list_main=(RelativeLayout)rowView.findViewById(R.id.layout_currency_list_main);
        ImageView star_empty = (ImageView)rowView.findViewById(R.id.star_empty);
        ImageView star_full = (ImageView)rowView.findViewById(R.id.star_full);
        TextView lbl_currency_code = (TextView)rowView.findViewById(R.id.lbl_currency_code);
        TextView lbl_currency_name = (TextView)rowView.findViewById(R.id.lbl_currency_name);
        ImageView img_flag = (ImageView)rowView.findViewById(R.id.img_flag);
        RelativeLayout btn_star = (RelativeLayout)rowView.findViewById(R.id.btn_star);
        Resources res=activity.getResources();
        // Even positions use the first background and odd ones the alternate color, the reverse of
        // the change-history rows.
        if(position%2==0)
        	layout_currency_list_main.setBackgroundColor(theme.firstBgColor);
        else 
        	layout_currency_list_main.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        
        // The resource name is built from the lowercased code, so "USD" becomes "flag_small_usd",
        // then resolved to an id by CurrencyUtils.getDrawableId.
        img_flag.setImageDrawable(res.getDrawable(CurrencyUtils.getDrawableId(activity,"flag_small_"+items.get(position).code.toLowerCase())));
        lbl_currency_name.setText(items.get(position).arabicName);
        lbl_currency_code.setText(items.get(position).code);
        
        
        // The empty star is shown on every row; favorite state is expressed only through the full
        // star's visibility below.
        star_empty.setVisibility(View.VISIBLE);
        
        lbl_currency_code.setTypeface(typeface);
        lbl_currency_name.setTypeface(typeface);
        
        star_full.setColorFilter(theme.fourthBgColor_filter);
        star_empty.setColorFilter(theme.fourthBgColor_filter);
        
        // Both branches set visibility so a recycled row never keeps the previous item's star;
        // INVISIBLE keeps the star's space in the layout, unlike GONE.
        if(items.get(position).favorite){
        	star_full.setVisibility(View.VISIBLE);
        }else{
        	star_full.setVisibility(View.INVISIBLE);
        }
		
		
		return rowView;
	}

}
