/*
 * Lists every currency with a search field and lets the user star or unstar one as a favorite by
 * tapping its row. onCreate loads the full list and builds its adapter before initViews attaches
 * it, then themes the views and loads the banner ad. Each keystroke rebuilds a filtered list and a
 * new adapter, and a tap changes the favorite in storage, in the row's model and in the visible
 * star together.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldatix.currencyratespro.Models.Account;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.CurrenciesAdapter;

import java.util.ArrayList;

public class Activity_currencies extends Activity implements
        TextWatcher,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        View.OnTouchListener
{

    EditText searchField;
    ListView currencyList;

    RelativeLayout searchLayout;

    LinearLayout borderView;

    /**
     * allCurrencies holds the full list from CurrencyUtils; filteredCurrencies holds the last
     * search result and is the list a tap indexes into once it has entries.
     */
    ArrayList<Account> allCurrencies = new ArrayList();
    ArrayList<Account> filteredCurrencies = new ArrayList();

    /**
     * Built in onCreate over allCurrencies before initViews sets it on the list view.
     */
    CurrenciesAdapter currencyAdapter;

    Typeface bodyFont;

    RelativeLayout backButton;
    LinearLayout outerCircleBack;
    LinearLayout innerCircleBack;
    ImageView backImage;

    private TextView copyrightLabel;

    ThemeItem theme = new ThemeItem();

    LinearLayout copyrightBorder;
    LinearLayout bottomContainer;

    TextView titleLabel;

    MyClippedView listContainer;

    LinearLayout listBackground;

    /**
     * Tints views found in initViews with colors from the theme loaded in onCreate, so it has to
     * run after both.
     */
    private void applyTheme() {
        backImage.setColorFilter(theme.screenNameTitleColor);
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        listBackground.setBackgroundColor(theme.firstBgColor);
        borderView.getBackground().setColorFilter(theme.fourthBgColor_filter);
        searchLayout.getBackground().setColorFilter(theme.secondBgColor_filter);
        searchField.getBackground().setColorFilter(theme.secondBgColor_filter);
        titleLabel.setTextColor(theme.screenNameTitleColor);
        listContainer.getBackground().setColorFilter(theme.firstBgColor_filter);
        bottomContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    private Typeface titleFont;

    /**
     * Expects currencyAdapter to exist already, since it is set on the list here; onCreate builds
     * it first.
     */
    private void initViews () {
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        copyrightBorder = (LinearLayout)findViewById(R.id.copyright_border);
        bottomContainer = (LinearLayout)findViewById(R.id.container_bottom);
        listContainer = (MyClippedView) findViewById(R.id.lv_container);
        listBackground = (LinearLayout)findViewById(R.id.currencies_list_bg);
        borderView = (LinearLayout) findViewById(R.id.border);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        currencyList = (ListView) findViewById(R.id.lv_currencies);
        currencyList.setAdapter(currencyAdapter);
        currencyList.setOnItemClickListener(this);
        bodyFont = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        searchField = (EditText) findViewById(R.id.txt_search);
        searchField.setTypeface(bodyFont);
        searchField.addTextChangedListener(this);
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
        innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
        backImage = (ImageView) findViewById(R.id.img_back);
        copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(bodyFont);
        copyrightLabel.setText((getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(Activity_currencies.this, CurrencyUtils.nowMillis()).year));
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lbl_title);
        titleLabel.setTypeface(titleFont);
        // The back button dims to half opacity while pressed through onTouch.
        backButton.setOnTouchListener(this);
    }

    /**
     * Only when dataProvider.pending is true does the banner change: with a purchase id of "-1" it
     * is shown and loaded, otherwise made invisible. Any exception leaves it unchanged.
     */
    private void loadAd() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = (AdView) findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    adView.loadAd(new AdRequest.Builder().build());
                } else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; any other id does nothing.
        if (view.getId() == R.id.btn_back) {
            CurrencyUtils.playSound("tab");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar and fullscreen settings must come before setContentView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_currencies_list);
        theme = CurrencyUtils.getCurrentTheme(this);
        // The full list and its adapter are made before initViews, which hands the adapter to the
        // list view.
        allCurrencies = CurrencyUtils.loadCurrencies(this, false);
        currencyAdapter = new CurrenciesAdapter(this, allCurrencies);
        CurrencyUtils.logEvent(this, "Android_Currencies");
        initViews();
        applyTheme();
        loadAd();
        CurrencyUtils.refreshRatesIfStale(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is turned into an index among the visible rows; with the first
        // visible row at 10, a tap on position 12 reads child 2.
        ImageView starFull = (ImageView)parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(R.id.star_full);
        ArrayList<Account> currencies;
        // After a search the shown rows come from filteredCurrencies, so the tapped position must
        // index that list; before any search it is empty and the full list is used.
        if (filteredCurrencies.size() > 0) {
            currencies = filteredCurrencies;
        } else {
            currencies = allCurrencies;
        }
        if (starFull.getVisibility() == View.VISIBLE) {
            // The star's current visibility decides the direction of the toggle. The stored
            // favorite and the model's favorite flag are updated together.
            CurrencyUtils.removeFavorite(this, currencies.get(position).id);
            currencies.get(position).favorite = false;
            starFull.setVisibility(View.INVISIBLE);
        } else {
            CurrencyUtils.addFavorite(this, currencies.get(position).id);
            currencies.get(position).favorite = true;
            starFull.setVisibility(View.VISIBLE);
        }
        ((CurrenciesAdapter)currencyList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Search ignores case and matches code, isDefault or symbol. Each keystroke builds a new list and
     * a new adapter.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Empty text matches every currency, since contains with an empty string is always true.
        filteredCurrencies = new ArrayList();
        for (int j = 0; j < allCurrencies.size(); j++) {
            // Both sides are uppercased first, so typing "us" becomes "US" and keeps, for example,
            // a currency whose code is "USD".
            if (allCurrencies.get(j).code.toUpperCase().contains(charSequence.toString().toUpperCase()) || allCurrencies.get(j).isDefault.toUpperCase().contains(charSequence.toString().toUpperCase()) || allCurrencies.get(j).symbol.toUpperCase().contains(charSequence.toString().toUpperCase())) {
                filteredCurrencies.add(allCurrencies.get(j));
            }
        }
        // The list view gets a new adapter over filteredCurrencies, so currencyAdapter still wraps
        // the full list; onItemClick therefore refreshes whichever adapter the list view holds.
        currencyList.setAdapter(new CurrenciesAdapter(Activity_currencies.this, filteredCurrencies));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable editable) { }

    /**
     * Pressed views drop to half opacity and return to full on release; returning false lets the
     * click listener still run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
