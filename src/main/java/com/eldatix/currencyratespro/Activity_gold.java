/*
 * Shows the price of gold or silver in one of the user's favorite currencies, as a rate list plus
 * a chart fragment. The metal code comes from the "gold_silver" extra. onCreate loads the
 * favorites, builds and themes the views, and restores the saved currency. It then attaches the
 * chart and fills the list from stored rates through showRates. Picking a currency in the spinner
 * saves it and, when online, starts a RateFetchTask whose onRateFetched callback replaces the list
 * and reloads the chart. onPeriodChanged keeps periodDays in step with the chart's own period
 * choice.
 */
package com.eldatix.currencyratespro;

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
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.CurrencySpinnerAdapter;
import com.eldatix.currencyratespro.adapters.GoldAdapter;
import com.eldatix.currencyratespro.chart.GoldChartFragment;
import com.eldatix.currencyratespro.tasks.RateFetchTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Activity_gold extends Activity implements View.OnClickListener,
        RateFetchTask.RateFetchListener,
        AdapterView.OnItemSelectedListener,
        GoldChartFragment.PeriodListener, View.OnTouchListener {

    Typeface bodyFont;



    RelativeLayout backButton;

    LinearLayout
            outerCircleBack,
            innerCircleBack,
            mainBackground;



    ImageView backImage;
    ListView goldList;
    String goldTypeLabel;
    private Typeface headerFont;
    MyClippedView border;
    TextView titleLabel, priceCurrencyLabel,
            lastUpdateLabel, loadingLabel;
    Spinner spinner;
    /**
     * Starts as an empty Trend so the field is not null before the first fetch; onRateFetched
     * replaces it with each fetched trend.
     */
    Models.Trend lastTrend =  new Models().new Trend();
    String goldCode;
    Models.Account primaryCurrency, secondaryCurrency;
    GoldChartFragment chartFragment;
    AVLoadingIndicatorView loader;
    /**
     * periodDays is set to 7 in onCreate and then follows the chart through onPeriodChanged;
     * selectedIndex is a position in currencies.
     */
    int periodDays,selectedIndex;
    /**
     * onCreate replaces this list with the favorites before initViews runs, so the spinner adapter
     * built in initViews sees the filled list.
     */
    ArrayList<Models.Account> currencies =  new ArrayList<>();
    RelativeLayout lastUpdateContainer;
    RelativeLayout titleBg,spinnerContainer;
    /**
     * onCreate replaces this default with the current theme before applyTheme reads it.
     */
    ThemeItem theme = new ThemeItem();
    private LinearLayout copyrightBorder,bottomContainer;
    private TextView copyrightLabel;

    private void initViews(){
        this.headerFont = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        lastUpdateContainer = findViewById(R.id.last_update_container);
        border = findViewById(R.id.border);
        mainBackground = findViewById(R.id.main_bg);

        goldList = findViewById(R.id.lv_gold);
        spinner = findViewById(R.id.spinner);

        // Reads Spinner's private mPopup to cap the dropdown at 500 px; if the field is absent or
        // is not a ListPopupWindow, the exception is caught and the spinner keeps its default
        // popup height.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.getMessage();
        }

        // The adapter is built over the currencies field as it stands now, so spinner positions
        // match indexes into currencies.
        CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(this,0,currencies,"left",true);

        spinner.setAdapter(adapter);
        spinnerContainer = findViewById(R.id.spinner_container);
        spinner.setOnItemSelectedListener(this);
        titleBg = findViewById(R.id.title_bg);
        bodyFont = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        backButton = findViewById(R.id.btn_back);
        outerCircleBack =  findViewById(R.id.outer_circle_back);
        innerCircleBack =  findViewById(R.id.inner_circle_back);
        backImage = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        titleLabel = findViewById(R.id.lbl_title);
        titleLabel.setTypeface(headerFont);
        priceCurrencyLabel = findViewById(R.id.lbl_price_currency);
        priceCurrencyLabel.setTypeface(bodyFont);
        lastUpdateLabel = findViewById(R.id.lbl_lastupdate);
        lastUpdateLabel.setTypeface(bodyFont);
        loadingLabel = findViewById(R.id.lbl_loading);
        loadingLabel.setTypeface(bodyFont);
        loader = findViewById(R.id.loader_lastupdate);
        copyrightBorder = findViewById(R.id.copyright_border);
        bottomContainer = findViewById(R.id.container_bottom);
        copyrightLabel = findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(bodyFont);
        // The footer text ends with the current year taken from parseDateTime on the present time.
        String copyrightText = getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year;

        copyrightLabel.setText(copyrightText);
        // The touch listener only dims the button while it is pressed; onClick still handles the
        // actual back action.
        backButton.setOnTouchListener(this);
    }

    /**
     * Returns the position of the saved gold currency code among the favorites, or 0 when it is
     * not there. For example, with favorites [EUR, USD], a saved "USD" gives 1 and a saved "GBP"
     * gives 0.
     */
    private int findSelectedIndex(){
        String currencyToSelect = CurrencyUtils.getPref(this,PrefKeys.GOLD_CURRENCY_KEY);

        for(int i=0; i < currencies.size(); i++){
            if(currencies.get(i).code.equals(currencyToSelect)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Touches the ad view only while dataProvider.pending is true: it shows and loads an ad when
     * the purchased-ads preference is "-1", otherwise it hides the view. Any exception is
     * swallowed, so ad problems never stop the screen.
     */
    private void loadAd(){
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView mAdView = findViewById(R.id.adView);
                if(CurrencyUtils.getPref(this,PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }else{
                    mAdView.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Every view used here is found in initViews, so this must run after it.
     */
    private void applyTheme(){
        spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        backImage.setColorFilter(theme.buttonImgColor);
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        titleBg.setBackgroundColor(theme.firstBgColor);
        mainBackground.setBackgroundColor(theme.firstBgColor);
        border.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        lastUpdateContainer.setBackgroundColor(theme.chartPeriodSliderColor);
        bottomContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    /**
     * Timestamp of the stored rate that showRates last displayed.
     */
    long lastUpdateMillis=0;

    /**
     * Asks for stored rates from the metal to a one-element target list holding secondaryCurrency.
     * It uses the first returned trend both for the last-update label, built from its own
     * timestamp, and for the list adapter.
     */
    private void showRates(){
        ArrayList<Models.Trend> rates ;
        ArrayList<Models.Account> targetCurrencies = new ArrayList<>();
        targetCurrencies.add(secondaryCurrency);

        rates = CurrencyUtils.loadExchangeRates(this,primaryCurrency,targetCurrencies);
        lastUpdateMillis = rates.get(0).timestamp;
        Models.Dimensions dimensions = CurrencyUtils.parseDateTime(this,lastUpdateMillis);

        lastUpdateLabel.setText(String.format(getResources().getString(R.string.lastupdate),CurrencyUtils.padTwoDigits(dimensions.day) + "/" + CurrencyUtils.padTwoDigits(dimensions.month) + "/" + dimensions.year,
                CurrencyUtils.padTwoDigits(dimensions.hour) +":"+ CurrencyUtils.padTwoDigits(dimensions.minute) + " " + dimensions.amPm));
        GoldAdapter adapter = new GoldAdapter(this,rates.get(0));
        goldList.setAdapter(adapter);
    }

    /**
     * Stores the chart's chosen period so that the next currency change passes it back to the
     * chart before reloading.
     */
    @Override
    public void onPeriodChanged(int period) {
        this.periodDays = period;
    }

    /**
     * Unlike showRates, the label here is stamped with the current time rather than a timestamp
     * from the trend. The loader is then hidden and the label shown again, undoing what
     * onItemSelected did before starting the task.
     */
    @Override
    public void onRateFetched(Models.Trend trend) {
        lastTrend = trend;
        GoldAdapter adapter = new GoldAdapter(this,trend);
        Models.Dimensions dimensions = CurrencyUtils.parseDateTime(this,CurrencyUtils.nowMillis());

        lastUpdateLabel.setText(String.format(getResources().getString(R.string.lastupdate),CurrencyUtils.padTwoDigits(dimensions.day) + "/" + CurrencyUtils.padTwoDigits(dimensions.month) + "/" + dimensions.year,
                CurrencyUtils.padTwoDigits(dimensions.hour) +":"+ CurrencyUtils.padTwoDigits(dimensions.minute) + " " + dimensions.amPm));

        loadingLabel.setVisibility(View.INVISIBLE);
        loader.setVisibility(View.INVISIBLE);
        lastUpdateLabel.setVisibility(View.VISIBLE);
        goldList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled: it plays the tab sound and closes the screen.
        switch (v.getId()) {
            case R.id.btn_back:
                CurrencyUtils.playSound("tab");
                finish();break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gold);
        this.theme = CurrencyUtils.getCurrentTheme(this);
        CurrencyUtils.logEvent(this,"Android_Gold");
        goldTypeLabel = getString(R.string.gold_ounce1);
        periodDays = 7;

        // Only the value "gold" selects XAU; any other value selects XAG.
        Object pageType =  getIntent().getExtras().get("gold_silver");
        if(pageType.equals("gold")){
            goldCode = "XAU";
        }else{
            goldCode = "XAG";
        }
        // With no favorites, a warning dialog opens and USD becomes the only choice. With a single
        // non-USD favorite, USD is appended, so [EUR] becomes [EUR, USD], while [USD] stays as it
        // is.
        this.currencies = CurrencyUtils.loadFavoriteCurrencies(this);
        if(this.currencies.size() == 0){
            Intent intent = new Intent(this, Dialog.class);
            intent.putExtra("title",getResources().getString(R.string.warning));
            intent.putExtra("body",getResources().getString(R.string.nofavorites));
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
            currencies.add(CurrencyUtils.getCurrencyByCode(this,"USD"));
        }else{
            if(currencies.size() == 1 && !currencies.get(0).code.equals("USD")){
                currencies.add(CurrencyUtils.getCurrencyByCode(this,"USD"));
            }
        }
        // Must follow the favorites load, because initViews builds the spinner adapter over
        // currencies.
        initViews();
        applyTheme();
        loadAd();
        CurrencyUtils.refreshRatesIfStale(this);
        selectedIndex = findSelectedIndex();
        // primaryCurrency is the metal and secondaryCurrency the selected favorite; together they
        // set the direction of both the list and the chart.
        primaryCurrency = CurrencyUtils.findCurrencyByCode(this,goldCode);
        secondaryCurrency = currencies.get(selectedIndex);

        chartFragment =  new GoldChartFragment();
        chartFragment.periodListener = this;
        chartFragment.period = periodDays ;
        chartFragment.primaryCurrency = primaryCurrency;
        chartFragment.secondaryCurrency = currencies.get(this.selectedIndex);
        chartFragment.selectedGoldType = goldTypeLabel;
        // The chart gets its currencies, period and gold type before it is attached, so it can
        // render without a separate call.
        getFragmentManager().beginTransaction().replace(R.id.container_gold_chart_fragment,chartFragment).commit();

        // The item listener is already attached in initViews, so the spinner's selection report
        // runs onItemSelected, which can start a network fetch.
        spinner.setSelection(selectedIndex);
        // Fills the list at once from stored rates, so there is something on screen before any
        // fetch returns.
        showRates();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Saving the code here is what lets findSelectedIndex restore this choice the next
            // time the screen opens.
            CurrencyUtils.setPref(this,PrefKeys.GOLD_CURRENCY_KEY,currencies.get(position).code );
            this.selectedIndex = position;
            this.secondaryCurrency = currencies.get(position);

        //refresh rates
        if(CurrencyUtils.isNetworkAvailable(this)) {
            lastUpdateLabel.setVisibility(View.INVISIBLE);
            loadingLabel.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
            // The task fetches the metal-to-selected-currency rate and reports back through
            // onRateFetched, because the listener is set before execute.
            RateFetchTask task = new RateFetchTask(this,goldCode, currencies.get(position).code);
            task.listener = this;
            task.execute();

            // Only the secondary currency, period and gold type are refreshed on the chart; its
            // primary currency stays the metal set in onCreate.
            chartFragment.secondaryCurrency = currencies.get(this.selectedIndex);
            chartFragment.period = this.periodDays;
            chartFragment.selectedGoldType = goldTypeLabel;
            chartFragment.loadChartData();
        }else{
            // When offline, the list falls back to stored rates and a warning dialog explains that
            // no connection was found.
            showRates();
            Intent intent = new Intent(this, Dialog.class);
            intent.putExtra("title",getResources().getString(R.string.warning));
            intent.putExtra("body",getResources().getString(R.string.nointernetconnection));
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the touched view to half opacity on press and restores it on release or cancel;
        // returning false leaves the event to the click listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.5f);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setAlpha(1.0f);
        return false;
    }
}
