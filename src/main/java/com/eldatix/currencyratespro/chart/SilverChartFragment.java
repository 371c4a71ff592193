/*
 * Shows a silver price line chart for a currency pair over a chosen number of days, with a silver
 * type choice that rescales the values. loadHistory turns periodDays into a date range and starts
 * a HistoryLoadTask. Its callback, onRatesLoaded, keeps the raw list in items, converts it with
 * convertSilverUnits for the current silverType and draws it. A period button sets periodDays,
 * notifies the PeriodListener and loads again. A change of silver type only converts the stored
 * items again and redraws, with no new request. The public fields fromCurrency, toCurrency,
 * silverType and periodListener are read along these paths, so the host must set them before a
 * load or a click.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models.Account;
import com.eldatix.currencyratespro.Models.Dimensions;
import com.eldatix.currencyratespro.Models.WeightedLabel;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.markers.ChartMarkerView;
import com.eldatix.currencyratespro.tasks.HistoryLoadTask;

import java.util.ArrayList;

import static com.eldatix.currencyratespro.PrefKeys.ONE_DAY_MILLIS;
import static com.eldatix.currencyratespro.CurrencyUtils.convertSilverUnits;
import static com.eldatix.currencyratespro.CurrencyUtils.getCurrentTheme;
import static com.eldatix.currencyratespro.CurrencyUtils.isNetworkAvailable;
import static com.eldatix.currencyratespro.CurrencyUtils.nowMillis;
import static com.eldatix.currencyratespro.CurrencyUtils.padTwoDigits;
import static com.eldatix.currencyratespro.CurrencyUtils.playSound;

public class SilverChartFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, HistoryLoadTask.HistoryCallback, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds the last unconverted history returned by onRatesLoaded. A change of silver type
     * reconverts this list without reloading, so it must hold raw values and not converted ones.
     */
    ArrayList<WeightedLabel> items = new ArrayList<>();
    Typeface typeface;
    View rootView;
    RadioGroup silverTypeGroup;
    LinearLayout durationGroup;
    RadioButton ounceButton;
    RadioButton silver99_9Button;
    RadioButton silver95_8Button;
    RadioButton silver92_5Button;
    RadioButton silver90Button;
    RadioButton silver80Button;
    TextView weekButton;
    TextView monthButton;
    TextView threeMonthsButton;
    TextView sixMonthsButton;
    TextView yearButton;
    LineChart chart;
    private LinearLayout loadingLayout;
    public Account fromCurrency;
    public Account toCurrency;
    TextView loadingLabel;
    /**
     * Text from a string resource, set from the checked type button. It goes to convertSilverUnits
     * and to the chart marker.
     */
    public String silverType;
    /**
     * How many days back the range starts. The default of 7 matches the week button, which
     * applyTheme shows as selected.
     */
    public int periodDays = 7;
    public PeriodListener periodListener;
    boolean firstRun = true;
    LinearLayout mainBackground;
    ThemeItem theme = new ThemeItem();

    public SilverChartFragment() {
    }

    /**
     * The starting look marks the ounce type and the week period as selected with the slider
     * color. Week and year tint their background drawable with a color filter, while the middle
     * buttons get a plain background color, which replaces their drawable.
     */
    private void applyTheme() {

        mainBackground.getBackground().setColorFilter(theme.firstBgColor_filter);

        // View backgrounds
        silverTypeGroup.setBackgroundColor(theme.secondBgColor);
        chart.setBackgroundColor(theme.firstBgColor);
        ounceButton.setBackgroundColor(theme.chartPeriodSliderColor);

        // Period buttons
        weekButton.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);
        monthButton.setBackgroundColor(theme.secondBgColor);
        threeMonthsButton.setBackgroundColor(theme.secondBgColor);
        sixMonthsButton.setBackgroundColor(theme.secondBgColor);
        yearButton.getBackground().setColorFilter(theme.secondBgColor_filter);

        // Fonts
        weekButton.setTextColor(theme.changeHistoryHeaderFontColor);
        monthButton.setTextColor(theme.changeHistoryHeaderFontColor);
        threeMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        sixMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        yearButton.setTextColor(theme.changeHistoryHeaderFontColor);
        ounceButton.setTextColor(theme.changeHistoryHeaderFontColor);
        silver80Button.setTextColor(theme.changeHistoryHeaderFontColor);
        silver90Button.setTextColor(theme.changeHistoryHeaderFontColor);
        silver92_5Button.setTextColor(theme.changeHistoryHeaderFontColor);
        silver95_8Button.setTextColor(theme.changeHistoryHeaderFontColor);
        silver99_9Button.setTextColor(theme.changeHistoryHeaderFontColor);
    }

    /**
     * Looks up every view, attaches the listeners and sets the shared font on them.
     */
    private void bindViews(View view) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");

        chart = view.findViewById(R.id.chart1);
        durationGroup = view.findViewById(R.id.rg_duration);
        silverTypeGroup = view.findViewById(R.id.rg_silver_types);
        loadingLayout = view.findViewById(R.id.layout_loading);
        mainBackground = view.findViewById(R.id.main_bg);
        loadingLabel = view.findViewById(R.id.lbl_loading);
        loadingLabel.setTypeface(typeface);

        ounceButton = view.findViewById(R.id.rb_ounce);
        silver99_9Button = view.findViewById(R.id.rb_silver99_9);
        silver95_8Button = view.findViewById(R.id.rb_silver95_8);
        silver92_5Button = view.findViewById(R.id.rb_silver92_5);
        silver90Button = view.findViewById(R.id.rb_silver90);
        silver80Button = view.findViewById(R.id.rb_silver80);

        weekButton = view.findViewById(R.id.rb_week);
        monthButton = view.findViewById(R.id.rb_month);
        threeMonthsButton = view.findViewById(R.id.rb_3months);
        sixMonthsButton = view.findViewById(R.id.rb_6months);
        yearButton = view.findViewById(R.id.rb_year);

        // Only the silver type group is listened to as a RadioGroup. The five period views are
        // plain TextViews that go through onClick.
        silverTypeGroup.setOnCheckedChangeListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        threeMonthsButton.setOnClickListener(this);
        sixMonthsButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);

        ounceButton.setTypeface(typeface);
        silver99_9Button.setTypeface(typeface);
        silver95_8Button.setTypeface(typeface);
        silver92_5Button.setTypeface(typeface);
        silver90Button.setTypeface(typeface);
        silver80Button.setTypeface(typeface);
        weekButton.setTypeface(typeface);
        monthButton.setTypeface(typeface);
        threeMonthsButton.setTypeface(typeface);
        sixMonthsButton.setTypeface(typeface);
        yearButton.setTypeface(typeface);
    }

    /**
     * Builds chart entries from the items, using the list index as x and the rate as y. For
     * example, 7 items give x values 0 to 6. When the chart already has a data set, only its
     * values are replaced so the existing styling is kept. Otherwise the set, the chart options,
     * the listeners and the fill are configured once.
     */
    private void drawChart(ArrayList<WeightedLabel> items){
        ArrayList<Entry> values = new ArrayList<>();

        // The rate is used as given. Callers pass the list already converted for the current
        // silverType, so the y values are the converted ones.
        for (int i = 0; i < items.size(); i++) {
            Entry entry = new Entry(i, items.get(i).rate);
            values.add(entry);
        }

        // The marker is rebuilt on every draw with the list and silverType being drawn, so its
        // labels follow the current conversion and not an older one.
        MarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view, items, silverType, toCurrency.symbol, true);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // On later draws only the values change, and both the data and the chart are told so that
        // the axis ranges are recomputed.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet set = new LineDataSet(values, "DataSet 1");

            set.setDrawFilled(true);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setColor(theme.thirdBgColor);
            set.setHighLightColor(getResources().getColor(R.color.colorWhite));
            set.setDrawHorizontalHighlightIndicator(false);

            chart.setOnChartGestureListener(this);
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setScaleEnabled(false);
            chart.getAxisRight().setEnabled(false);
            // Zero offsets, together with the disabled axes, grid, legend and description, let the
            // line fill the whole view.
            chart.setViewPortOffsets(0, 0, 0, 0);
            chart.getLegend().setEnabled(false);
            chart.animateX(getActivity().getResources().getInteger(R.integer.chart_animation_duration));
            chart.setDrawBorders(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.getAxisLeft().setEnabled(false);
            chart.getXAxis().setEnabled(false);

            // fill below the line
            if (Utils.getSDKInt() >= 18) {
                chart.getBackground().setColorFilter(theme.firstBgColor_filter);
                Drawable drawable = getResources().getDrawable(R.drawable.fade);
                drawable.setColorFilter(theme.thirdBgColor_filter);
                set.setFillDrawable(drawable);
            } else {
                set.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
    }

    private void clearPeriodBackgrounds() {
        weekButton.setBackgroundColor(Color.TRANSPARENT);
        monthButton.setBackgroundColor(Color.TRANSPARENT);
        threeMonthsButton.setBackgroundColor(Color.TRANSPARENT);
        sixMonthsButton.setBackgroundColor(Color.TRANSPARENT);
        yearButton.setBackgroundColor(Color.TRANSPARENT);
    }

    private void clearSilverBackgrounds() {
        silver80Button.setBackgroundColor(Color.TRANSPARENT);
        silver90Button.setBackgroundColor(Color.TRANSPARENT);
        silver92_5Button.setBackgroundColor(Color.TRANSPARENT);
        silver95_8Button.setBackgroundColor(Color.TRANSPARENT);
        silver99_9Button.setBackgroundColor(Color.TRANSPARENT);
        ounceButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns all five period buttons to their unselected look, using the same filter-or-color
     * split as applyTheme. clearPeriodBackgrounds, in contrast, makes them transparent.
     */
    private void applyDefaultPeriodBackgrounds() {
        weekButton.getBackground().setColorFilter(theme.secondBgColor_filter);
        monthButton.setBackgroundColor(theme.secondBgColor);
        threeMonthsButton.setBackgroundColor(theme.secondBgColor);
        sixMonthsButton.setBackgroundColor(theme.secondBgColor);
        yearButton.getBackground().setColorFilter(theme.secondBgColor_filter);
    }

    /**
     * Requests history from periodDays days ago up to yesterday. For example, with periodDays 7,
     * the range runs from now minus 7 days to now minus 1 day. Dates are built as
     * year-month-day, with the last two padded to two digits.
     */
    public void loadHistory() {

        Dimensions startDimensions = CurrencyUtils.parseDateTime(getActivity(), nowMillis() - (ONE_DAY_MILLIS * periodDays));
        Dimensions endDimensions = CurrencyUtils.parseDateTime(getActivity(), nowMillis() - ONE_DAY_MILLIS);
        String startDate = startDimensions.year + "-" + padTwoDigits(startDimensions.month) + "-" + padTwoDigits(startDimensions.day);
        String endDate = endDimensions.year + "-" + padTwoDigits(endDimensions.month) + "-" + padTwoDigits(endDimensions.day);

        // If a chart was already drawn, it stays visible behind the loading layout during a
        // reload. On the first load, the empty chart stays hidden until data arrives.
        if (chart.getData() == null) {
            chart.setVisibility(View.INVISIBLE);
        } else {
            chart.setVisibility(View.VISIBLE);
        }

        loadingLayout.setVisibility(View.VISIBLE);
        // Loads asynchronously and reports back through onRatesLoaded. The fromCurrency and
        // toCurrency fields must be set before this call.
        HistoryLoadTask task = new HistoryLoadTask(getActivity(), startDate, endDate, fromCurrency.code, toCurrency.code);
        task.listener = this;
        // There is no check on whether a request is already running, so each period click starts
        // its own task.
        task.execute();
    }

    @Override
    public void onRatesLoaded(ArrayList<WeightedLabel> items) {
        // The loading layout is hidden before the null check, so a null result still removes it
        // and leaves the previous chart as it was.
        try {
            playSound("updated");
            loadingLayout.setVisibility(View.INVISIBLE);
            if (items != null) {
                this.items = items;
                // This rebinds only the parameter. The field set just above still holds the raw
                // list, which a later change of silver type converts again.
                items = convertSilverUnits(getActivity(), items, silverType);
                drawChart(items);
                chart.setVisibility(View.VISIBLE);
                // The animation is restarted for each new data set, not only for the first draw,
                // so every reload animates along x.
                chart.animateX(getActivity().getResources().getInteger(R.integer.chart_animation_duration));
                chart.invalidate();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Clears the highlight when a touch gesture ends, so the marker goes away once the finger
        // lifts.
        chart.highlightValue(null);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    /**
     * Does its work only when a network is available. Without one, nothing is highlighted, and
     * periodDays and silverType keep their values. The branch taken depends on which group fired.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        firstRun = false;
        RadioButton radioButton = rootView.findViewById(resId);
        if (isNetworkAvailable(getActivity())) {
            switch (radioGroup.getId()) {
                case R.id.rg_duration:
                    clearPeriodBackgrounds();
                    radioButton.setBackgroundColor(theme.chartPeriodSliderColor);
                    switch (resId) {
                        case R.id.rb_week:
                            // The days map as week 7, month 30, three months 90, six months 180
                            // and year 365. An id outside these keeps the previous value.
                            periodDays = 7;
                            break;
                        case R.id.rb_month:
                            periodDays = 30;
                            break;
                        case R.id.rb_3months:
                            periodDays = 90;
                            break;
                        case R.id.rb_6months:
                            periodDays = 180;
                            break;
                        case R.id.rb_year:
                            periodDays = 365;
                            break;
                    }
                    // The listener hears about the new period before the reload starts.
                    periodListener.onPeriodSelected(periodDays);
                    loadHistory();
                    break;

                case R.id.rg_silver_types:

                    clearSilverBackgrounds();
                    radioButton.setBackgroundColor(theme.chartPeriodSliderColor);

                    switch (resId) {
                        case R.id.rb_ounce:
                            silverType = getString(R.string.silver_ounce1);
                            break;
                        case R.id.rb_silver80:
                            silverType = getString(R.string.silver80_1);
                            break;
                        case R.id.rb_silver90:
                            silverType = getString(R.string.silver90_1);
                            break;
                        case R.id.rb_silver92_5:
                            silverType = getString(R.string.silver92_5_1);
                            break;
                        case R.id.rb_silver95_8:
                            silverType = getString(R.string.silver95_8_1);
                            break;
                        case R.id.rb_silver99_9:
                            silverType = getString(R.string.silver99_9_1);
                            break;
                    }
                    // Converts from the stored raw items and not from the list on screen, so
                    // switching types several times does not stack one conversion on another.
                    ArrayList<WeightedLabel> convertedItems = convertSilverUnits(getActivity(), items, silverType);
                    drawChart(convertedItems);
                    chart.invalidate();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The cast holds because this listener is set only on the five period TextViews in
        // bindViews.
        TextView button = (TextView) view;

        // First resets all five buttons to the unselected look, then marks only the clicked one.
        applyDefaultPeriodBackgrounds();

        // Week and year are tinted through their background drawable, the same way applyTheme
        // styles them, while the other buttons get a plain color.
        if (button == weekButton || button == yearButton)
            button.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);
        else
            button.setBackgroundColor(theme.chartPeriodSliderColor);

        switch (view.getId()) {
            case R.id.rb_week:
                periodDays = 7;
                break;
            case R.id.rb_month:
                periodDays = 30;
                break;
            case R.id.rb_3months:
                periodDays = 90;
                break;
            case R.id.rb_6months:
                periodDays = 180;
                break;
            case R.id.rb_year:
                periodDays = 365;
                break;
        }
        // For example, the month button sets 30, the listener receives 30, and loadHistory
        // requests now minus 30 days up to now minus 1 day.
        periodListener.onPeriodSelected(periodDays);
        loadHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chart_silver, container, false);
        // Loaded before applyTheme reads it. drawChart and the selection handlers read the same
        // theme later.
        theme = getCurrentTheme(getActivity());

        bindViews(rootView);
        applyTheme();

        return rootView;
    }

    /**
     * Receives the day count each time a period is chosen, before the new history is requested.
     */
    public interface PeriodListener {
        void onPeriodSelected(int days);
    }


}
