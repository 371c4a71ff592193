/*
 * Displays a list of rate changes between two accounts over roughly the last fifteen days, fetched
 * by a ChartLoadTask. onCreateView inflates the layout, reads the current theme, binds and styles
 * the views, then starts the load. While the load runs, a loading panel is shown and the list is
 * hidden. When the task calls back through onRatesLoaded the two swap, and the rows are handed to
 * a ChangeHistoryAdapter. The pending task is kept in a field so onDestroyView can cancel it.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.MyClippedView;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.ChangeHistoryAdapter;
import com.eldatix.currencyratespro.tasks.ChartLoadTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Shows the rate history between firstCurrency and secondCurrency, loaded in the background by
 * ChartLoadTask.
 */
public class ChangeRatesFragment extends Fragment implements ChartLoadTask.ChartLoadListener {

    ListView ratesList;
    /**
     * firstCurrency and secondCurrency must be set before onCreateView, because loadHistory reads
     * firstCurrency.code and secondCurrency.code.
     */
    public Models.Account firstCurrency;
    public Models.Account secondCurrency;
    LinearLayout loadingLayout;
    Typeface font;
    /**
     * Placeholder until onCreateView replaces it with the current theme; applyTheme reads the
     * replaced value.
     */
    ThemeItem theme = new ThemeItem();
    MyClippedView container;
    TextView dateHeader;
    TextView rateHeader;
    TextView changeHeader;
    TextView changePctHeader;
    TextView loadingLabel;
    ImageView trendIcon;
    LinearLayout headerBackground;
    public long timestamp;
    AVLoadingIndicatorView loadingIndicator;
    ChartLoadTask task;

    /**
     * Recolors the header row and the outer container from theme. It needs bindViews to have run
     * first, since every view it touches is null until then.
     */
    private void applyTheme(){
        headerBackground.getBackground().setColorFilter(theme.changeHistoryHeaderBg_filter);
        changeHeader.setTextColor(theme.changeHistoryHeaderFontColor);
        changePctHeader.setTextColor(theme.changeHistoryHeaderFontColor);
        dateHeader.setTextColor(theme.changeHistoryHeaderFontColor);
        rateHeader.setTextColor(theme.changeHistoryHeaderFontColor);
        trendIcon.setColorFilter(theme.changeHistoryHeaderFontColor_filter);
        container.getBackground().setColorFilter(theme.firstBgColor_filter);
    }

    private void bindViews(View view){
        // The font is created each time the view is built and is shared by the four header labels
        // and the loading label below.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");
        loadingLayout = (LinearLayout) view.findViewById(R.id.layout_loading);
        ratesList = (ListView) view.findViewById(R.id.lv_change_rates);
        dateHeader = (TextView) view.findViewById(R.id.lbl_date_header);
        rateHeader = (TextView) view.findViewById(R.id.lbl_rate_header);
        changeHeader = (TextView) view.findViewById(R.id.lbl_change_header);
        changePctHeader = (TextView) view.findViewById(R.id.lbl_change_pct_header);
        loadingLabel = (TextView) view.findViewById(R.id.lbl_loading);
        trendIcon = (ImageView) view.findViewById(R.id.img_up_down_header);
        headerBackground = (LinearLayout) view.findViewById(R.id.row_bg_header);
        container = (MyClippedView) view.findViewById(R.id.layout_container);
        dateHeader.setTypeface(font);
        rateHeader.setTypeface(font);
        changeHeader.setTypeface(font);
        changePctHeader.setTypeface(font);
        loadingLabel.setTypeface(font);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.loading_indicator);
    }

    /**
     * Builds the date range from the current time: fromDate is now minus 15 times
     * PrefKeys.ONE_DAY_MILLIS, and toDate is now. Both go through the same parse and format calls,
     * so they share one format. The loading panel stays shown and the list hidden until
     * onRatesLoaded reverses this.
     */
    public void loadHistory(){
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout, so nothing shifts when
        // it reappears.
        ratesList.setVisibility(View.INVISIBLE);
        // last 15 days up to now
        String fromDate = CurrencyUtils.formatDate(CurrencyUtils.parseDateTime(getActivity(), CurrencyUtils.nowMillis() - PrefKeys.ONE_DAY_MILLIS * 15L));
        String toDate = CurrencyUtils.formatDate(CurrencyUtils.parseDateTime(getActivity(), CurrencyUtils.nowMillis()));
        task = new ChartLoadTask(getActivity(), fromDate, toDate, firstCurrency.code, secondCurrency.code);
        // The listener is set before execute, so this fragment is registered by the time the task
        // starts.
        task.listener = this;
        task.execute();
    }

    @Override
    public void onRatesLoaded(ArrayList<Models.OhlcItem> rates) {
        CurrencyUtils.playSound("updated");
        loadingLayout.setVisibility(View.INVISIBLE);
        ratesList.setVisibility(View.VISIBLE);
        // A fresh adapter is built on every load, so the list shows only the latest result, with
        // rates labelled by secondCurrency's symbol.
        ChangeHistoryAdapter adapter = new ChangeHistoryAdapter(getActivity(), rates, secondCurrency.symbol);
        ratesList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment manager, not
        // here.
        View layout = inflater.inflate(R.layout.fragment_change_rates, container, false);
        // The theme must be fetched before applyTheme. bindViews must precede both applyTheme and
        // loadHistory, which dereference the bound views.
        theme = CurrencyUtils.getCurrentTheme(getActivity());
        bindViews(layout);
        applyTheme();
        loadHistory();
        CurrencyUtils.logEvent(getActivity(), "Android_change_history");
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the most recent load. task is non-null here because onCreateView calls
        // loadHistory before returning the view.
        task.cancel(true);
    }
}
