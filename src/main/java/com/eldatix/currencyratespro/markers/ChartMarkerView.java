/*
 * Supplies the popup shown over a highlighted point on an MPAndroidChart chart, giving the point's
 * date and its rate between two currencies. The constructor reads the theme and the decimal-places
 * preference, binds the layout's views and tints them. After that, the chart calls refreshContent
 * for each highlighted entry and getOffset to position the popup. The entry's x value is used as
 * an index into the WeightedLabel list given at construction, whose date strings supply the date
 * line.
 */
package com.eldatix.currencyratespro.markers;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;

import java.util.ArrayList;
import java.util.Locale;

public class ChartMarkerView extends MarkerView {

    private TextView dateText;
    private TextView rateText;
    private ArrayList<Models.WeightedLabel> rateEntries = new ArrayList<>();
    LinearLayout topMarker;
    LinearLayout bottomMarker;
    Activity activity;
    LinearLayout borderLayout;
    Typeface typeface;
    PorterDuffColorFilter chartPopupBgFilter;
    PorterDuffColorFilter thirdBgFilter;
    PorterDuffColorFilter borderFilter;
    ThemeItem theme;
    String targetCurrency;
    String baseCurrency;
    String decimals;
    boolean showConverted;

    /**
     * bindViews must run before applyColors, which sets colors on the views it finds. rateEntries
     * and decimals are read only later, in refreshContent.
     */
    public ChartMarkerView(Activity activity, int layoutResource, ArrayList<Models.WeightedLabel> rateEntries,
                           String targetCurrency, String baseCurrency, boolean showConverted) {
        super(activity, layoutResource);
        this.activity = activity;
        this.targetCurrency = targetCurrency;
        this.baseCurrency = baseCurrency;
        this.showConverted = showConverted;
        theme = CurrencyUtils.getCurrentTheme(activity);
        bindViews();
        applyColors();
        this.rateEntries = rateEntries;
        decimals = CurrencyUtils.getPref(activity, PrefKeys.DECIMAL_NUMBERS_KEY);
    }

    private void applyColors(){
        chartPopupBgFilter = new PorterDuffColorFilter(theme.chartPopupBgColor, PorterDuff.Mode.SRC_IN);
        thirdBgFilter = new PorterDuffColorFilter(theme.thirdBgColor, PorterDuff.Mode.SRC_IN);
        borderFilter = new PorterDuffColorFilter(theme.chartPopupBorderColor, PorterDuff.Mode.SRC_IN);
        dateText.setTextColor(theme.chartPopupLine1FontColor);
        rateText.setTextColor(theme.secondFontColor);
        topMarker.getBackground().setColorFilter(chartPopupBgFilter);
        bottomMarker.getBackground().setColorFilter(thirdBgFilter);
        borderLayout.getBackground().setColorFilter(borderFilter);
    }

    /**
     * Expects a year-month-day string split on '-'. The month part is 1-based, so a month of 03
     * selects arr_months[2], and the result reads day, month name, year. A string with fewer than
     * three parts, or a month outside the array's range, throws.
     */
    private String formatDate(String date){
        String[] parts = date.split("-");
        String[] months = activity.getResources().getStringArray(R.array.arr_months);
        return parts[2] + " " + months[Integer.parseInt(parts[1])-1] + " " + parts[0];
    }

    private void bindViews(){
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/myfont.ttf");
        dateText = (TextView) findViewById(R.id.tvContent);
        rateText = (TextView) findViewById(R.id.tvContent1);
        dateText.setTypeface(typeface);
        rateText.setTypeface(typeface);
        topMarker = (LinearLayout) findViewById(R.id.layout_marker_top);
        bottomMarker = (LinearLayout) findViewById(R.id.layout_marker_bottom);
        borderLayout = (LinearLayout) findViewById(R.id.border);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Float rate = e.getY();
        String priceString;
        // The decimals preference is spliced into the pattern as the precision. With decimals 2,
        // base USD, rate 1.2345 and target EUR, the converted form gives "USD 1.23 = EUR" and the
        // other gives "USD 1.23 = 1 EUR". Locale.US keeps the decimal separator a dot whatever the
        // device locale.
        if(showConverted) {
            priceString = String.format(Locale.US, "%s %." + decimals + "f = %s", baseCurrency, rate, targetCurrency);
        }else{
            priceString = String.format(Locale.US, "%s %." + decimals + "f = 1 %s", baseCurrency, rate, targetCurrency);
        }
        rateText.setText(priceString);
        // the entry's x value is the index into rateEntries
        // The x value must be a whole-number index within rateEntries, or get throws.
        dateText.setText(formatDate(rateEntries.get((int) e.getX()).date));
        // Called last, after both texts are set, so the marker is measured and laid out with the
        // new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the popup left by half its width and up by its full height, so its bottom center
        // sits on the highlighted point.
        return new MPPointF(-(getWidth()/2), -getHeight());
    }
}
