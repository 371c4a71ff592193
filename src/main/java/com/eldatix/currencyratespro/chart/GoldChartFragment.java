/*
 * Shows a line chart of gold prices over a chosen number of days, with period buttons for 7, 30,
 * 90, 180 or 365 days and a radio group of gold units. loadChartData requests history for
 * primaryCurrency and secondaryCurrency through HistoryLoadTask. onRatesLoaded keeps the raw list
 * in cachedRates, converts it with CurrencyUtils.convertGoldUnits for selectedGoldType, and plots
 * it. Picking another unit reconverts cachedRates without a new request, while a period click
 * reports the new span to periodListener and reloads. onCreateView only builds and themes the
 * views, so the first load starts only when loadChartData is called from outside.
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


public class GoldChartFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, HistoryLoadTask.HistoryCallback, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Receives the period in days after each period button click.
     */
    public interface PeriodListener {
        void onPeriodChanged(int period);
    }

    /**
     * onClick calls this without a null check, so it must be assigned before any period button is
     * clicked.
     */
    public PeriodListener periodListener;
    View rootView;
    private LinearLayout loadingLayout;
    LineChart chart;
    RadioGroup goldTypesGroup;
    LinearLayout durationGroup;
    RadioButton ounceButton;
    RadioButton goldBarButton;
    RadioButton gold24Button;
    RadioButton gold22Button;
    RadioButton gold21Button;
    RadioButton gold18Button;
    TextView weekButton;
    TextView monthButton;
    TextView threeMonthsButton;
    TextView sixMonthsButton;
    TextView yearButton;
    TextView loadingLabel;
    /**
     * Days of history to request. It starts at seven, matching the week button that applyTheme
     * marks as picked.
     */
    public int period = 7;
    boolean firstRun = true;
    /**
     * Both must be set before loadChartData runs, since it reads their codes; updateChartData also
     * reads the secondary symbol for the marker.
     */
    public Account primaryCurrency;
    public Account secondaryCurrency;
    /**
     * Passed to convertGoldUnits and to each new ChartMarkerView; onCheckedChanged replaces it
     * with a string resource for the picked unit.
     */
    public String selectedGoldType;
    Typeface typeface;
    /**
     * The unconverted rates from this fragment's last successful load; the gold-type switches
     * convert from it.
     */
    ArrayList<WeightedLabel> cachedRates = new ArrayList<>();
    /**
     * Holds the default until onCreateView loads the current theme, which happens before initViews
     * because initViews reads its font color.
     */
    ThemeItem theme = new ThemeItem();
    LinearLayout mainBackground;


    //region PRIVATE
    private void applyTheme() {
        // The week button and the ounce button start in the picked color. Week and year tint their
        // background drawables while the others get plain colors, the same split that
        // resetPeriodButtons and onClick keep.
        weekButton.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);
        monthButton.setBackgroundColor(theme.secondBgColor);
        threeMonthsButton.setBackgroundColor(theme.secondBgColor);
        sixMonthsButton.setBackgroundColor(theme.secondBgColor);
        yearButton.getBackground().setColorFilter(theme.secondBgColor_filter);
        mainBackground.getBackground().setColorFilter(theme.firstBgColor_filter);
        goldTypesGroup.setBackgroundColor(theme.secondBgColor);
        chart.setBackgroundColor(theme.firstBgColor);
        ounceButton.setBackgroundColor(theme.chartPeriodSliderColor);
    }
    
    private void initViews(View v) {

        // One typeface is shared by the loading label and all eleven buttons.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");
        chart = (LineChart) v.findViewById(R.id.chart1);
        loadingLabel = (TextView) v.findViewById(R.id.lbl_loading);
        durationGroup = (LinearLayout) v.findViewById(R.id.rg_duration);
        loadingLabel.setTypeface(typeface);
        goldTypesGroup = (RadioGroup) v.findViewById(R.id.rg_gold_types);
        loadingLayout = (LinearLayout) v.findViewById(R.id.layout_loading);
        mainBackground = (LinearLayout) v.findViewById(R.id.main_bg);
        ounceButton = (RadioButton) v.findViewById(R.id.rb_ounce);
        goldBarButton = (RadioButton) v.findViewById(R.id.rb_gold_bar);
        gold24Button = (RadioButton) v.findViewById(R.id.rb_gold24);
        gold22Button = (RadioButton) v.findViewById(R.id.rb_gold22);
        gold21Button = (RadioButton) v.findViewById(R.id.rb_gold21);
        gold18Button = (RadioButton) v.findViewById(R.id.rb_gold18);
        weekButton = (TextView) v.findViewById(R.id.rb_week);
        monthButton = (TextView) v.findViewById(R.id.rb_month);
        threeMonthsButton = (TextView) v.findViewById(R.id.rb_3months);
        sixMonthsButton = (TextView) v.findViewById(R.id.rb_6months);
        yearButton = (TextView) v.findViewById(R.id.rb_year);

        // The RadioGroup reports unit changes to onCheckedChanged, and the five period TextViews
        // report to onClick.
        goldTypesGroup.setOnCheckedChangeListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        threeMonthsButton.setOnClickListener(this);
        sixMonthsButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);

        ounceButton.setTypeface(typeface);
        goldBarButton.setTypeface(typeface);
        gold24Button.setTypeface(typeface);
        gold22Button.setTypeface(typeface);
        gold21Button.setTypeface(typeface);
        gold18Button.setTypeface(typeface);
        weekButton.setTypeface(typeface);
        monthButton.setTypeface(typeface);
        threeMonthsButton.setTypeface(typeface);
        sixMonthsButton.setTypeface(typeface);
        yearButton.setTypeface(typeface);

        // These colors come from theme, which onCreateView must load before calling this method.
        weekButton.setTextColor(theme.changeHistoryHeaderFontColor);
        monthButton.setTextColor(theme.changeHistoryHeaderFontColor);
        threeMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        sixMonthsButton.setTextColor(theme.changeHistoryHeaderFontColor);
        yearButton.setTextColor(theme.changeHistoryHeaderFontColor);
        ounceButton.setTextColor(theme.changeHistoryHeaderFontColor);
        goldBarButton.setTextColor(theme.changeHistoryHeaderFontColor);
        gold18Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold21Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold22Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold24Button.setTextColor(theme.changeHistoryHeaderFontColor);
    }

    private void updateChartData(ArrayList<WeightedLabel> rates) {

        // Example: rates 1900, 1910 and 1905 plot as (0, 1900), (1, 1910) and (2, 1905), one
        // evenly spaced point per list item whatever its date.
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < rates.size(); i++) {
            values.add(new Entry(i, rates.get(i).rate));
        }
        LineDataSet set1;

        // The marker is rebuilt on every call, so a unit switch also gets a marker built from the
        // converted list and the new selectedGoldType.
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view, rates, selectedGoldType, secondaryCurrency.symbol, true);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // Later calls replace the values of the one existing data set and notify both the data and
        // the chart so the ranges follow the new values. Styling and listeners in the else branch
        // are set only on the first call.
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
            set1.setHighLightColor(getResources().getColor(R.color.colorWhite));
            set1.setDrawHorizontalHighlightIndicator(false);

            // Gesture and selection listeners are attached only once data first exists.
            chart.setOnChartGestureListener(this);
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            // With scaling off, zero offsets, and the axes, legend and description disabled, the
            // line fills the whole view and the whole period stays in sight.
            chart.setScaleEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.setViewPortOffsets(0f, 0f, 0f, 0f);
            chart.getLegend().setEnabled(false);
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
                // The fill drawable is tinted from the theme entry that also colors the line;
                // older APIs get a plain black fill.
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
     * Called before onCheckedChanged highlights the picked button, so only that unit ends up
     * colored. Text colors are restored as well.
     */
    private void resetGoldTypeButtons() {
        // Clears the highlight behind each unselected gold-type button.
        gold18Button.setBackgroundColor(Color.TRANSPARENT);
        gold21Button.setBackgroundColor(Color.TRANSPARENT);
        gold22Button.setBackgroundColor(Color.TRANSPARENT);
        gold24Button.setBackgroundColor(Color.TRANSPARENT);
        goldBarButton.setBackgroundColor(Color.TRANSPARENT);
        ounceButton.setBackgroundColor(Color.TRANSPARENT);
        gold18Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold21Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold22Button.setTextColor(theme.changeHistoryHeaderFontColor);
        gold24Button.setTextColor(theme.changeHistoryHeaderFontColor);
        goldBarButton.setTextColor(theme.changeHistoryHeaderFontColor);
        ounceButton.setTextColor(theme.changeHistoryHeaderFontColor);
    }
    /**
     * Restores the unpicked state that applyTheme gives four of the period buttons; onClick then
     * colors only the clicked one.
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
        // The range runs from period days before now to one day before a second clock reading.
        // Example: period 30 asks for the thirty days ending yesterday.
        long endTime = CurrencyUtils.nowMillis();
        long startTime = endTime - (period * PrefKeys.ONE_DAY_MILLIS);

        Dimensions startDimensions = CurrencyUtils.parseDateTime(getActivity(), startTime);
        Dimensions endDimensions = CurrencyUtils.parseDateTime(getActivity(), (CurrencyUtils.nowMillis() - PrefKeys.ONE_DAY_MILLIS));

        // Dates are year, month and day joined by hyphens, with month and day passed through
        // padTwoDigits.
        String startDate = startDimensions.year + "-" + CurrencyUtils.padTwoDigits(startDimensions.month) + "-" + CurrencyUtils.padTwoDigits(startDimensions.day);
        String endDate = endDimensions.year + "-" + CurrencyUtils.padTwoDigits(endDimensions.month) + "-" + CurrencyUtils.padTwoDigits(endDimensions.day);

        // Before the first plot the chart is hidden under the loading layout; afterwards the old
        // curve stays visible while loading.
        if (chart.getData() == null) {
            chart.setVisibility(View.INVISIBLE);
        } else {
            chart.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // Every call starts a new task, and its result comes back to onRatesLoaded.
        HistoryLoadTask task = new HistoryLoadTask(getActivity(), startDate, endDate, primaryCurrency.code, secondaryCurrency.code);
        task.listener = this;
        task.execute();
    }
    //endregion


    //region OVERRIDES
    @Override
    //region onRatesLoaded
    public void onRatesLoaded(ArrayList<WeightedLabel> rates) {

        try {
            CurrencyUtils.playSound("updated");
            loadingLayout.setVisibility(View.INVISIBLE);
            // A null result only hides the loading layout; the chart keeps its previous data and
            // no message is shown.
            if (rates != null) {
                // Stored before the local rates variable is reassigned to the converted list, so
                // cachedRates keeps the list as loaded.
                cachedRates = rates;
                // The host sets selectedGoldType before it attaches the fragment.
                rates = CurrencyUtils.convertGoldUnits(getActivity(), rates, selectedGoldType);
                updateChartData(rates);
                chart.setVisibility(View.VISIBLE);
                chart.animateX(getActivity().getResources().getInteger(R.integer.chart_animation_duration));
                chart.invalidate();
            }
        } catch (Exception e) {
        }
    }
    //end region

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        firstRun = false;
        // The checked button is looked up under rootView by the id the group reports.
        RadioButton activeButton = (RadioButton) rootView.findViewById(checkedId);

        // With no network, the tap changes the radio check but not the highlight, selectedGoldType
        // or the chart.
        if (CurrencyUtils.isNetworkAvailable(getActivity())) {
            if (radioGroup.getId() == R.id.rg_gold_types) {
                resetGoldTypeButtons();
                activeButton.setBackgroundColor(theme.chartPeriodSliderColor);

                // Each id maps to a string resource for its unit. An id outside these cases keeps
                // the previous selectedGoldType but still redraws.
                switch (checkedId) {
                    case R.id.rb_gold_bar:
                        selectedGoldType = getString(R.string.gold_bar1);
                        break;
                    case R.id.rb_gold24:
                        selectedGoldType = getString(R.string.gold24_1);
                        break;
                    case R.id.rb_gold22:
                        selectedGoldType = getString(R.string.gold22_1);
                        break;
                    case R.id.rb_gold21:
                        selectedGoldType = getString(R.string.gold21_1);
                        break;
                    case R.id.rb_gold18:
                        selectedGoldType = getString(R.string.gold18_1);
                        break;
                    case R.id.rb_ounce:
                        selectedGoldType = getString(R.string.gold_ounce1);
                        break;
                }
                // No request is made. cachedRates, which is empty until the first successful load,
                // is converted for the new unit and plotted, and that also builds a new marker.
                updateChartData(CurrencyUtils.convertGoldUnits(getActivity(), cachedRates, selectedGoldType));
                chart.invalidate();
            }
        }
    }
    @Override
    public void onClick(View view) {

        // The cast holds because only the five period TextViews register this listener.
        TextView button = (TextView) view;

        resetPeriodButtons();
        // Week and year are tinted through their background drawable, and the other three get a
        // plain color, matching resetPeriodButtons.
        if (button == weekButton || button == yearButton) {
            button.getBackground().setColorFilter(theme.chartPeriodSliderColor_filter);

        } else {
            button.setBackgroundColor(theme.chartPeriodSliderColor);
        }

        // An id outside the five cases leaves period unchanged, yet the listener is still told and
        // a reload still starts.
        switch (view.getId()) {
            case R.id.rb_week:
                period = 7;
                break;
            case R.id.rb_month:
                period = 30;
                break;
            case R.id.rb_3months:
                period = 90;
                break;
            case R.id.rb_6months:
                period = 180;
                break;
            case R.id.rb_year:
                period = 365;
                break;

        }
        // The host hears the new period before the request starts.
        periodListener.onPeriodChanged(period);
        loadChartData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chart_gold, container, false);
        // The theme is loaded before initViews, which sets text colors from it, and before
        // applyTheme.
        theme = CurrencyUtils.getCurrentTheme(getActivity());
        initViews(rootView);
        applyTheme();
        return rootView;
    }
    //region ChartGestureEvents
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Clearing the highlight at gesture end hides the marker once the finger lifts.
        chart.highlightValue(null);
    }
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }
    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }
    @Override
    public void onChartSingleTapped(MotionEvent me2) {
    }
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
    //endregion
    //region ChartSelectionListener
    @Override
    public void onValueSelected(Entry entry, Highlight h) {


    }
    @Override
    public void onNothingSelected() {
    }
    //endregion

//endregion
}
