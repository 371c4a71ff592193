/*
 * Shows Egyptian bank buy and sell rates for one currency picked from a four-item spinner, and
 * lets the user sort the rows by either column. onCreate binds and themes the views, resolves bank
 * names (loading them in the background when none are stored) and selects the saved currency. The
 * spinner's selection callback saves that code and starts a CurrencyDetailLoader, and
 * onDetailsLoaded names each row, sorts the rows by buy rate descending and shows them. Header
 * taps flip buyOrder or sellOrder between "asc" and "desc", re-sort bankRates in place and rebuild
 * the adapter, while the refresh button reloads the saved currency.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.CurrencySpinnerAdapter;
import com.eldatix.currencyratespro.adapters.EgyptianBankRateAdapter;
import com.eldatix.currencyratespro.tasks.CurrencyDetailLoader;
import com.eldatix.currencyratespro.tasks.CurrencyListLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own listener for the list and detail loaders, the spinner, header and button clicks,
 * and button touches, so every callback works on the shared fields below.
 */
public class Activity_egyptian_banks extends Activity implements CurrencyListLoader.CurrencyListListener,AdapterView.OnItemSelectedListener,CurrencyDetailLoader.CurrencyDetailListener,View.OnClickListener,View.OnTouchListener {
    LinearLayout mainLayout;
    LinearLayout listLayout;
    TextView bankTitleLabel;
    TextView buyTitleLabel;
    TextView sellTitleLabel;
    MyClippedView borderView;
    MyClippedView borderBackgroundView;
    ImageView backImage, refreshImage;
    LinearLayout innerBackCircle, outerBackCircle, innerRefreshCircle, outerRefreshCircle;
    TextView titleLabel;
    TextView priceCurrencyLabel;
    RelativeLayout spinnerContainer;
    Spinner currencySpinner;
    ImageView buyImage, sellImage;
    LinearLayout buyHeader, sellHeader;
    ListView bankList;
    LinearLayout loadingLayout;
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout backButton, refreshButton;
    Typeface mainTypeface;
    private Typeface titleTypeface;
    private LinearLayout bottomContainer;
    private LinearLayout copyrightBorder;
    private TextView copyrightLabel;

    /**
     * Starts empty, but onCreate replaces it with the stored bank list, which may be null until
     * onBanksLoaded supplies one.
     */
    ArrayList<Models.CurrencyItem> bankNames = new ArrayList<>();
    /**
     * Rate rows for the current currency; the header sorts reorder this list in place and the
     * adapter is rebuilt from it.
     */
    ArrayList<Models.NewsItem> bankRates = new ArrayList<>();
    /**
     * Spinner entries in the order of the codes array in onCreate; spinner positions index this
     * list directly.
     */
    ArrayList<Models.Account> currencyOptions = new ArrayList<>();
    EgyptianBankRateAdapter bankAdapter;

    ThemeItem theme = new ThemeItem();
    /**
     * Each holds "asc" or "desc"; onCreate and onDetailsLoaded reset them to buy "desc" and sell
     * "asc", and updateSortArrows draws them.
     */
    String buyOrder, sellOrder;

    /**
     * Spinner position restored from the saved currency code; 0 when the saved code is not among
     * the options.
     */
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_egyptian_banks);

        CurrencyUtils.logEvent(this, "Android_EgyBanks");
        theme = CurrencyUtils.getCurrentTheme(this);
        bindViews();
        applyThemeColors();
        loadAds();
        CurrencyUtils.refreshRatesIfStale(this);
        // The order of these codes sets the spinner order.
        String codes[] = {"USD","EUR","GBP","SAR"};
        // Each code is resolved to its stored currency record, so the spinner gets four options.
        for (String code : codes) {
            Models.Account acct = CurrencyUtils.getCurrencyByCode(this, code);
            currencyOptions.add(acct);
        }
        // A null result starts a background load; onBanksLoaded fills bankNames later, so
        // findBankName must not run before then.
        bankNames = CurrencyUtils.getBanks(this);
        if (bankNames == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            CurrencyListLoader loader = new CurrencyListLoader();
            loader.listener = this;
            loader.execute();
        }
        // These starting orders match the buy-descending sort that onDetailsLoaded applies, so the
        // arrows drawn below agree with the first list shown.
        buyOrder = "desc";
        sellOrder = "asc";
        selectedIndex = findSelectedCurrencyIndex();
        CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(this,0,currencyOptions, "left",true);
        currencySpinner.setAdapter(adapter);
        // The spinner reports the selected item through onItemSelected, which starts the first
        // rate load; onCreate itself requests no rates.
        currencySpinner.setSelection(selectedIndex);
        updateSortArrows();
    }

    /**
     * Tints backgrounds, button circles, arrows and the loading indicator from the current theme;
     * it uses the views bound by bindViews, so it must run after it.
     */
    private void applyThemeColors() {
        mainLayout.setBackgroundColor(theme.firstBgColor);
        listLayout.setBackgroundColor(theme.firstBgColor);
        backImage.setColorFilter(theme.buttonImgColor_filter);
        refreshImage.setColorFilter(theme.buttonImgColor_filter);
        innerBackCircle.getBackground().setColorFilter(theme.firstBgColor_filter);
        innerRefreshCircle.getBackground().setColorFilter(theme.firstBgColor_filter);
        outerBackCircle.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        outerRefreshCircle.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        borderView.getBackground().setColorFilter(theme.fourthBgColor_filter);
        borderBackgroundView.getBackground().setColorFilter(theme.firstBgColor_filter);
        buyImage.setColorFilter(theme.fourthBgColor_filter);
        sellImage.setColorFilter(theme.buttonImgColor_filter);
        loadingIndicator.setIndicatorColor(theme.newsLoadingAnimationColor);
        bottomContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    /**
     * Maps a bank code to its display name by exact match; returns "" when no bank matches.
     */
    private String findBankName(String bankCode) {
        // Linear scan where the first matching code wins; bankNames must be non-null when this
        // runs.
        for (Models.CurrencyItem item : bankNames) {
            if (item.code.equals(bankCode))
                return item.name;
        }
        return "";
    }

    /**
     * Returns the position of the saved currency code in currencyOptions, so a saved "EUR" gives
     * 1; an unknown code falls back to 0, the first option.
     */
    private int findSelectedCurrencyIndex() {
        String code = CurrencyUtils.getPref(this, PrefKeys.EGYPTIAN_BANK_CURRENCY_KEY);
        for (int i = 0; i < currencyOptions.size(); i++) {
            if (currencyOptions.get(i).code.equals(code))
                return i;
        }
        return 0;
    }

    private void bindViews() {
        mainTypeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        titleTypeface = Typeface.createFromAsset(getAssets(),"fonts/bader.ttf");
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);
        listLayout = (MyClippedView) findViewById(R.id.layout_list);
        bankTitleLabel = (TextView) findViewById(R.id.lbl_bank_title);
        buyTitleLabel = (TextView) findViewById(R.id.lbl_buy_title);
        sellTitleLabel = (TextView) findViewById(R.id.lbl_sell_title);
        borderView = (MyClippedView) findViewById(R.id.border);
        borderBackgroundView = (MyClippedView) findViewById(R.id.border_bg);
        backImage = (ImageView) findViewById(R.id.img_back);
        refreshImage = (ImageView) findViewById(R.id.img_refresh);
        innerBackCircle = (LinearLayout) findViewById(R.id.inner_circle_back);
        outerBackCircle = (LinearLayout) findViewById(R.id.outer_circle_back);
        innerRefreshCircle = (LinearLayout) findViewById(R.id.inner_circle_refresh);
        outerRefreshCircle = (LinearLayout) findViewById(R.id.outer_circle_refresh);
        titleLabel = (TextView) findViewById(R.id.lbl_title);
        priceCurrencyLabel = (TextView) findViewById(R.id.lbl_price_currency);
        spinnerContainer = (RelativeLayout) findViewById(R.id.spinner_container);
        currencySpinner = (Spinner) findViewById(R.id.spinner);
        // Reaches the spinner's private popup by reflection to cap its dropdown height; if the
        // field is missing or is not a ListPopupWindow, the error is swallowed and the default
        // height stays.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(currencySpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
            e.getMessage();
        }
        buyImage = (ImageView) findViewById(R.id.img_buy);
        sellImage = (ImageView) findViewById(R.id.img_sell);
        buyHeader = (LinearLayout) findViewById(R.id.layout_buy_header);
        sellHeader = (LinearLayout) findViewById(R.id.layout_sell_header);
        bankList = (ListView) findViewById(R.id.lv_banks);
        currencySpinner.setOnItemSelectedListener(this);
        buyHeader.setOnClickListener(this);
        sellHeader.setOnClickListener(this);
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        refreshButton = (RelativeLayout) findViewById(R.id.btn_refresh);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_bank_loading);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.av_bank_loading);
        titleLabel.setTypeface(titleTypeface);
        priceCurrencyLabel.setTypeface(mainTypeface);
        bankTitleLabel.setTypeface(mainTypeface);
        buyTitleLabel.setTypeface(mainTypeface);
        sellTitleLabel.setTypeface(mainTypeface);
        copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(mainTypeface);
        String message = getString(R.string.copyright) + " "+ CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year;
        copyrightLabel.setText(message);
        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        bottomContainer = (LinearLayout) findViewById(R.id.container_bottom);
        backButton.setOnTouchListener(this);
        refreshButton.setOnTouchListener(this);
    }

    /**
     * Shows the banner and loads it only when the data provider's pending flag is set and the
     * purchased-ads preference equals "-1". With the flag set and any other value, the banner is
     * hidden; with the flag clear, the view stays as the layout defines it. Any exception is
     * swallowed, so ad setup cannot stop onCreate.
     */
    private void loadAds() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = (AdView) findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this,PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Draws the down arrow for "desc" and the up arrow otherwise, for each column on its own.
     */
    private void updateSortArrows() {
        if (sellOrder.equals("desc"))
            sellImage.setImageDrawable(getResources().getDrawable(CurrencyUtils.getDrawableId(this,"banks_down")));
        else
            sellImage.setImageDrawable(getResources().getDrawable(CurrencyUtils.getDrawableId(this,"banks_up")));
        if (buyOrder.equals("desc"))
            buyImage.setImageDrawable(getResources().getDrawable(CurrencyUtils.getDrawableId(this,"banks_down")));
        else
            buyImage.setImageDrawable(getResources().getDrawable(CurrencyUtils.getDrawableId(this,"banks_up")));
    }

    // CurrencyDetailLoader listener
    @Override
    public void onDetailsLoaded(ArrayList<Models.NewsItem> detailsArray) {
        CurrencyUtils.playSound("updated");
        // Hides the loading overlay that onItemSelected or the refresh button showed.
        loadingLayout.setVisibility(View.INVISIBLE);
        // Each rate row's bankName is filled with the name looked up from its bankCode.
        for (int i = 0; i < detailsArray.size(); i++) {
            detailsArray.get(i).bankName = findBankName(detailsArray.get(i).bankCode);
        }
        // bankRates now refers to the loader's own list, so later header sorts reorder that list.
        bankRates = detailsArray;
        // New rates are shown sorted by buy rate in descending order, so the orders and arrows go
        // back to their initial state. The rates are compared as numbers.
        buyOrder = "desc";
        sellOrder = "asc";
        updateSortArrows();
        // Descending by buy rate because item2 is compared against item1, so "15.65", "15.80",
        // "15.70" come out 15.80, 15.70, 15.65. Each buyRate must parse as a double.
        Collections.sort(bankRates,new Comparator<Models.NewsItem>() {
            @Override public int compare(Models.NewsItem item1, Models.NewsItem item2) {
                return Double.compare(Double.parseDouble(item2.buyRate), Double.parseDouble(item1.buyRate));
            }});

        // A fresh adapter is set rather than notifying the old one, so the list always shows
        // bankRates in its current order.
        bankAdapter = new EgyptianBankRateAdapter(this, bankRates);
        bankList.setAdapter(bankAdapter);
    }

    @Override
    public void onBanksLoaded(ArrayList<Models.CurrencyItem> banks) {
        // A null result leaves bankNames as it was.
        if (banks != null)
            bankNames = banks;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Saving the code lets the refresh button and the next launch reuse this choice; pos
        // indexes currencyOptions because the spinner adapter was built from it.
        CurrencyUtils.setPref(this, PrefKeys.EGYPTIAN_BANK_CURRENCY_KEY, currencyOptions.get(pos).code);
        // load currency rates
        loadingLayout.setVisibility(View.VISIBLE);
        CurrencyDetailLoader loader = new CurrencyDetailLoader(this, currencyOptions.get(pos).code);
        loader.listener = this;
        loader.execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                CurrencyUtils.playSound("tab");
                finish();
                break;

            case R.id.btn_refresh:
                CurrencyUtils.playSound("tab");
                loadingLayout.setVisibility(View.VISIBLE);
                // Reloads the currency last saved by onItemSelected rather than reading the
                // spinner.
                CurrencyDetailLoader loader = new CurrencyDetailLoader(this, CurrencyUtils.getPref(this,PrefKeys.EGYPTIAN_BANK_CURRENCY_KEY));
                loader.listener = this;
                loader.execute();
                break;

            case R.id.layout_buy_header:
                CurrencyUtils.playSound("tab");
                // The tapped column's arrow gets the active tint and the other arrow the inactive
                // one.
                buyImage.setColorFilter(theme.activeButtonBorderColor_filter);
                sellImage.setColorFilter(theme.inactiveButtonBorderColor_filter);
                // The buy column sorts on buyRate, compared as numbers.
                if (buyOrder.equals("asc")) {
                    buyOrder = "desc";
                    Collections.sort(bankRates,new Comparator<Models.NewsItem>() {
                        @Override public int compare(Models.NewsItem item1, Models.NewsItem item2) {
                            return Double.compare(Double.parseDouble(item2.buyRate), Double.parseDouble(item1.buyRate));
                        }});
                }
                else {
                    buyOrder = "asc";
                    Collections.sort(bankRates,new Comparator<Models.NewsItem>() {
                        @Override public int compare(Models.NewsItem item1, Models.NewsItem item2) {
                            return Double.compare(Double.parseDouble(item1.buyRate), Double.parseDouble(item2.buyRate));
                        }});
                }
                break;

            case R.id.layout_sell_header:
                CurrencyUtils.playSound("tab");
                sellImage.setColorFilter(theme.activeButtonBorderColor_filter);
                buyImage.setColorFilter(theme.inactiveButtonBorderColor_filter);
                // The sell column sorts on sellRate, using the same numeric ordering as the buy
                // column.
                if (sellOrder.equals("asc")) {
                    sellOrder = "desc";
                    Collections.sort(bankRates,new Comparator<Models.NewsItem>() {
                        @Override public int compare(Models.NewsItem item1, Models.NewsItem item2) {
                            return Double.compare(Double.parseDouble(item2.sellRate), Double.parseDouble(item1.sellRate));
                        }});
                }
                else {
                    sellOrder = "asc";
                    Collections.sort(bankRates,new Comparator<Models.NewsItem>() {
                        @Override public int compare(Models.NewsItem item1, Models.NewsItem item2) {
                            return Double.compare(Double.parseDouble(item1.sellRate), Double.parseDouble(item2.sellRate));
                        }});
                }
                break;

            default:
                break;

        }

        // Every click reaches these lines, including back and refresh, so the arrows are redrawn
        // and the adapter is rebuilt from bankRates each time.
        updateSortArrows();
        bankAdapter = new EgyptianBankRateAdapter(this, bankRates);
        bankList.setAdapter(bankAdapter);
    }

    /**
     * Dims the pressed button to half opacity and restores it on release. Returning false lets the
     * click still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0f);
        }
        return false;
    }
}
