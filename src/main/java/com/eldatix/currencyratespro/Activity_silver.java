/*
 * Shows the price of gold or silver against a currency chosen from the user's favorites. The
 * "gold_silver" extra picks the metal: "gold" selects XAU and any other value selects XAG.
 * onCreate builds the currency list, restores the saved selection, attaches a SilverChartFragment
 * set up with metal, currency, period and ounce label, and fills the rate list from stored rates
 * through refreshList. Choosing a currency in the spinner saves it. When online, it starts a
 * RateFetchTask whose onRateFetched replaces the list, and reloads the chart. When offline, it
 * refills the list from stored rates and shows a warning. The fragment reports period changes
 * through onPeriodSelected, and the next reload reuses that period.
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
import com.eldatix.currencyratespro.adapters.RateListAdapter;
import com.eldatix.currencyratespro.chart.SilverChartFragment;
import com.eldatix.currencyratespro.tasks.RateFetchTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Activity_silver extends Activity implements View.OnClickListener, RateFetchTask.RateFetchListener, AdapterView.OnItemSelectedListener, SilverChartFragment.PeriodListener, View.OnTouchListener {

    MyClippedView priceBorder;
    private LinearLayout copyrightBorder;
    private LinearLayout containerBottom;
    private TextView copyrightLabel;
    Typeface typeface;
    RelativeLayout backButton;
    LinearLayout outerCircleBack;
    LinearLayout innerCircleBack;
    LinearLayout mainBg;
    ImageView backImage;
    ListView silverList;
    TextView titleLabel;
    TextView priceCurrencyLabel;
    Spinner currencySpinner;
    RelativeLayout spinnerContainer;
    RelativeLayout lastUpdateContainer;
    RelativeLayout titleBg;
    Models.Account metalInfo;
    Models.Account selectedCurrency;
    /**
     * An index into currencies, shared by the spinner position, the selected currency and the
     * chart's target currency.
     */
    int selectedIndex;
    SilverChartFragment chartFragment;
    /**
     * Replaced by each non-null trend delivered to onRateFetched.
     */
    Models.Trend history = new Models().new Trend();
    ArrayList<Models.Account> currencies = new ArrayList<>();
    String metalCode;
    /**
     * A chart period in days, passed to the fragment as periodDays. It starts at 7 and is updated
     * by the fragment.
     */
    int chartPeriod;
    String ounceLabel;
    TextView lastUpdateLabel;
    TextView loadingLabel;
    AVLoadingIndicatorView lastUpdateLoader;
    /**
     * Set by refreshList from the first stored trend's timestamp.
     */
    long lastUpdateTime = 0;
    private Typeface headerTypeface;


    ThemeItem theme = new ThemeItem();

    /**
     * Must run after initViews, because every view tinted here is looked up there.
     */
    private void applyThemeColors() {
        this.spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        this.backImage.setColorFilter(theme.buttonImgColor);
        this.outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        this.innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        this.titleBg.setBackgroundColor(theme.firstBgColor);
        this.mainBg.setBackgroundColor(theme.firstBgColor);
        this.priceBorder.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        this.lastUpdateContainer.setBackgroundColor(theme.chartPeriodSliderColor);
        this.containerBottom.getBackground().setColorFilter(theme.secondBgColor_filter);
        this.copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    /**
     * Returns the position of the saved currency code. When no entry matches, including for an
     * empty list, it returns 0. For example, [EUR, USD] with "USD" saved gives 1.
     */
    private int findSelectedIndex() {
        String savedCode = CurrencyUtils.getPref(this, PrefKeys.SILVER_CURRENCY_KEY);
        for (int i = 0; i < this.currencies.size(); i++) {
            if (this.currencies.get(i).code.equals(savedCode)) {
                return i;
            }
        }
        return 0;
    }

    private void initViews() {
        this.headerTypeface = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        this.lastUpdateContainer = findViewById(R.id.last_update_container);
        this.priceBorder = findViewById(R.id.border);
        this.mainBg = findViewById(R.id.main_bg);
        this.silverList = findViewById(R.id.lv_silver);
        this.currencySpinner = findViewById(R.id.spinner);
        // Limit the spinner's dropdown height through its private popup field.
        try {
            // Reflection reaches Spinner's private popup to set its height to 500 pixels. If the
            // field is absent or is not a ListPopupWindow, the catch keeps the default height.
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) field.get(this.currencySpinner);
            popupWindow.setHeight(500);
        } catch (NoClassDefFoundError | ClassCastException
                | NoSuchFieldException | IllegalAccessException e) {
            e.getMessage();
        }
        // Built from this.currencies, which onCreate fills before calling initViews.
        // onItemSelected uses spinner positions as indices into that same list.
        CurrencySpinnerAdapter spinnerAdapter = new CurrencySpinnerAdapter(this, 0, this.currencies, "left", true);
        this.currencySpinner.setAdapter(spinnerAdapter);
        this.spinnerContainer = findViewById(R.id.spinner_container);
        this.currencySpinner.setOnItemSelectedListener(this);
        this.titleBg = findViewById(R.id.title_bg);
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        this.backButton = findViewById(R.id.btn_back);
        this.outerCircleBack = findViewById(R.id.outer_circle_back);
        this.innerCircleBack = findViewById(R.id.inner_circle_back);
        this.backImage = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(this);
        this.titleLabel = findViewById(R.id.lbl_title);
        this.titleLabel.setTypeface(this.headerTypeface);
        this.priceCurrencyLabel = findViewById(R.id.lbl_price_currency);
        this.priceCurrencyLabel.setTypeface(this.typeface);
        this.lastUpdateLabel = findViewById(R.id.lbl_lastupdate);
        this.lastUpdateLabel.setTypeface(this.typeface);
        this.loadingLabel = findViewById(R.id.lbl_loading);
        this.loadingLabel.setTypeface(this.typeface);
        this.lastUpdateLoader = findViewById(R.id.loader_lastupdate);
        this.copyrightBorder = findViewById(R.id.copyright_border);
        this.containerBottom = findViewById(R.id.container_bottom);
        this.copyrightLabel = findViewById(R.id.lbl_copyright);
        this.copyrightLabel.setTypeface(this.typeface);
        this.copyrightLabel.setText(String.format("%s %s", getString(R.string.copyright), CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year));
        // The touch listener only dims the button; clicks still go to onClick.
        this.backButton.setOnTouchListener(this);
    }

    /**
     * The banner is made visible and loaded only while dataProvider.pending is true and the
     * purchased-ads preference still reads "-1"; any other value hides it. Any exception here is
     * swallowed, so ad setup cannot interrupt onCreate.
     */
    private void loadAds() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs metalInfo and selectedCurrency to be set. It asks for stored rates from the metal to
     * the one selected currency. The first trend returned supplies both the timestamp and the list
     * rows, so at least one trend must come back.
     */
    private void refreshList() {

        ArrayList<Models.Account> targetCurrencies = new ArrayList<>();
        targetCurrencies.add(selectedCurrency);

        ArrayList<Models.Trend> silverArrayList =
                CurrencyUtils.loadExchangeRates(this, metalInfo, targetCurrencies);
        lastUpdateTime = silverArrayList.get(0).timestamp;
        Models.Dimensions dimensions = CurrencyUtils.parseDateTime(this, lastUpdateTime);
        // Day and month are padded to two digits, so day 5 and month 3 show as "05/03", followed
        // by the year. Hour and minute are padded the same way and followed by the AM/PM marker.
        String lastUpdate = String.format(
                getResources().getString(R.string.lastupdate),
                CurrencyUtils.padTwoDigits(dimensions.day) + "/" + CurrencyUtils.padTwoDigits(dimensions.month) + "/" + dimensions.year,
                CurrencyUtils.padTwoDigits(dimensions.hour) + ":" + CurrencyUtils.padTwoDigits(dimensions.minute) + " " + dimensions.amPm
        );
        this.lastUpdateLabel.setText(lastUpdate);
        RateListAdapter listAdapter = new RateListAdapter(this, silverArrayList.get(0));
        this.silverList.setAdapter(listAdapter);
    }

    @Override
    public void onPeriodSelected(int period) {
        // Only records the period. The chart is reloaded with it on the next currency selection.
        this.chartPeriod = period;
    }

    @Override
    public void onRateFetched(Models.Trend trend) {
        // A null trend changes nothing, so the loading label and indicator shown by onItemSelected
        // stay visible.
        if (trend != null) {
            CurrencyUtils.playSound("tab");
            this.history = trend;
            RateListAdapter listAdapter = new RateListAdapter(this, trend);
            // The label uses the current time rather than a timestamp from the trend, unlike
            // refreshList.
            Models.Dimensions dimensions = CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis());
            String lastUpdate = String.format(
                    getResources().getString(R.string.lastupdate),
                    CurrencyUtils.padTwoDigits(dimensions.day) + "/" + CurrencyUtils.padTwoDigits(dimensions.month) + "/" + dimensions.year,
                    CurrencyUtils.padTwoDigits(dimensions.hour) + ":" + CurrencyUtils.padTwoDigits(dimensions.minute) + " " + dimensions.amPm
            );
            this.lastUpdateLabel.setText(lastUpdate);
            // Reverses the indicator swap made in onItemSelected once fresh data is shown.
            this.loadingLabel.setVisibility(View.INVISIBLE);
            this.lastUpdateLoader.setVisibility(View.INVISIBLE);
            this.lastUpdateLabel.setVisibility(View.VISIBLE);
            this.silverList.setAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener.
        if (view.getId() == R.id.btn_back) {
            CurrencyUtils.playSound("tab");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_silver);
        this.theme = CurrencyUtils.getCurrentTheme(this);
        CurrencyUtils.logEvent(this, "Android_Silver");
        this.ounceLabel = getString(R.string.silver_ounce1);
        // The chart starts with a 7-day period until the fragment reports another.
        this.chartPeriod = 7;
        // Requires the launching intent to carry extras, because getExtras is used without a
        // check.
        Object metalType = getIntent().getExtras().get("gold_silver");
        if (metalType.equals("gold")) {
            this.metalCode = "XAU";
        } else {
            this.metalCode = "XAG";
        }
        this.currencies = CurrencyUtils.loadFavoriteCurrencies(this);
        // With no favorites, a warning dialog is shown and USD is added so the list is never
        // empty. A single non-USD favorite also gets USD added, so [EUR] becomes [EUR, USD].
        if (this.currencies.size() == 0) {
            Intent dialogIntent = new Intent(this, Dialog.class);
            dialogIntent.putExtra("title", getResources().getString(R.string.warning));
            dialogIntent.putExtra("body", getResources().getString(R.string.nofavorites));
            startActivity(dialogIntent);
            overridePendingTransition(R.anim.slide_in_up, 0);
            this.currencies.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
        } else if (this.currencies.size() == 1 && !this.currencies.get(0).code.equals("USD")) {
            this.currencies.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
        }
        // Runs only after currencies is final, because the spinner adapter is built from it.
        initViews();
        applyThemeColors();
        loadAds();
        CurrencyUtils.refreshRatesIfStale(this);
        this.selectedIndex = findSelectedIndex();
        // The metal's own currency entry is the "from" side for both the list and the chart.
        this.metalInfo = CurrencyUtils.findCurrencyByCode(this, this.metalCode);
        try {
            // Falls back to the first currency if the lookup throws.
            this.selectedCurrency = this.currencies.get(this.selectedIndex);
        } catch (Exception ignored) {
            this.selectedCurrency = this.currencies.get(0);
        }
        this.chartFragment = new SilverChartFragment();
        this.chartFragment.periodListener = this;
        this.chartFragment.periodDays = this.chartPeriod;
        this.chartFragment.fromCurrency = this.metalInfo;
        this.chartFragment.silverType = this.ounceLabel;
        try {
            this.chartFragment.toCurrency = this.currencies.get(this.selectedIndex);
        } catch (Exception ignored) {
            this.chartFragment.toCurrency = this.currencies.get(0);
        }
        // The chart fragment is attached with its currencies and silver type already set, so its
        // first load uses this screen's selection.
        getFragmentManager().beginTransaction().replace(R.id.container_silver_chart_fragment, this.chartFragment).commit();
        // Brings the spinner into line with the restored selection.
        this.currencySpinner.setSelection(this.selectedIndex);
        // Shows stored rates immediately, with no network request.
        refreshList();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The saved code is what findSelectedIndex matches on the next launch.
        CurrencyUtils.setPref(this, PrefKeys.SILVER_CURRENCY_KEY, this.currencies.get(position).code);
        this.selectedIndex = position;
        this.selectedCurrency = this.currencies.get(position);
        if (CurrencyUtils.isNetworkAvailable(this)) {
            // Hides the update label and shows the loading indicators until onRateFetched reverses
            // this.
            this.lastUpdateLabel.setVisibility(View.INVISIBLE);
            this.loadingLabel.setVisibility(View.VISIBLE);
            this.lastUpdateLoader.setVisibility(View.VISIBLE);
            RateFetchTask fetchTask = new RateFetchTask(this, this.metalCode, this.selectedCurrency.code);
            fetchTask.listener = this;
            fetchTask.execute();
            // Refreshes the chart's currency, latest period and ounce label before loadHistory, so
            // the chart follows the new selection.
            this.chartFragment.toCurrency = this.currencies.get(this.selectedIndex);
            this.chartFragment.periodDays = this.chartPeriod;
            this.chartFragment.silverType = this.ounceLabel;
            this.chartFragment.loadHistory();
        } else {
            // Offline, the list falls back to stored rates for the new currency before the warning
            // dialog opens.
            refreshList();
            Intent dialogIntent = new Intent(this, Dialog.class);
            dialogIntent.putExtra("title", getResources().getString(R.string.warning));
            dialogIntent.putExtra("body", getResources().getString(R.string.nointernetconnection));
            startActivity(dialogIntent);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The pressed view is dimmed to half opacity and restored on release or cancel. Returning
        // false lets the click still reach onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        return false;
    }


}
