/*
 * Turns one Trend into a list of labelled prices, built once in the constructor by passing its
 * rate to buildSilverPrices. getView then formats every price with the decimal-places preference
 * read in that same constructor call. The theme, typeface and target symbol are likewise shared by
 * all rows.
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

/**
 * Adapter listing the unit prices built from a Trend's rate, each shown with the target's
 * symbol after it.
 */
public class RateListAdapter extends BaseAdapter {

    ArrayList<LabeledWeight> items = new ArrayList<LabeledWeight>();
    Typeface typeface;
    Context context;
    LayoutInflater inflater;
    ThemeItem theme = new ThemeItem();
    Trend currency;
    String decimals;

    public RateListAdapter(Activity context, Trend currency) {
        // With a null Trend nothing is set and items stays the empty list, so getCount returns 0
        // and getView is never asked for a row.
        if (currency != null) {
            this.context = context;
            this.currency = currency;
            this.theme = CurrencyUtils.getCurrentTheme(context);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/myfont.ttf");
            items = CurrencyUtils.buildSilverPrices(context, currency.rate);
            // Kept as text and spliced into the format pattern in getView, so it must hold a
            // non-negative whole number.
            decimals = CurrencyUtils.getPref(context, PrefKeys.DECIMAL_NUMBERS_KEY);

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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;

        if (vi == null) {
            vi = inflater.inflate(R.layout.row_silver, viewGroup, false);
        }

            RelativeLayout rowBG = (RelativeLayout) vi.findViewById(R.id.row_bg);
            LinearLayout hDivider = (LinearLayout) vi.findViewById(R.id.h_divider);
            // Every row gets the same background; secondBgColor is used only for the divider line.
            rowBG.setBackgroundColor(theme.firstBgColor);
            hDivider.setBackgroundColor(theme.secondBgColor);

            TextView lblKey = (TextView) vi.findViewById(R.id.lbl_item_name);
            TextView lblValue = (TextView) vi.findViewById(R.id.lbl_item_value);
            lblKey.setText(items.get(i).label);
            // With decimals "2", a price of 1234.5 becomes "1,234.50" followed by a space and the
            // symbol; Locale.US fixes comma grouping and a dot decimal mark whatever the device
            // locale.
            lblValue.setText(String.format(Locale.US, "%,." + decimals + "f", items.get(i).price) + " " + currency.to.symbol);
            lblKey.setTypeface(typeface);
            lblValue.setTypeface(typeface);


        return vi;
    }
}
