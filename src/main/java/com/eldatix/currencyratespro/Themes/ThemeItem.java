/*
 * Holds one loaded theme as a flat set of public fields, filled by ThemesOperations.readTheme
 * through reflection. Each key read from a theme's XML is looked up as a field name here. A value
 * is written only when a field of that name and one of the same name plus _filter both exist. The
 * int field then gets the parsed ARGB color and the _filter field a PorterDuffColorFilter in
 * SRC_IN mode built from the same color. Keys without such a pair are skipped with a printed stack
 * trace, so renaming a field stops that key from loading.
 */
package com.eldatix.currencyratespro.Themes;

import android.graphics.PorterDuffColorFilter;

import java.io.Serializable;

/**
 * Every color field starts at 0, which is fully transparent black. A theme that omits a key leaves
 * that color at 0 and its filter null, so code reading a filter must expect null.
 */
public class ThemeItem implements Serializable {

    /**
     * key and value have no _filter twins, so the loader never writes them and they keep these
     * defaults. The defaults equal the XML tag names the loader uses for key and value elements.
     */
    public String key = "key";
    public String value = "string";

    /**
     * Set by the loader to the theme name passed to ThemesOperations, which is the raw resource
     * name the theme was read from.
     */
    public String filename;

    /**
     * The loader does not set this: a themeID key in the XML is skipped because no themeID_filter
     * field exists.
     */
    public int themeID;

    // Colors

    public int firstBgColor;
    /**
     * Each int color holds a packed ARGB value from Color.parseColor. For example, an XML value of
     * 80FF0000 becomes 0x80FF0000, red at about half opacity. A six-digit value such as FF0000
     * gets an alpha of FF and is fully opaque.
     */
    public int secondBgColor;
    public int thirdBgColor;
    public int fourthBgColor;
    public int fifthBgColor;
    public int firstFontColor;
    public int secondFontColor;

    // Button Colors
    public int buttonBgColor;
    /**
     * Field names must match the XML keys exactly, including case, because getField compares names
     * literally; a key differing only in case is skipped.
     */
    public int buttonImgColor;
    public int buttonBorderColor;

    // Active Button Colors
    public int activeButtonBorderColor;
    public int activeButtonImgColor;

    // Inactive Button Colors
    public int inactiveButtonBorderColor;
    public int inactiveButtonImgColor;

    // Main container Colors
    public int mainContainerColor;
    public int mainContainerBorderColor;

    // main menu Colors
    public int mainMenuSideSeparator;
    public int mainMenuFontColor;

    // Favorite Star Colors
    public int favStarActiveColor;
    public int favStarInactiveColor;

    // share popup settings
    public int shareLayer1Color;
    public int shareLayer2Color;
    public int shareLayer4Color;
    public int shareLayer5Color;
    public int sharePriceDetailFontColor;

    // calculator colors
    public int backspaceCalcSymbolImgColor;
    public int calcGridColor;
    public int calcButtonsFontColor;

    // status label colors
    public int statusLblAnimationColor;
    public int statusLblFontColor;

    // currency dropdown
    public int currencyDropDownLine1Color;
    public int currencyDropDownLine2Color;
    public int currencyDropDownSeparator;

    // news feature Colors
    public int newsLoadingAnimationColor;
    public int newsSeparatorColor;
    public int newsContainerColor;
    public int newsContainerStrokeColor;
    public int newsHeaderBg1Color;
    public int newsHeaderBg2Color;
    public int newsHeadlineFontColor;
    public int newsHeadlineBgColor;
    public int newsDetailsFontColor;
    public int newsDetailsBgColor;

    public int newsHeadline2BgColor;
    public int newsHeadline2FontColor;

    public int globalFooterFontColor;

    public int changeHistoryDateFontColor;
    public int changeHistoryPriceFontColor;
    public int changeHistoryUpColor;
    public int changeHistoryDownColor;
    public int changeHistoryDashColor;

    public int changeHistoryHeaderBg;
    public int changeHistoryHeaderFontColor;
    public int changeHistoryAlternateRowBgColor;

    public int settingsContentFontColor;
    public int settingsSectionHeaderFontColor;
    public int contactUsIconColor;
    public int settingsSegmentBgColor;
    /**
     * The XML key must be spelled exactly settingsSegementSliderColor, and its filter field
     * exactly settingsSegementSliderColor_filter, for this color to load.
     */
    public int settingsSegementSliderColor;
    public int settingsSelectionColor;
    public int screenNameTitleColor;
    public int tooltipBgColor;
    public int tooltipFontColor;
    public int currencyPickerSeparatorColor;

    public int chartPopupBgColor;
    public int chartPopupLine1FontColor;
    public int chartPopupBorderColor;
    /**
     * chartPeriodSliderColor has its filter declared at the end of the filter list; field order
     * does not matter to the reflective lookup, only the names do.
     */
    public int chartPeriodSliderColor;

    public int alertFontColor;
    public int alertButtonFontColor;
    public int alertBgColor;
    public int alertButtonBgColor;
    public int alertIconFontColor;
    public int alertIconBgColor;
    public int alertTitleFontColor;

    // picker controller colors
    public int pickerLeftBtnFontColor;
    public int pickerRightBtnFontColor;
    public int pickerLine1FontColor;
    public int pickerLine2FontColor;

    public int pickerOverlayColor;

    // theme selection screen
    public int themeActiveThemeBgColor;
    public int themeUnactiveThemeBgColor;

    /**
     * ar_name and en_name are Strings with no _filter twins. The loader's lookup of the _filter
     * field fails before it would write an int into them, so these are skipped and stay null.
     */
    public String ar_name;
    public String en_name;

    // color filters

    public PorterDuffColorFilter firstBgColor_filter;
    public PorterDuffColorFilter secondBgColor_filter;
    public PorterDuffColorFilter thirdBgColor_filter;
    public PorterDuffColorFilter fourthBgColor_filter;
    public PorterDuffColorFilter fifthBgColor_filter;
    public PorterDuffColorFilter firstFontColor_filter;
    public PorterDuffColorFilter secondFontColor_filter;
    public PorterDuffColorFilter buttonImgColor_filter;
    public PorterDuffColorFilter buttonBgColor_filter;
    public PorterDuffColorFilter buttonBorderColor_filter;
    public PorterDuffColorFilter activeButtonBorderColor_filter;
    public PorterDuffColorFilter activeButtonImgColor_filter;
    public PorterDuffColorFilter inactiveButtonBorderColor_filter;
    public PorterDuffColorFilter inactiveButtonImgColor_filter;
    public PorterDuffColorFilter mainContainerColor_filter;
    public PorterDuffColorFilter mainContainerBorderColor_filter;
    public PorterDuffColorFilter mainMenuSideSeparator_filter;
    public PorterDuffColorFilter mainMenuFontColor_filter;
    public PorterDuffColorFilter favStarActiveColor_filter;
    public PorterDuffColorFilter favStarInactiveColor_filter;
    public PorterDuffColorFilter shareLayer1Color_filter;
    public PorterDuffColorFilter shareLayer2Color_filter;
    public PorterDuffColorFilter shareLayer4Color_filter;
    public PorterDuffColorFilter shareLayer5Color_filter;
    public PorterDuffColorFilter sharePriceDetailFontColor_filter;
    public PorterDuffColorFilter backspaceCalcSymbolImgColor_filter;
    public PorterDuffColorFilter calcGridColor_filter;
    public PorterDuffColorFilter calcButtonsFontColor_filter;
    public PorterDuffColorFilter statusLblAnimationColor_filter;
    public PorterDuffColorFilter statusLblFontColor_filter;
    public PorterDuffColorFilter currencyDropDownLine1Color_filter;
    public PorterDuffColorFilter currencyDropDownLine2Color_filter;
    public PorterDuffColorFilter currencyDropDownSeparator_filter;
    public PorterDuffColorFilter newsLoadingAnimationColor_filter;
    public PorterDuffColorFilter newsSeparatorColor_filter;
    public PorterDuffColorFilter newsContainerColor_filter;
    public PorterDuffColorFilter newsContainerStrokeColor_filter;
    public PorterDuffColorFilter newsHeaderBg1Color_filter;
    public PorterDuffColorFilter newsHeaderBg2Color_filter;
    public PorterDuffColorFilter newsHeadlineFontColor_filter;
    public PorterDuffColorFilter newsHeadlineBgColor_filter;
    public PorterDuffColorFilter newsDetailsFontColor_filter;
    public PorterDuffColorFilter newsDetailsBgColor_filter;
    public PorterDuffColorFilter newsHeadline2BgColor_filter;
    public PorterDuffColorFilter newsHeadline2FontColor_filter;
    public PorterDuffColorFilter globalFooterFontColor_filter;
    public PorterDuffColorFilter changeHistoryDateFontColor_filter;
    public PorterDuffColorFilter changeHistoryPriceFontColor_filter;
    public PorterDuffColorFilter changeHistoryUpColor_filter;
    public PorterDuffColorFilter changeHistoryDownColor_filter;
    public PorterDuffColorFilter changeHistoryDashColor_filter;
    public PorterDuffColorFilter changeHistoryHeaderBg_filter;
    public PorterDuffColorFilter changeHistoryHeaderFontColor_filter;
    public PorterDuffColorFilter changeHistoryAlternateRowBgColor_filter;
    public PorterDuffColorFilter settingsContentFontColor_filter;
    public PorterDuffColorFilter settingsSectionHeaderFontColor_filter;
    public PorterDuffColorFilter contactUsIconColor_filter;
    public PorterDuffColorFilter settingsSegmentBgColor_filter;
    public PorterDuffColorFilter settingsSegementSliderColor_filter;
    public PorterDuffColorFilter settingsSelectionColor_filter;
    public PorterDuffColorFilter screenNameTitleColor_filter;
    public PorterDuffColorFilter tooltipBgColor_filter;
    public PorterDuffColorFilter tooltipFontColor_filter;
    public PorterDuffColorFilter currencyPickerSeparatorColor_filter;
    public PorterDuffColorFilter chartPopupBgColor_filter;
    public PorterDuffColorFilter chartPopupLine1FontColor_filter;
    public PorterDuffColorFilter chartPopupBorderColor_filter;
    public PorterDuffColorFilter alertFontColor_filter;
    public PorterDuffColorFilter alertButtonFontColor_filter;
    public PorterDuffColorFilter alertBgColor_filter;
    public PorterDuffColorFilter alertButtonBgColor_filter;
    public PorterDuffColorFilter alertIconFontColor_filter;
    public PorterDuffColorFilter alertIconBgColor_filter;
    public PorterDuffColorFilter alertTitleFontColor_filter;
    public PorterDuffColorFilter pickerLeftBtnFontColor_filter;
    public PorterDuffColorFilter pickerRightBtnFontColor_filter;
    public PorterDuffColorFilter pickerLine1FontColor_filter;
    public PorterDuffColorFilter pickerLine2FontColor_filter;
    public PorterDuffColorFilter pickerOverlayColor_filter;
    public PorterDuffColorFilter themeActiveThemeBgColor_filter;
    public PorterDuffColorFilter themeUnactiveThemeBgColor_filter;
    /**
     * activeFontColor_filter pairs with activeFontColor declared below; both are written together
     * when the XML has an activeFontColor key.
     */
    public PorterDuffColorFilter activeFontColor_filter;
    public PorterDuffColorFilter chartPeriodSliderColor_filter;

    /**
     * Declared after the filters but loaded the same way as the other colors, since the reflective
     * lookup goes by name and not by position.
     */
    public int activeFontColor;

}
