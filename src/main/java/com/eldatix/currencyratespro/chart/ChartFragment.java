/*
 * Shows a line chart of the exchange rate between primaryCurrency and secondaryCurrency over a
 * chosen number of days, with five period buttons that pick 7, 30, 90, 180 or 365 days.
 * onCreateView finds the views, themes them and starts the first load. Each period click recolors
 * the buttons, stores the new span in periodDays and starts another load. loadChartData builds the
 * date range and runs a HistoryLoadTask whose result comes back to onRatesLoaded, which plots it
 * through updateChartData and attaches a marker built from the same list.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.markers.ChartMarkerView;
import com.eldatix.currencyratespro.tasks.HistoryLoadTask;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for chart gestures, value selection, history results and the
 * period buttons, so all of those callbacks share the fields below.
 */
public class ChartFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, HistoryLoadTask.HistoryCallback, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private LineChart chart;
    /**
     * Both currencies must be assigned before onCreateView runs: the first loadChartData call
     * reads their codes for the request, and onRatesLoaded reads their symbols for the marker.
     */
    public Account primaryCurrency;
    public Account secondaryCurrency;
    /**
     * Days of history to request; until a period button is pressed it is the week that the
     * week button shows as picked.
     */
    public long periodDays = 7;
    /**
     * The loading layout is shown while a request runs; the no-data layout is shown only after a
     * load returns null.
     */
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    View rootView;
    TextView weekButton;
    TextView monthButton;
    TextView threeMonthsButton;
    TextView sixMonthsButton;
    TextView yearButton;
    LinearLayout durationGroup;
    TextView loadingLabel;
    LinearLayout chartSeparator;
    Typeface typeface;
    LinearLayout mainBackground;
    /**
     * Starts as a default ThemeItem and is replaced by the current theme at the top of initViews,
     * before any color is read from it.
     */
    ThemeItem theme = new ThemeItem();


    //region PRIVATE
    private void applyTheme() {
        // Runs after initViews, which fills every view field used here. The week button starts in
        // the picked color. Week and year are tinted through a color filter on their background
        // drawable, while the middle three get a plain background color; resetPeriodButtons and
        // onClick keep the same split.
        mainBackground.getBackground().setColorFilter(theme.firstBgColor_filter);
        weekButton.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);
        monthButton.setBackgroundColor(theme.secondBgColor);
        threeMonthsButton.setBackgroundColor(theme.secondBgColor);
        sixMonthsButton.setBackgroundColor(theme.secondBgColor);
        yearButton.getBackground().setColorFilter(theme.secondBgColor_filter);

        weekButton.setTypeface(typeface);
        monthButton.setTypeface(typeface);
        threeMonthsButton.setTypeface(typeface);
        sixMonthsButton.setTypeface(typeface);
        yearButton.setTypeface(typeface);

        chartSeparator.setBackgroundColor(theme.mainContainerBorderColor);
        chart.getBackground().setColorFilter(theme.firstBgColor_filter);
        durationGroup.getBackground().setColorFilter(theme.firstBgColor_filter);
        weekButton.setTextColor(theme.changeHistoryHeaderFontColor);
        monthButton.setTextColor(theme.changeHistoryHeaderFontColor);
        threeMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        sixMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        yearButton.setTextColor(theme.changeHistoryHeaderFontColor);
    }

    private void initViews() {

        // Loaded first so the colors are ready for applyTheme and for the data set that
        // updateChartData builds later.
        theme = CurrencyUtils.getCurrentTheme(getActivity());

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.layout_nodatefound);
        loadingLabel = (TextView) rootView.findViewById(R.id.lbl_loading);
        durationGroup = (LinearLayout) rootView.findViewById(R.id.rg_duration);
        chartSeparator = (LinearLayout) rootView.findViewById(R.id.chart_separator);

        // One typeface object is created here and shared by the loading label and, through
        // applyTheme, the five period buttons.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");
        loadingLabel.setTypeface(typeface);
        mainBackground = (LinearLayout) rootView.findViewById(R.id.main_bg);

        chart = (LineChart) rootView.findViewById(R.id.chart1);
        weekButton = (TextView) rootView.findViewById(R.id.rb_week);
        monthButton = (TextView) rootView.findViewById(R.id.rb_month);
        threeMonthsButton = (TextView) rootView.findViewById(R.id.rb_3months);
        sixMonthsButton = (TextView) rootView.findViewById(R.id.rb_6months);
        yearButton = (TextView) rootView.findViewById(R.id.rb_year);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        threeMonthsButton.setOnClickListener(this);
        sixMonthsButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
    }

    /**
     * Plots one point per rate, using the list index as x and the rate as y, so points are
     * evenly spaced whatever dates they came from. An empty list gives a data set with no entries.
     */
    private void updateChartData(ArrayList<WeightedLabel> rates) {

        // Example: rates 3.1, 3.2 and 3.0 become the entries (0, 3.1), (1, 3.2) and (2, 3.0).
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < rates.size(); i++) {
            values.add(new Entry(i, rates.get(i).rate));
        }
        LineDataSet set1;

        // After the first load the chart already holds one data set, so its values are swapped in
        // place. Both the data object and the chart are notified so the ranges follow the new
        // values. The styling and listeners in the else branch are applied only once.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawFilled(true);
            set1.setDrawValues(false);
            set1.setDrawCircles(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(theme.thirdBgColor);
            // The highlight line is drawn in white and only vertically, since the horizontal
            // indicator is turned off.
            set1.setHighLightColor(getResources().getColor(R.color.colorWhite));
            set1.setDrawHorizontalHighlightIndicator(false);

            // Listeners are registered here, so gestures and selections are reported only after
            // data has first been set.
            chart.setOnChartGestureListener(this);
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            // Scaling is off, so the whole period always fits the width, while touch stays on so a
            // value can be highlighted and its marker shown.
            chart.setScaleEnabled(false);
            chart.getAxisRight().setEnabled(false);
            // Zero offsets, together with the disabled axes, legend and description, let the line
            // fill the view edge to edge.
            chart.setViewPortOffsets(0f, 0f, 0f, 0f);
            chart.getLegend().setEnabled(false);
            // The first build animates here, and onRatesLoaded animates again after each load.
            chart.animateX(getActivity().getResources().getInteger(R.integer.chart_animation_duration));
            chart.setDrawBorders(false);
            chart.setDrawGridBackground(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.getAxisLeft().setEnabled(false);
            chart.getXAxis().setEnabled(false);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = getResources().getDrawable(R.drawable.fade);
                // The fill drawable is tinted from the same theme entry that colors the line;
                // below API 18 a plain black fill is used instead.
                drawable.setColorFilter(theme.thirdBgColor_filter);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(dataSets);
            chart.setData(data);
        }
    }

    /**
     * Paints all five period buttons in the unpicked color so onClick can then mark only the
     * clicked one. The drawable-filter versus plain-color split must match applyTheme.
     */
    private void resetPeriodButtons() {
        weekButton.getBackground().setColorFilter(theme.secondBgColor_filter);
        monthButton.setBackgroundColor(theme.secondBgColor);
        threeMonthsButton.setBackgroundColor(theme.secondBgColor);
        sixMonthsButton.setBackgroundColor(theme.secondBgColor);
        yearButton.getBackground().setColorFilter(theme.secondBgColor_filter);
    }
//endregion


    //region PUBLIC
    public void loadChartData() {

        // The range runs from periodDays before now to one day before a second clock reading.
        // Example: with periodDays 7 the start is seven days back and the end is yesterday.
        // periodDays is a long, so the product stays in long arithmetic.
        long endTime = CurrencyUtils.nowMillis();
        long startTime = endTime - (periodDays * PrefKeys.ONE_DAY_MILLIS);

        Dimensions startDimensions = CurrencyUtils.parseDateTime(getActivity(), startTime);
        Dimensions endDimensions = CurrencyUtils.parseDateTime(getActivity(), (CurrencyUtils.nowMillis() - PrefKeys.ONE_DAY_MILLIS));

        // Both dates are sent as year, month and day joined by hyphens, with month and day passed
        // through CurrencyUtils.padTwoDigits.
        String startDate = startDimensions.year + "-" + CurrencyUtils.padTwoDigits(startDimensions.month) + "-" + CurrencyUtils.padTwoDigits(startDimensions.day);
        String endDate = endDimensions.year + "-" + CurrencyUtils.padTwoDigits(endDimensions.month) + "-" + CurrencyUtils.padTwoDigits(endDimensions.day);

        // Before the first successful load the empty chart stays hidden behind the loading layout;
        // on later loads the previous curve stays visible until new data arrives.
        if (chart.getData() == null) {
            chart.setVisibility(View.INVISIBLE);
        } else {
            chart.setVisibility(View.VISIBLE);
        }
        // Clears a no-data message left by an earlier null result.
        noDataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // A new task starts on every call, including a repeat click on the same period, and each
        // result arrives at onRatesLoaded through listener.
        HistoryLoadTask task = new HistoryLoadTask(getActivity(), startDate, endDate, primaryCurrency.code, secondaryCurrency.code);
        task.listener = this;
        task.execute();
    }

    //endregion


    //region OVERRIDES

    @Override
    //region onRatesLoaded
    public void onRatesLoaded(ArrayList<WeightedLabel> result) {
        try {
            CurrencyUtils.playSound("updated");
            loadingLayout.setVisibility(View.INVISIBLE);
            // A null result shows the no-data layout and leaves the chart as it was. An empty list
            // is still plotted, as a data set with no entries.
            if (result != null) {
                updateChartData(result);
                chart.setVisibility(View.VISIBLE);

                // A fresh marker is built on each load from the list just plotted, together with
                // both currency symbols.
                ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view, result, primaryCurrency.symbol, secondaryCurrency.symbol, false);
                mv.setChartView(chart); // For bounds control
                chart.setMarker(mv); // Set the marker to the chart
                // Animating on every successful load replays the draw-in for new data, not only
                // for the first build.
                chart.animateX(getActivity().getResources().getInteger(R.integer.chart_animation_duration));
                chart.invalidate();
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
    //end region

    @Override
    public void onClick(View view) {

        // The cast holds because initViews registers this listener only on the five period
        // TextViews.
        TextView button = (TextView) view;
        resetPeriodButtons();

        // Week and year are tinted through their background drawable and the middle three get a
        // plain color, matching resetPeriodButtons.
        if (button == weekButton || button == yearButton) {
            button.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);

        } else {
            button.setBackgroundColor(theme.chartPeriodSliderColor);
        }

        // An id outside the five cases leaves periodDays unchanged, but a load still starts below.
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
        loadChartData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before applyTheme and loadChartData, because both use the fields it
        // fills.
        rootView = inflater.inflate(R.layout.fragment_chart, container, false);
        initViews();
        applyTheme();
        // The first load starts as soon as the view exists, using whatever periodDays holds at
        // that moment.
        loadChartData();
        CurrencyUtils.logEvent(getActivity(), "Android_chart");
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    //region ChartGestureEvents

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);
        // Clearing the highlight when a gesture ends hides the marker as soon as the finger lifts.
        chart.highlightValue(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me2) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    //endregion

    //region ChartSelectionListener

    @Override
    public void onValueSelected(Entry entry, Highlight h) {
        Log.i("Entry selected", entry.toString());
        Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax() + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
    //endregion

//endregion
}
