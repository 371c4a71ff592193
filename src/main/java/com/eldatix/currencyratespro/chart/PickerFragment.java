/*
 * Shows two currency wheels side by side and reports what each wheel lands on to a
 * SelectionListener. onCreateView loads the theme and calls bindViews with the favorites list,
 * which falls back to all currencies when there are no favorites, then applies the theme colors.
 * The all-currencies and favorites buttons call bindViews again to replace the shared currencies
 * list, and refreshWheels then loads that list into new adapters for both wheels. Both wheels and
 * both selection listeners index into that one list, so a position on either wheel always refers
 * to the same list.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.Models.Account;
import com.eldatix.currencyratespro.MyClippedView;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.WheelCurrencyAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

import static com.eldatix.currencyratespro.CurrencyUtils.getCurrentTheme;
import static com.eldatix.currencyratespro.CurrencyUtils.indexOfCurrency;
import static com.eldatix.currencyratespro.CurrencyUtils.loadCurrencies;
import static com.eldatix.currencyratespro.CurrencyUtils.loadFavoriteCurrencies;
import static com.eldatix.currencyratespro.CurrencyUtils.logEvent;

public class PickerFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    RelativeLayout pickerContainer;
    MyClippedView pickerParent;
    /**
     * Public so the host can set it before the wheels are built. Integer division is used, so a
     * height of 301 still gives rows of 100.
     */
    public int keypadHeight;
    LinearLayout verticalDivider;
    LinearLayout horizontalDivider;
    View rootView;
    WheelView rightWheel;
    WheelView leftWheel;
    LinearLayout toggleContainer;
    TextView allCurrenciesButton;
    TextView favoritesButton;
    Typeface typeface;
    ImageView highlightView;
    /**
     * refreshWheels sets both to false, and each becomes true after its wheel first reports a
     * selection. The listener therefore gets false for the first report after a refresh and true
     * for the later ones.
     */
    boolean rightScrolled, leftScrolled;
    /**
     * Replaced as a whole by bindViews, not edited in place here. Wheel positions are indexes into
     * this list.
     */
    ArrayList<Account> currencies = new ArrayList<>();
    /**
     * Public and read by refreshWheels, which looks up its position with indexOfCurrency to
     * restore the right wheel.
     */
    public Account rightSelection;
    public Account leftSelection;
    public SelectionListener selectionListener;
    private int highlightHeight;
    /**
     * Placeholder until onCreateView replaces it with the current theme. applyTheme and onClick
     * read it.
     */
    ThemeItem theme = new ThemeItem();

    public PickerFragment() {
    }

    /**
     * Reads the views found by bindViews, so it has to run after them. The starting styles match
     * the favorites branch of onClick, which agrees with onCreateView loading favorites first.
     */
    private void applyTheme() {

        // View backgrounds
        verticalDivider.setBackgroundColor(theme.fifthBgColor);
        horizontalDivider.setBackgroundColor(theme.fifthBgColor);

        // View Tints
        pickerParent.getBackground().setColorFilter(theme.firstBgColor_filter);
        toggleContainer.getBackground().setColorFilter(theme.firstBgColor_filter);

        allCurrenciesButton.getBackground().setColorFilter(theme.pickerOverlayColor_filter);
        favoritesButton.getBackground().setColorFilter(theme.fifthBgColor_filter);

        // Fonts
        allCurrenciesButton.setTextColor(theme.pickerLeftBtnFontColor);
        favoritesButton.setTextColor(theme.pickerRightBtnFontColor);
    }

    /**
     * Runs on every list switch, not only at creation. Each time it looks up the views again,
     * reattaches the listeners, reloads the list and rebuilds the wheels. True loads every
     * currency; false loads favorites.
     */
    private void bindViews(View view, boolean updateCurrencies) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");
        pickerContainer = view.findViewById(R.id.picker_container);
        pickerParent = view.findViewById(R.id.layout_picker_parent);
        verticalDivider = view.findViewById(R.id.vertical_divider);
        horizontalDivider = view.findViewById(R.id.horizontal_divider);
        rightWheel = view.findViewById(R.id.right_wheel);
        leftWheel = view.findViewById(R.id.left_wheel);
        toggleContainer = view.findViewById(R.id.rg_toggle);
        allCurrenciesButton = view.findViewById(R.id.rb_allcurrencies);
        favoritesButton = view.findViewById(R.id.rb_favoritecurrencies);

        if (updateCurrencies) {
            currencies = loadCurrencies(getActivity(), false);
        } else {
            currencies = loadFavoriteCurrencies(getActivity());
            // With no favorites, the full list is used instead.
            if (currencies.size() == 0)
                currencies = loadCurrencies(getActivity(), false);
        }

        allCurrenciesButton.setTypeface(typeface);
        favoritesButton.setTypeface(typeface);

        allCurrenciesButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);

        highlightView = view.findViewById(R.id.img_highlight);


        rightWheel.setSkin(WheelView.Skin.None);
        leftWheel.setSkin(WheelView.Skin.None);
        // Each wheel shows three rows. refreshWheels divides keypadHeight by 3 to size the adapter
        // rows to match. For example, a keypadHeight of 300 gives rows of 100.
        rightWheel.setWheelSize(3);
        leftWheel.setWheelSize(3);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Zero is a fully transparent ARGB color, so the picker's own background shows through the
        // wheels.
        style.backgroundColor = 0;
        rightWheel.setStyle(style);
        leftWheel.setStyle(style);

        rightWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                // Reports only when the two wheels sit on different codes. If both show the same
                // currency, nothing is reported and the scrolled flag stays as it was. The check
                // uses both wheels' current positions, while the reported account comes from the
                // position passed in.
                if (!currencies.get(rightWheel.getCurrentPosition()).code.equals(currencies.get(leftWheel.getCurrentPosition()).code)) {
                    selectionListener.onRightSelected(currencies.get(position), rightScrolled);
                    rightScrolled = true;
                }
            }
        });

        leftWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                // Uses the same equal-codes guard as the right wheel, so a selection matching the
                // right wheel's currency is not reported.
                if (!currencies.get(rightWheel.getCurrentPosition()).code.equals(currencies.get(leftWheel.getCurrentPosition()).code)) {
                    selectionListener.onLeftSelected(currencies.get(position), leftScrolled);
                    leftScrolled = true;
                }
            }
        });

        refreshWheels();
    }

    private void clearFilterBackgrounds() {
        favoritesButton.setBackgroundColor(Color.TRANSPARENT);
        allCurrenciesButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Resets the scrolled flags, so the next selection on each wheel is reported with the flag
     * false. It then rebuilds both adapters and restores the previous selections by their index in
     * the current list. keypadHeight should be set before this runs.
     */
    public void refreshWheels() {
        rightScrolled = false;
        leftScrolled = false;
        WheelCurrencyAdapter rightWheelAdapter = new WheelCurrencyAdapter(getActivity(), currencies, "right", (keypadHeight / 3));
        WheelCurrencyAdapter leftWheelAdapter = new WheelCurrencyAdapter(getActivity(), currencies, "left", (keypadHeight / 3));
        rightWheel.setWheelAdapter(rightWheelAdapter);
        leftWheel.setWheelAdapter(leftWheelAdapter);
        rightWheel.setWheelData(currencies);
        leftWheel.setWheelData(currencies);
        rightWheel.setSelection(indexOfCurrency(rightSelection, currencies));
        leftWheel.setSelection(indexOfCurrency(leftSelection, currencies));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        highlightHeight = highlightView.getMeasuredHeight();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // The button is looked up inside rootView by the checked id. It gets the highlight color,
        // and the list is then reloaded to match the id.
        RadioButton radioButton = rootView.findViewById(resId);

        clearFilterBackgrounds();

        radioButton.setBackgroundColor(theme.chartPeriodSliderColor);
        switch (resId) {
            case R.id.rb_allcurrencies:
                bindViews(rootView, true);
                break;
            case R.id.rb_favoritecurrencies:
                bindViews(rootView, false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch rebuilds the wheels and then swaps the styles of the two buttons. The
        // clicked button gets the fifth background filter and the right-button font color, and the
        // other gets the overlay filter and the left-button font color.
        switch (view.getId()) {
            case R.id.rb_allcurrencies:
                bindViews(rootView, true);

                favoritesButton.setTextColor(theme.pickerLeftBtnFontColor);
                allCurrenciesButton.setTextColor(theme.pickerRightBtnFontColor);

                favoritesButton.getBackground().setColorFilter(theme.pickerOverlayColor_filter);
                allCurrenciesButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
                break;

            case R.id.rb_favoritecurrencies:
                bindViews(rootView, false);
                allCurrenciesButton.setTextColor(theme.pickerLeftBtnFontColor);
                favoritesButton.setTextColor(theme.pickerRightBtnFontColor);

                allCurrenciesButton.getBackground().setColorFilter(theme.pickerOverlayColor_filter);
                favoritesButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_picker, container, false);
        // Must load before applyTheme, which reads the colors from this theme.
        theme = getCurrentTheme(getActivity());

        bindViews(rootView, false);
        applyTheme();

        logEvent(getActivity(), "Android_picker");

        return rootView;
    }


    /**
     * scrolled is false for the first report on each wheel after refreshWheels and true after
     * that.
     */
    public interface SelectionListener {
        void onRightSelected(Account account, boolean scrolled);

        void onLeftSelected(Account account, boolean scrolled);
    }
}
