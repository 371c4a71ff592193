/*
 * Shows bank exchange rates from a list of NewsItem models, one row per bank with its name, buy
 * and sell rates to three decimals, and its update time, on alternating background colors. The
 * constructor caches the theme, typeface and inflater, and loads the month-name array. It also
 * reads the current day, month, year and am/pm label through CurrencyUtils.parseDateTime. getView
 * zero-pads those stored date fields on each call and fills the row from the item at its position.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.NewsItem;

import java.util.ArrayList;
import java.util.Locale;

public class EgyptianBankRateAdapter extends BaseAdapter {
	ArrayList<NewsItem> items = new ArrayList<NewsItem>();
	Activity activity;
	LayoutInflater inflater;
	ThemeItem theme = new ThemeItem();
	Typeface typeface;
	String[] months;
	String day,month,year,timeLabel;

	public EgyptianBankRateAdapter(Activity activity, ArrayList<NewsItem> items) {
		super();
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/myfont.ttf");
		theme = CurrencyUtils.getCurrentTheme(activity);
		months = activity.getResources().getStringArray(R.array.arr_months);
		
		// Each of these four lines reads the clock separately through nowMillis, so the four
		// fields come from four separate readings.
		day =CurrencyUtils.parseDateTime(activity, CurrencyUtils.nowMillis()).day+"" ;
		month = CurrencyUtils.parseDateTime(activity, CurrencyUtils.nowMillis()).month+"";
	    year= CurrencyUtils.parseDateTime(activity, CurrencyUtils.nowMillis()).year+"";
	    timeLabel= CurrencyUtils.parseDateTime(activity, CurrencyUtils.nowMillis()).amPm;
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
			rowView = inflater.inflate(R.layout.row_egyptian_bank_rate, parent, false);

		// A single-character value gets a leading zero, as "7" becomes "07"; the result is written
		// back to the field, so after the first call every later call leaves it unchanged, and a
		// four-digit year is never padded.
		day =day.length()==1? "0"+day: day;
		month =month.length()==1? "0"+month: month;
		year =year.length()==1? "0"+year: year;
		
        LinearLayout layout_bank_rate_row=(LinearLayout)rowView.findViewById(R.id.layout_bank_rate_row);
        TextView lbl_bank_name=(TextView)rowView.findViewById(R.id.lbl_bank_name);
        TextView lbl_sell=(TextView)rowView.findViewById(R.id.lbl_sell);
        TextView lbl_buy=(TextView)rowView.findViewById(R.id.lbl_buy);
        TextView lbl_bank_date=(TextView)rowView.findViewById(R.id.lbl_bank_date);
        
        lbl_bank_date.setTextColor(theme.inactiveButtonBorderColor);
        
        // Even positions get the alternate color and odd positions the first background.
        if(position%2==0)
        	layout_bank_rate_row.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        else 
        	layout_bank_rate_row.setBackgroundColor(theme.firstBgColor);
        
        lbl_bank_name.setText(items.get(position).bankName);
        // Rates arrive as strings and are parsed as float before formatting, so "15.7" shows as
        // "15.700"; a non-numeric string makes parseFloat throw NumberFormatException.
        lbl_buy.setText(String.format(Locale.US,"%.3f",Float.parseFloat(items.get(position).buyRate)));
        lbl_sell.setText(String.format(Locale.US,"%.3f",Float.parseFloat(items.get(position).sellRate)));
        
        // The update time is shown exactly as stored on the item, without reformatting.
        lbl_bank_date.setText(items.get(position).updateTime);
        
         
        lbl_bank_name.setTypeface(typeface);
        lbl_buy.setTypeface(typeface);
        
        lbl_sell.setTypeface(typeface);
        lbl_bank_date.setTypeface(typeface);
        
        lbl_bank_name.setTextColor(theme.firstFontColor);
        lbl_buy.setTextColor(theme.firstFontColor);
        lbl_sell.setTextColor(theme.firstFontColor);
		
		return rowView;
	}

}
