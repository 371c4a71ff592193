/*
 * Shows a grid of colour themes, previews a theme when its cell is tapped, and on back either
 * saves the shown theme or reverts to the stored one. onCreateView loads the stored theme, binds
 * views, colours them, builds the grid adapter, reads the saved theme name and theme list, then
 * calls onThemesReady, so the listener must be set before the view is created. Each tap reloads
 * colours and rebuilds the adapter, keeping the scroll position. isThemeSaved, set by taps and the
 * activate button, decides what back does.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.ApplicationDelegate;
import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.ThemeManager;
import com.eldatix.currencyratespro.MyClippedView;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Models.ThemeItem2;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Themes.ThemesOperations;
import com.eldatix.currencyratespro.adapters.ThemeGridAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click handler for both buttons, the item click handler for the grid and the touch
 * handler for the activate button.
 */
public class ThemeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
	
	//layout....
	LinearLayout dividerView;
	LinearLayout mainBg;
	
	
	
	MyClippedView activateAdButton;
	
	MyClippedView borderView;
	MyClippedView borderBgView;
	GridView themesGrid;
	RelativeLayout backButton;
	LinearLayout innerCircleBack;
	LinearLayout outerCircleBack;
	ImageView backImage;
	
	TextView activateAdLabel;
	TextView chooseColorLabel;
	ImageView adSignImage; 
	
	Typeface typeface; 
	
	
	ThemeGridAdapter themesAdapter; 
	/**
	 * Called with no null check from onCreateView and the click handlers, so it must be assigned
	 * before the fragment's view is created.
	 */
	public ThemeFragmentListener listener;
	/**
	 * Grid position captured before the adapter is swapped and restored after it, since a new
	 * adapter resets scrolling.
	 */
	Parcelable gridState;
	/**
	 * True when back should persist themeName; false after tapping an entry whose selected flag is
	 * set, in which case back asks the listener to revert.
	 */
	private boolean isThemeSaved;
	int selectedIndex;
	

	/**
	 * Pressed-state tint for the activate button's label and icon, applied on ACTION_DOWN.
	 */
	PorterDuffColorFilter activeColorFilter;
	
	ThemeItem currentTheme = new ThemeItem(); 
	ArrayList <ThemeItem2> themeList = new ArrayList<ThemeItem2>();
	
	/**
	 * Theme name that back persists; starts from the stored preference and follows each tap.
	 */
	String themeName = "";
	
	/**
	 * onThemesReady fires once per view creation, onThemeSelected on each tap and on back with an
	 * unsaved choice, and onBack after back is handled.
	 */
	public interface ThemeFragmentListener{ 
		public void onThemesReady();
		public void onThemeSelected(String themeName);
		public void onBack();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_theme, container, false);
		
		// Loaded before bindViews and applyTheme because applyTheme reads its colours and the
		// adapter receives it.
		currentTheme=CurrencyUtils.getCurrentTheme(getActivity());
		
		bindViews(rootView); 
		applyTheme();
		themesAdapter = new ThemeGridAdapter(getActivity(), currentTheme); 
		themesGrid.setAdapter(themesAdapter);
		
		
		themeName = CurrencyUtils.getPref(getActivity(), PrefKeys.THEME_NAME_KEY);
		CurrencyUtils.logEvent(getActivity(), "Android_themes");
		themeList = ThemeManager.getThemeItems();
		// Starts as saved so that back without any tap re-persists the stored name.
		isThemeSaved=true;
		
		listener.onThemesReady();
		
		return rootView;
	}
	

	/**
	 * Looks up every view and registers this fragment as their listener; the typeface is loaded
	 * here, so this must run before applyTheme sets it.
	 */
	private void bindViews(View rootView) { 
		dividerView = (LinearLayout) rootView.findViewById(R.id.divider);
		mainBg = (LinearLayout) rootView.findViewById(R.id.main_bg);
		backButton = (RelativeLayout) rootView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		innerCircleBack = (LinearLayout) rootView.findViewById(R.id.inner_circle_back);
		outerCircleBack = (LinearLayout) rootView.findViewById(R.id.outer_circle_back);
		backImage = (ImageView) rootView.findViewById(R.id.img_back);
		activateAdButton = (MyClippedView) rootView.findViewById(R.id.btn_activate_ad);
		activateAdButton.setOnClickListener(this);
		activateAdButton.setOnTouchListener(this);
		borderView = (MyClippedView) rootView.findViewById(R.id.border);
		borderBgView = (MyClippedView) rootView.findViewById(R.id.border_bg);
		themesGrid = (GridView) rootView.findViewById(R.id.grid_themes);
		themesGrid.setOnItemClickListener(this);
		activateAdLabel = (TextView) rootView.findViewById(R.id.lbl_activate_ad);
		chooseColorLabel = (TextView) rootView.findViewById(R.id.lbl_choosecolorseead);
		adSignImage = (ImageView) rootView.findViewById(R.id.img_ad_sign);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfont.ttf");
		
		
		
	}

	/**
	 * Pushes currentTheme's colours onto the views; rerun after each tap so the whole screen
	 * previews the tapped theme.
	 */
	private void applyTheme() {
		
		activeColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.myGray_light), PorterDuff.Mode.SRC_IN); 
		dividerView.setBackgroundColor(currentTheme.inactiveButtonBorderColor);
		mainBg.setBackgroundColor(currentTheme.firstBgColor);
		borderView.getBackground().setColorFilter(currentTheme.activeButtonBorderColor_filter);
		borderBgView.getBackground().setColorFilter(currentTheme.secondBgColor_filter);
		activateAdLabel.setTextColor(currentTheme.firstBgColor); 
		chooseColorLabel.setTextColor(currentTheme.statusLblFontColor);
		chooseColorLabel.getBackground().setColorFilter(currentTheme.secondBgColor_filter);
		activateAdLabel.setTypeface(typeface);
		chooseColorLabel.setTypeface(typeface);
		adSignImage.setColorFilter(currentTheme.firstBgColor_filter);
		innerCircleBack.getBackground().setColorFilter(currentTheme.firstBgColor_filter);
		outerCircleBack.getBackground().setColorFilter(currentTheme.buttonBorderColor_filter);
		backImage.setColorFilter(currentTheme.buttonImgColor_filter);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		
		// The listener hears the name before the theme file is loaded, so it is told even if
		// loading then fails.
		listener.onThemeSelected(themeList.get(position).themeName);
		
		ThemesOperations themeOps = new ThemesOperations(getActivity(), themeList.get(position).themeName); 
		themeName = themeList.get(selectedIndex).themeName;
		
		
		
		// Entries with selected set show the activate button and mark the choice unsaved; other
		// entries hide it and allow saving.
		if (themeList.get(selectedIndex).selected)
			{
				activateAdButton.setVisibility(View.VISIBLE);
				isThemeSaved = false;
			}
		else
			{activateAdButton.setVisibility(View.INVISIBLE);
				isThemeSaved = true;
			}
		
		try {
			// On an XML or IO error the stack trace is printed and the old colours stay, but
			// themeName and isThemeSaved have already changed.
			currentTheme = themeOps.loadTheme();
			applyTheme();
			gridState = themesGrid.onSaveInstanceState(); 
			themesAdapter = new ThemeGridAdapter(getActivity(), currentTheme); 
			themesGrid.setAdapter(themesAdapter);
			themesGrid.onRestoreInstanceState(gridState);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		// Clears the selected flag of the last tapped entry, stores an empty value under a
		// preference keyed by the theme name, redraws the grid and marks the theme as saved.
		case R.id.btn_activate_ad : 
			activateAdButton.setVisibility(View.INVISIBLE);
			CurrencyUtils.refreshRates(getActivity());
			CurrencyUtils.setPref(ApplicationDelegate.appContext, themeName, ""); 
			themeList.get(selectedIndex).selected = false;
			themesAdapter.notifyDataSetChanged();
			activateAdButton.setVisibility(View.INVISIBLE);
			isThemeSaved = true;
		break;
		
		case R.id.btn_back : 
			// Saved: persist the name, then load and apply that theme. Unsaved: pass the current
			// theme's filename to the listener instead. Both paths end in onBack.
			if (isThemeSaved)
			{
				CurrencyUtils.setPref(getActivity(), PrefKeys.THEME_NAME_KEY, themeName);
				
				ThemesOperations themeOps = new ThemesOperations(getActivity(), themeName); 
				try {
					// If loading fails the name is still persisted but the theme is not applied.
					ThemeItem theme = themeOps.loadTheme();
					CurrencyUtils.setTheme(getActivity(), theme);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} else
				listener.onThemeSelected(CurrencyUtils.getCurrentTheme(getActivity()).filename);
			listener.onBack();
		break;	
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		
		switch (event.getAction())
		{
		
		case MotionEvent.ACTION_DOWN : 
			activateAdLabel.getBackground().setColorFilter(activeColorFilter);
			adSignImage.getBackground().setColorFilter(activeColorFilter);
			break;
			
		case MotionEvent.ACTION_UP : 
			activateAdLabel.getBackground().clearColorFilter(); 
			adSignImage.getBackground().clearColorFilter();
			break;
		}
		// Returning false leaves the event unconsumed so the button's click listener still fires.
		return false;
	}

}
