/*
 * Binds a list of Trade alerts to ListView rows, one row per list element. The constructor reads
 * the current theme once and builds a color filter and a typeface from it, and every getView call
 * reuses them. getView inflates or recycles a row, fills in the currency pair, operator and
 * amount, and styles the row with theme colors. Taps on the alarm and delete icons go to the
 * public listener field, so the caller must assign it before any row can be tapped.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.Trade;

import java.util.ArrayList;
import java.util.Locale;

public class AlertsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list by reference, so the adapter and caller
	 * share one list; caller edits show after notifyDataSetChanged.
	 */
	ArrayList<Trade> items = new ArrayList<Trade>();
	Activity activity;
	LayoutInflater inflater;
	Typeface typeface;
	/**
	 * Assigned from outside; both click handlers call it directly, so it must be non-null by the
	 * time a row is tapped.
	 */
	public AlertActionListener listener;
	/**
	 * SRC_IN keeps the icon's shape (its alpha) and paints it entirely in the theme's first
	 * background color.
	 */
	private PorterDuffColorFilter colorFilter;
	ThemeItem theme = new ThemeItem();
	public AlertsAdapter(Activity activity,ArrayList<Trade> items) {
		super();
		this.activity=activity;
		this.items=items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The theme is read once here, so a theme change only shows in rows once a new adapter is
		// built.
		theme=CurrencyUtils.getCurrentTheme(activity);
		colorFilter= new PorterDuffColorFilter(theme.firstBgColor,
				PorterDuff.Mode.SRC_IN);
		
		// The font asset is loaded once per adapter rather than once per row.
		typeface= Typeface.createFromAsset( activity.getAssets(),"fonts/jfflat.ttf");
		
	}
	
	/**
	 * Both callbacks receive the item's id; the toggle passes the current active flag, not the new
	 * state.
	 */
	public interface AlertActionListener {
		void onAlarmToggled(String alertId,boolean active);
		void onDeleteRequested(String  alertId);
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
		// A recycled row keeps whatever it showed before, so every label, color and icon below is
		// set again on each call.
		if (rowView == null) 
			rowView = inflater.inflate(R.layout.row_alerts, parent, false);
        
        TextView lbl_currency_code1 = (TextView)rowView.findViewById(R.id.lbl_currency_code1);
        TextView lbl_currency_code2 = (TextView)rowView.findViewById(R.id.lbl_currency_code2);
        TextView lbl_operator = (TextView)rowView.findViewById(R.id.lbl_operator);
        TextView lbl_value = (TextView)rowView.findViewById(R.id.lbl_value);
        
        lbl_currency_code1.setTypeface(typeface);
        lbl_currency_code2.setTypeface(typeface);
        
        lbl_value.setTypeface(typeface);
        
        ImageView img_alarm = (ImageView)rowView.findViewById(R.id.img_alarm);
        ImageView img_delete = (ImageView)rowView.findViewById(R.id.img_delete);
        // Listeners are reassigned on every bind, so a recycled row always reports the position it
        // was last bound to, and the item is looked up at click time.
        img_alarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click sound plays before the callback runs.
				CurrencyUtils.playSound("tab");
				
				listener.onAlarmToggled(items.get(position).id,items.get(position).active);
			}
		});
        
        img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CurrencyUtils.playSound("tab");
				
				listener.onDeleteRequested(items.get(position).id);
			}
		});
        
        lbl_currency_code1.setText(items.get(position).fromCurrency);
        lbl_currency_code2.setText(items.get(position).toCurrency);
        // the stored operator is displayed inverted
        lbl_operator.setText(items.get(position).condition.equals(">")?"<":">");
        // Locale.US keeps a dot as the decimal separator on every device; for example, 3.75 is
        // shown as "3.750".
        lbl_value.setText(String.format(Locale.US,"%.3f", items.get(position).amount));
        
        
        // The alarm icon follows the item's active flag; the listener decides the new state and
        // the list must be rebound for the icon to change.
        int img_alarm_drawable=items.get(position).active?R.drawable.alarm_active:R.drawable.alarm_inactive;
        
        
        lbl_currency_code1.setBackgroundColor(theme.secondBgColor);
        lbl_currency_code2.setBackgroundColor(theme.secondBgColor);
        
        lbl_currency_code1.setTextColor(theme.screenNameTitleColor);
        lbl_currency_code2.setTextColor(theme.screenNameTitleColor);
        
        lbl_value.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        lbl_value.setTextColor(theme.firstFontColor);
        
        lbl_operator.setBackgroundColor(theme.fifthBgColor);
        lbl_operator.setTextColor(theme.firstFontColor);
        
        img_alarm.setImageDrawable(activity.getResources().getDrawable(img_alarm_drawable));
        img_alarm.setBackgroundColor(theme.fifthBgColor);
        img_alarm.setColorFilter(colorFilter);
		
		return rowView;
	}
	
	

}
