/*
 * Fills a grid of theme choices. Each cell shows a thumbnail, a label and a lock icon. The items
 * come from ThemeManager.getThemeItems, and the ThemeItem passed in supplies the colours and also
 * the filename that marks which cell is drawn as active. getView looks up each thumbnail by the
 * item's themeName and wraps all binding in one try block, so a cell that fails is logged and
 * returned as far as it got.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.MyClippedView;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.ThemeManager;
import com.eldatix.currencyratespro.Models.ThemeItem2;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

    ArrayList<ThemeItem2> items = new ArrayList<ThemeItem2>();
    Typeface typeface;
    Activity activity;
    LayoutInflater inflater;
    ThemeItem theme = new ThemeItem();
    String themeName;

    public ThemeGridAdapter(Activity activity, ThemeItem theme) {
        this.activity = activity;
        this.theme = theme;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A stored "-1" maps to "default_theme"; any other value is read from preferences a second
        // time and kept as is.
        themeName = CurrencyUtils.getPref(activity, PrefKeys.THEME_NAME_KEY).equals("-1") ? "default_theme" : CurrencyUtils.getPref(activity, PrefKeys.THEME_NAME_KEY);

        items = ThemeManager.getThemeItems();

        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/myfont.ttf");



    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;

        if (vi == null) {
            vi = inflater.inflate(R.layout.theme_grid_item, viewGroup, false);
        }

        try {
        MyClippedView outerBg = (MyClippedView) vi.findViewById(R.id.border);
        ImageView imgThumb = (ImageView) vi.findViewById(R.id.img_theme_thumb);
        ImageView imgLock = (ImageView) vi.findViewById(R.id.img_theme_lock);
         TextView lblThemeName = (TextView) vi.findViewById(R.id.lbl_themename);


            // The thumbnail drawable is named by themeName itself, so a theme named
            // "default_theme" needs a drawable of exactly that name.
            imgThumb.setImageDrawable(activity.getResources().getDrawable(CurrencyUtils.getDrawableId(activity, items.get(i).themeName)));
            lblThemeName.setText(items.get(i).themeLabel);
            lblThemeName.setTextColor(theme.firstBgColor);
            lblThemeName.setTypeface(typeface);

        // Both branches set the filters on the border and the label, so a recycled cell never
        // keeps the highlight of the theme it showed before.
        if(items.get(i).themeName.equals(theme.filename))
        {
            outerBg.getBackground().setColorFilter(theme.themeActiveThemeBgColor_filter);
            lblThemeName.getBackground().setColorFilter(theme.themeActiveThemeBgColor_filter);
        }
        else
        {

            outerBg.getBackground().setColorFilter(theme.themeUnactiveThemeBgColor_filter);
            lblThemeName.getBackground().setColorFilter(theme.themeUnactiveThemeBgColor_filter);
        }

            // the lock icon is shown when the item's flag is set
            if (items.get(i).selected) {


                imgLock.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so locked and unlocked cells
                // share one layout.
                imgLock.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e){
            // Logs only the themeName of the item whose binding threw; the cell is still returned
            // below.
            Log.e("jdoe",items.get(i).themeName );

        }

        return vi;
    }
}
