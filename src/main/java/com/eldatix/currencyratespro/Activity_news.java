/*
 * Shows a themed list of news headlines from the feed sources enabled in preferences. onCreate
 * themes the views, turns the enabled source flags into a list of feed URLs and starts a
 * NewsLoadTask, showing a spinner until onNewsLoaded receives the items. The loaded list is kept
 * both in the adapter and in newsItems, so a tapped row's position picks the item whose link and
 * title open in Activity_news_webview.
 */
package com.eldatix.currencyratespro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.NewsAdapter;
import com.eldatix.currencyratespro.news.NewsItem;
import com.eldatix.currencyratespro.news.NewsLoadTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Handles its own task callback, back-button clicks and touches, and list row taps.
 */
public class Activity_news extends Activity implements NewsLoadTask.NewsLoadListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    ListView newsList;
    TextView lblTitle;
    RelativeLayout btnBack;
    LinearLayout outerCircleBack, innerCircleBack;
    ImageView imgBack;
    Typeface customTypeface;
    AVLoadingIndicatorView avNewsLoading;
    LinearLayout mainBg;
    MyClippedView border, borderBg;
    LinearLayout copyrightBorder;
    LinearLayout containerBottom;
    /**
     * Built once in onCreate; each enabled source adds one URL in a fixed order, and the list is
     * never empty when the task starts.
     */
    ArrayList<String> feedUrls = new ArrayList<String>();
    /**
     * Stays empty until onNewsLoaded replaces it with the same list given to the adapter.
     */
    ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
    ThemeItem theme = new ThemeItem();
    private Typeface baderTypeface;
    private TextView lblCopyright;

    /**
     * Uses the filters already held by ThemeItem rather than building new ones; must run after
     * bindViews, which looks up every view used here.
     */
    private void applyThemeColors() {
        // Change the color of background by applying color filter
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        imgBack.setColorFilter(theme.buttonImgColor_filter);

        // Applying theme color for headers and backgrounds
        mainBg.setBackgroundColor(theme.firstBgColor);
        border.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        borderBg.getBackground().setColorFilter(theme.firstBgColor_filter);
        containerBottom.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);

    }

    /**
     * A source is included only when its preference reads exactly "1"; any other value leaves it
     * out. Example: with only the CNN and KSA keys set to "1", feedUrls holds two URLs, CNN first.
     */
    private void buildNewsSourceList() {
        if (CurrencyUtils.getPref(this, PrefKeys.JAZEERA_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_jsc));
        if (CurrencyUtils.getPref(this, PrefKeys.CNN_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_cnn));
        if (CurrencyUtils.getPref(this, PrefKeys.BBC_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_bbc));
        if (CurrencyUtils.getPref(this, PrefKeys.KSA_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_ksa));
        if (CurrencyUtils.getPref(this, PrefKeys.UAE_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_uae));
        if (CurrencyUtils.getPref(this, PrefKeys.EGY_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_egy));
        if (CurrencyUtils.getPref(this, PrefKeys.BAH_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_bh));
        if (CurrencyUtils.getPref(this, PrefKeys.KWT_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_kw));
        if (CurrencyUtils.getPref(this, PrefKeys.QTR_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_qtr));
        if (CurrencyUtils.getPref(this, PrefKeys.IRAQ_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_ir));
        if (CurrencyUtils.getPref(this, PrefKeys.JORDAN_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_mubasher_jor));
        if (CurrencyUtils.getPref(this, PrefKeys.FRANCE_KEY).equals("1"))
            feedUrls.add(getResources().getString(R.string.news_france24));

        // If no source is enabled, fall back to BBC
        if (feedUrls.isEmpty())
            feedUrls.add(getResources().getString(R.string.news_bbc));
    }

    private void bindViews() {
        baderTypeface = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");

        // Get news list ListView from layout
        newsList = (ListView) findViewById(R.id.lv_news);
        newsList.setOnItemClickListener(this);

        lblTitle = (TextView) findViewById(R.id.lbl_title);
        btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
        innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        lblTitle.setTypeface(baderTypeface);

        avNewsLoading = (AVLoadingIndicatorView) findViewById(R.id.av_news_loading);

        mainBg = (LinearLayout) findViewById(R.id.main_bg);

        border = (MyClippedView) findViewById(R.id.border);
        borderBg = (MyClippedView) findViewById(R.id.border_bg);
        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        lblCopyright = (TextView) findViewById(R.id.lbl_copyright);


        lblCopyright.setTypeface(customTypeface);
        lblCopyright.setText(getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year);
        btnBack.setOnTouchListener(this);
    }

    @Override
    public void onNewsLoaded(ArrayList<NewsItem> feed) {
        // Plays the update sound and hides the spinner before showing the items.
        CurrencyUtils.playSound("updated");
        // Keeping this reference lets onItemClick map a row position to the item the adapter
        // shows.
        newsItems = feed;

        avNewsLoading.setVisibility(View.INVISIBLE);
        NewsAdapter adapter = new NewsAdapter(this, feed);

        newsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back button uses this listener.
        if (view.getId() == R.id.btn_back) {
            CurrencyUtils.playSound("tab");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the window feature requires; the fullscreen flag
        // hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news);
        CurrencyUtils.logEvent(this, "Android_News");
        // Read after setContentView here but still before bindViews and applyThemeColors, which
        // depend on it.
        theme = CurrencyUtils.getCurrentTheme(this);

        bindViews();
        applyThemeColors();

        buildNewsSourceList();

        // Start loading the news of the selected sources
        NewsLoadTask newsLoadTask = new NewsLoadTask(this, feedUrls);
        // With this activity as listener the task reports through onNewsLoaded; the spinner shown
        // below stays until then.
        newsLoadTask.listener = this;

        newsLoadTask.execute();
        avNewsLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CurrencyUtils.playSound("tab");
        Intent intent = new Intent(this, Activity_news_webview.class);
        // position indexes newsItems, which matches the adapter rows because both come from the
        // same feed list.
        intent.putExtra("url", newsItems.get(position).link);
        // Turns HTML quote entities left in feed titles into quote marks for the page title.
        intent.putExtra("title", newsItems.get(position).title.replace("&quot;", "\""));
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.5f);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setAlpha(1f);
        // Returning false keeps the click listener working after the alpha change.
        return false;
    }
}
