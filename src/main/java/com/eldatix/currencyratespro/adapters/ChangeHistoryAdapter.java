/*
 * Shows a history of OhlcItem entries as rows with alternating colors, each giving a date, the
 * rate prefixed by the base currency, and the change and percent change with an up, equal or down
 * icon. getView picks the icon and colors from the sign of changePercent and stores that sign in
 * the lastSign field. The same call then uses it to print both change values as magnitudes. The
 * theme, typeface and inflater are prepared once in the constructor.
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
import com.eldatix.currencyratespro.Models.OhlcItem;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeHistoryAdapter extends BaseAdapter {
	ArrayList<OhlcItem> items = new ArrayList<OhlcItem>();
	Activity activity;
	LayoutInflater inflater;
	String baseCurrency;
	/**
	 * Set and read within a single getView call; between calls it holds the sign of the last row
	 * bound. It is taken from changePercent only, and is also applied to change.
	 */
	int lastSign=1;
	Typeface typeface;
	ThemeItem theme;
	public ChangeHistoryAdapter(Activity activity,ArrayList<OhlcItem> items,String baseCurrency) {
		super();
		// Any exception during setup is caught and discarded, leaving every field assigned after
		// the failing step null.
		try {
        this.activity=activity;
		this.items=items;
		this.baseCurrency=baseCurrency;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/myfont.ttf");
		theme=CurrencyUtils.getCurrentTheme(activity);
        
		}catch (Exception e)
		{
		}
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
			rowView = inflater.inflate(R.layout.row_change_rate, parent, false);

        LinearLayout row_bg=(LinearLayout)rowView.findViewById(R.id.row_bg);
        
        // Even positions get the alternate color and odd ones the first background, so position 0
        // is alternate and position 1 is plain.
        if(position%2==0)
        	row_bg.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        else 
        	row_bg.setBackgroundColor(theme.firstBgColor);
        
        TextView lbl_date=(TextView)rowView.findViewById(R.id.lbl_date);
        TextView lbl_rate=(TextView)rowView.findViewById(R.id.lbl_rate);
        TextView lbl_change=(TextView)rowView.findViewById(R.id.lbl_change);
        TextView lbl_change_pct=(TextView)rowView.findViewById(R.id.lbl_change_pct);
        ImageView img_up_down=(ImageView)rowView.findViewById(R.id.img_up_down);
        lbl_date.setTextColor(theme.changeHistoryDateFontColor);
        lbl_rate.setTextColor(theme.changeHistoryPriceFontColor);
        
        // For example, changePercent -0.5 with change -0.0123 takes the down branch and sets
        // lastSign to -1, so the row prints 0.0123 and 0.5000.
        float changePercent=items.get(position).changePercent;
        if(changePercent>0){
        	img_up_down.setImageResource(R.drawable.change_up);
        	lbl_change.setTextColor(theme.changeHistoryUpColor);
        	lbl_change_pct.setTextColor(theme.changeHistoryUpColor);
        	lastSign=1;
        }
        else if(changePercent==0){
        	img_up_down.setImageResource(R.drawable.change_equal);
        	lbl_change.setTextColor(theme.changeHistoryPriceFontColor);
        	lbl_change_pct.setTextColor(theme.changeHistoryPriceFontColor);
        	lastSign=1;
        }
        else 
        {
        	img_up_down.setImageResource(R.drawable.change_down);
        	lbl_change.setTextColor(theme.changeHistoryDownColor);
        	lbl_change_pct.setTextColor(theme.changeHistoryDownColor);
        	lastSign=-1;
        }
        
        lbl_change.setTypeface(typeface);
        lbl_rate.setTypeface(typeface);
        lbl_change_pct.setTypeface(typeface);
        lbl_date.setTypeface(typeface);
        
        lbl_date.setText(items.get(position).date);
        // For example, base "USD" and rate 3.67251 give "USD 3.6725"; Locale.US fixes the dot
        // separator.
        lbl_rate.setText(baseCurrency+" "+String.format(Locale.US,"%.4f",items.get(position).rate));
        // Multiplying by lastSign shows magnitudes only, e.g. a change of -0.0123
        // prints 0.0123; direction is carried by the icon and color.
        lbl_change.setText(String.format(Locale.US,"%.4f",items.get(position).change*lastSign));
        // The percent sign comes before the number, as in "% 1.2500" for a change of 1.25 percent.
        lbl_change_pct.setText("% "+String.format(Locale.US,"%.4f",items.get(position).changePercent*lastSign));
		
		return rowView;
	}

}
