/*
 * Draws Account entries as rows of a wheel picker through the bindView hook of BaseWheelAdapter,
 * reading each row from the items list given to the constructor. Each row shows the code with its
 * symbol, the name and a small flag, in theme colours and the app font. The constructor fixes the
 * row height, reading direction and theme, so every row bound by one adapter looks the same apart
 * from its data.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.Account;

import java.util.ArrayList;

public class WheelCurrencyAdapter extends BaseWheelAdapter<Account> {

    ArrayList<Account> items;
    Typeface typeface;
    /**
     * With SRC_IN, a drawable keeps its shape and its visible pixels are painted in thirdBgColor.
     */
    private final PorterDuffColorFilter tintFilter;
    private int rowHeight;
    String alignment = "right";
    ThemeItem theme = new ThemeItem();
    LayoutInflater inflater;
    Context context;

    /**
     * rowHeight is in pixels, as layout params use them; 0 keeps the height set in the row layout.
     */
    public WheelCurrencyAdapter(Activity context, ArrayList<Account> account, String alignment, int rowHeight) {
        this.context = context;
        this.items = account;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alignment = alignment;
        theme = CurrencyUtils.getCurrentTheme(context);
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/myfont.ttf");
        tintFilter = new PorterDuffColorFilter(theme.thirdBgColor, PorterDuff.Mode.SRC_IN);
        this.rowHeight = rowHeight;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null) {

            vi = inflater.inflate(R.layout.row_wheel, parent, false);

        }

        RelativeLayout rowBG = (RelativeLayout) vi.findViewById(R.id.row_bg);
        if (rowHeight != 0) {
            // Setting the height only changes the params object; requestLayout makes the row
            // measure again with the new value.
            rowBG.getLayoutParams().height = rowHeight;
            rowBG.requestLayout();
        }
        // Only "right" gives right-to-left layout and text; any other value, including "left",
        // gives left-to-right, and the string must not be null.
        if (alignment.equals("right")) {
            rowBG.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);
            rowBG.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            rowBG.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
            rowBG.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        rowBG.getBackground().setColorFilter(theme.firstBgColor_filter);
        TextView lblKey = (TextView) vi.findViewById(R.id.lbl_currency_code);
        TextView lblValue = (TextView) vi.findViewById(R.id.lbl_currency_name);
        ImageView imgFlag = (ImageView) vi.findViewById(R.id.img_flag);
        lblKey.setText(items.get(position).code + " (" + items.get(position).symbol + ")");
        lblValue.setText(items.get(position).arabicName);
        // The flag is looked up by the code unchanged, so code "usd" needs a drawable named
        // "flag_small_usd".
        imgFlag.setImageDrawable(context.getResources().getDrawable(CurrencyUtils.getDrawableId(context, "flag_small_" + items.get(position).code)));
        lblKey.setTypeface(typeface);
        lblValue.setTypeface(typeface);

        lblKey.setTextColor(theme.pickerLine1FontColor);
        lblValue.setTextColor(theme.pickerLine2FontColor);


        return vi;
    }


}
