/*
 * Lists gold prices derived from a Trend's exchange rate. The constructor builds LabeledWeight
 * items with CurrencyUtils.buildGoldPrices and reads the decimal-places preference. getView then
 * prints each label and its price with that many decimals, followed by the target currency's
 * symbol.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.LabeledWeight;
import com.eldatix.currencyratespro.Models.Trend;

import java.util.ArrayList;
import java.util.Locale;

public class GoldAdapter extends BaseAdapter {
	ArrayList<LabeledWeight> items = new ArrayList<LabeledWeight>();
	Context context;
	LayoutInflater inflater;
	Typeface typeface;
	ThemeItem theme = new ThemeItem();
	Trend source;
	String decimals;
	public GoldAdapter(Activity activity, Trend source) {
		super();
		// With a null source nothing is set up and items stays empty, so getCount returns 0 and
		// the ListView never calls getView.
		if (source != null) {
			this.context = activity;
			this.source = source;
			theme = CurrencyUtils.getCurrentTheme(activity);
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			typeface = Typeface.createFromAsset(activity.getAssets(),
					"fonts/myfont.ttf");
			items = CurrencyUtils.buildGoldPrices(activity, source.rate);
			// The preference is kept as a string and spliced straight into the format pattern
			// below.
			decimals=CurrencyUtils.getPref(activity, PrefKeys.DECIMAL_NUMBERS_KEY);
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
			rowView = inflater.inflate(R.layout.row_gold, parent, false);

		

		RelativeLayout row_bg = (RelativeLayout) rowView
				.findViewById(R.id.row_bg);
		LinearLayout h_divider = (LinearLayout) rowView
				.findViewById(R.id.h_divider);
		// Every row gets the same background and divider colors; these rows do not alternate.
		row_bg.setBackgroundColor(theme.firstBgColor);
		h_divider.setBackgroundColor(theme.secondBgColor);

		TextView lbl_item_name = (TextView) rowView
				.findViewById(R.id.lbl_item_name);
		TextView lbl_item_value = (TextView) rowView.findViewById(R.id.lbl_item_value);
		
		lbl_item_name.setText(items.get(position).label);
		// With decimals "2" and price 12345.678 the pattern is "%,.2f", giving "12,345.68" plus a
		// space and the symbol; a preference that is not a digit string makes the pattern invalid
		// and String.format throws.
		lbl_item_value.setText(String.format(Locale.US,"%,."+decimals+"f",items.get(position).price)+" "+source.to.symbol);

		lbl_item_name.setTypeface(typeface);
		lbl_item_value.setTypeface(typeface);

		return rowView;
	}

}
