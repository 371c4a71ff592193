/*
 * Lets the user pick a currency from their favorites, or from all currencies when no favorites are
 * saved, and returns its id to the caller. The launching intent must carry the comparecurrency
 * extra, which holds the currency being converted against; choosing that same currency opens a
 * warning dialog instead of returning. Typing in the search field rebuilds filteredCurrencies from
 * currencies and swaps in a new adapter, and item clicks index filteredCurrencies. onResume
 * reloads the list, so favorites added through the add button appear on return.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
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

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.FavoriteCurrenciesAdapter;

import java.util.ArrayList;

public class Activity_favorite_currencies_list extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnTouchListener,TextWatcher {
    LinearLayout mainLayout;
    ImageView backImage;
    ImageView plusImage;
    LinearLayout innerBackCircle;
    LinearLayout outerBackCircle;
    LinearLayout innerAddCircle;
    LinearLayout outerAddCircle;
    TextView titleLabel;
    ListView currencyList;
    RelativeLayout backButton,addCurrencyButton;
    Typeface mainTypeface;
    private Typeface titleTypeface;
    EditText searchField;

    /**
     * The full loaded list; filteredCurrencies is what the list view shows, and it points to this
     * same list until the first search.
     */
    ArrayList<Models.Account> currencies;
    ArrayList<Models.Account> filteredCurrencies = new ArrayList<>();
    ThemeItem theme;
    /**
     * The currency being converted against; a pick with the same code is refused.
     */
    Models.Account compareCurrency;
    int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_favorite_currencies_list);

        CurrencyUtils.logEvent(this, "Android_Favorites");
        theme = CurrencyUtils.getCurrentTheme(this);
        // getExtras() must be non-null here, and the comparecurrency value must be a
        // Models.Account, or the cast throws.
        compareCurrency = (Models.Account) getIntent().getExtras().get("comparecurrency");
        requestCode = getIntent().getExtras().getInt("requestcode");
        bindViews();
        applyThemeColors();
    }

    private void applyThemeColors() {
        backImage.setColorFilter(theme.buttonImgColor_filter);
        innerBackCircle.getBackground().setColorFilter(theme.firstBgColor_filter);
        outerBackCircle.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        plusImage.setColorFilter(theme.buttonImgColor_filter);
        innerAddCircle.getBackground().setColorFilter(theme.firstBgColor_filter);
        outerAddCircle.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        mainLayout.setBackgroundColor(theme.firstBgColor);
        searchField.getBackground().setColorFilter(theme.firstBgColor_filter);
    }

    private void bindViews() {
        titleTypeface = Typeface.createFromAsset(getAssets(),"fonts/bader.ttf");
        currencyList = (ListView) findViewById(R.id.lv_currencies);
        // An empty favorites list falls back to the full currency list, so the screen lists all
        // currencies when nothing is favorited.
        currencies = CurrencyUtils.loadFavoriteCurrencies(this);
        if (currencies.size() == 0)
            currencies = CurrencyUtils.loadCurrencies(this, false);
        FavoriteCurrenciesAdapter adapter = new FavoriteCurrenciesAdapter(this, currencies);
        currencyList.setAdapter(adapter);
        currencyList.setOnItemClickListener(this);
        mainTypeface = Typeface.createFromAsset(getAssets(),"fonts/myfont.ttf");
        titleLabel = (TextView) findViewById(R.id.lbl_title);
        titleLabel.setTypeface(titleTypeface);
        backImage = (ImageView) findViewById(R.id.img_back);
        innerBackCircle = (LinearLayout) findViewById(R.id.inner_circle_back);
        outerBackCircle = (LinearLayout) findViewById(R.id.outer_circle_back);
        plusImage = (ImageView) findViewById(R.id.img_plus_sign);
        innerAddCircle = (LinearLayout) findViewById(R.id.inner_circle_add);
        outerAddCircle = (LinearLayout) findViewById(R.id.outer_circle_add);
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        addCurrencyButton = (RelativeLayout) findViewById(R.id.btn_add_currency);
        backButton.setOnClickListener(this);
        addCurrencyButton.setOnClickListener(this);
        addCurrencyButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        searchField = (EditText) findViewById(R.id.txt_search);
        searchField.setTypeface(mainTypeface);
        // Registers this activity as the watcher, so each edit to the search text calls
        // onTextChanged.
        searchField.addTextChangedListener(this);
        filteredCurrencies = currencies;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                CurrencyUtils.playSound("tab");
                finish();
                break;

            case R.id.btn_add_currency:
                CurrencyUtils.playSound("tab");
                // Opens the currency list for adding favorites; onResume reloads this screen's
                // list on return.
                Intent intent = new Intent(this,Activity_currencies.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A position equal to the list size matches no currency and is ignored.
        if (position == filteredCurrencies.size())
            return;

        // Matching is by code, so picking the comparison currency shows a warning dialog that
        // slides up instead of returning.
        if (filteredCurrencies.get(position).code.equals(compareCurrency.code)) {
            Intent dialogIntent = new Intent(this, Dialog.class);
            dialogIntent.putExtra("title", this.getResources().getString(R.string.warning));
            dialogIntent.putExtra("body", this.getResources().getString(R.string.cantconverttoself));
            startActivity(dialogIntent);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }
        else {
            Intent intent = new Intent();
            // The caller receives the chosen currency's id under the "id" extra with RESULT_OK.
            intent.putExtra("id",filteredCurrencies.get(position).id);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list reflects
        // favorites changed elsewhere.
        currencies = CurrencyUtils.loadFavoriteCurrencies(this);
        if (currencies.size() == 0)
            currencies = CurrencyUtils.loadCurrencies(this, false);
        FavoriteCurrenciesAdapter adapter = new FavoriteCurrenciesAdapter(this, currencies);
        currencyList.setAdapter(adapter);
        // clicks must index the list that is now shown
        filteredCurrencies = currencies;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering matches the query as a substring of code, Arabic name or English name, ignoring case. An
        // empty query matches every item.
        filteredCurrencies = new ArrayList<>();
        // For the query "us", uppercased to "US", code "USD" matches, and so does any English name
        // containing "Australian".
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).code.toUpperCase().contains(s.toString().toUpperCase()) || currencies.get(i).arabicName.toUpperCase().contains(s.toString().toUpperCase()) || currencies.get(i).englishName.toUpperCase().contains(s.toString().toUpperCase()))
                filteredCurrencies.add(currencies.get(i));
        }
        FavoriteCurrenciesAdapter adapter = new FavoriteCurrenciesAdapter(this, filteredCurrencies);
        currencyList.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dims a pressed button to half opacity and restores it on release or cancel; returning false
     * lets onClick still run.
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
