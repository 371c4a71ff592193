/*
 * Lists currency trends as rows, each with a flag, name, code, a rate in a digital-style font and
 * the time of the rate. One extra tip row follows the last trend. getCount adds one to the trend
 * count and getItemViewType marks that final position as type 1, so the list recycles trend rows
 * and the tip separately. Each timestamp is split by CurrencyUtils.parseDateTime and shown with
 * month names from a string array loaded once in the constructor. The compact flag, fixed at
 * construction, picks which rate and symbol every row shows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.Dimensions;
import com.eldatix.currencyratespro.Models.Trend;

import java.util.ArrayList;

public class WallAdapter extends BaseAdapter {

    ArrayList<Trend> items = new ArrayList<Trend>();
    Typeface typeface;
    Typeface digitalTypeface;
    boolean compact;
    Context context;
    LayoutInflater inflater;
    ThemeItem theme = new ThemeItem();
    String[] months;

    public WallAdapter(Activity context, ArrayList<Trend> trends, boolean compact) {
        this.context = context;
        this.items = trends;
        this.compact = compact;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        months = context.getResources().getStringArray(R.array.arr_months);


        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/myfont.ttf");


        digitalTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/digital7.ttf");



        theme = CurrencyUtils.getCurrentTheme(context);

    }

    @Override
    public int getCount() {
        // With 3 trends this returns 4: positions 0 to 2 are trends and position 3 is the tip.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below items.size() map to a Trend; the tip position has no entry in
        // items.
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list pass getView a convertView inflated from the matching layout for
        // each kind of row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, one past the trends, is the tip row.
        if (position < items.size())
            return 0;
        else
            return 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Trend rows reuse convertView; the tip branch below inflates a new view on every call and
        // ignores it.
        if (getItemViewType(position) == 0) {


            if (vi == null) {
                vi = inflater.inflate(R.layout.row_wall, parent, false);
            }

            RelativeLayout rowBG = (RelativeLayout) vi.findViewById(R.id.layout_currency_list_main);

            TextView lblName = (TextView) vi.findViewById(R.id.lbl_currency_name);
            TextView lblCode = (TextView) vi.findViewById(R.id.lbl_currency_code);

            TextView lblAmount = (TextView) vi.findViewById(R.id.lbl_wall_rate);
            TextView lblAddress = (TextView) vi.findViewById(R.id.lbl_wall_symbol);
            TextView lblDatetime = (TextView) vi.findViewById(R.id.lbl_wall_datetime);

            ImageView imgFlag = (ImageView) vi.findViewById(R.id.img_flag);

            lblName.setText(items.get(position).to.arabicName);
            lblCode.setText(items.get(position).to.code);

            // Compact rows show the rate with the target's symbol; full rows show the inverse rate
            // with the source's symbol.
            if (compact) {
                lblAmount.setText(items.get(position).rate + "");
                lblAddress.setText(items.get(position).to.symbol);
            } else {
                lblAmount.setText(items.get(position).inverseRate + "");
                lblAddress.setText(items.get(position).from.symbol);
            }
            // Even positions use firstBgColor and odd ones changeHistoryAlternateRowBgColor, which
            // gives striped rows.
            if (position % 2 == 0)
                rowBG.setBackgroundColor(theme.firstBgColor);
            else
                rowBG.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);

            Dimensions dimensions = CurrencyUtils.parseDateTime(context, items.get(position).timestamp);

            // month is a 1-based index into arr_months, so 3 selects the third entry; a
            // value of zero or above the array length throws.
            String date = dimensions.day + "-" + months[dimensions.month - 1];
            // The time is the hour and minute, each passed through padTwoDigits, then a space and
            // amPm; it is appended to the date after another space.
            String time = CurrencyUtils.padTwoDigits(dimensions.hour) + ":" + CurrencyUtils.padTwoDigits(dimensions.minute) + " " + dimensions.amPm;

            lblDatetime.setText(date + " " + time);

            // The code is lower-cased before the lookup, so "USD" looks for "flag_small_usd".
            imgFlag.setImageDrawable(context.getResources().getDrawable(CurrencyUtils.getDrawableId(context, "flag_small_" + items.get(position).to.code.toLowerCase())));

            lblCode.setTypeface(typeface);
            lblName.setTypeface(typeface);
            lblDatetime.setTypeface(typeface);

            // Only the amount uses the digital font; every other label uses the regular one.
            lblAmount.setTypeface(digitalTypeface);
            lblAddress.setTypeface(typeface);

            lblName.setTextColor(theme.pickerLine2FontColor);
            lblDatetime.setTextColor(theme.pickerLine2FontColor);

            lblCode.setTextColor(theme.pickerLine1FontColor);
            lblAddress.setTextColor(theme.pickerLine1FontColor);
            lblAmount.setTextColor(theme.pickerLine1FontColor);
        } else {
            vi = inflater.inflate(R.layout.row_currency_text_tip, parent, false);
            TextView lblHelp = (TextView) vi.findViewById(R.id.txt_add_more_currencies);
            lblHelp.setTypeface(typeface);
            // The tip takes the same first-line colour as trend codes and amounts.
            lblHelp.setTextColor(theme.pickerLine1FontColor);

        }


        return vi;


    }
}
