/*
 * Builds the list of theme entries, one Models.ThemeItem2 per theme, and sets each item's selected
 * flag from two preferences. The private constructor fills the two name arrays and then calls
 * loadThemes. loadThemes reads themeNames, which is null until getInstance first builds the
 * instance, so calling it earlier throws NullPointerException. The items live in a static list
 * handed out as is.
 */
package com.eldatix.currencyratespro;

import java.util.ArrayList;

import static com.eldatix.currencyratespro.CurrencyUtils.getPref;
import static com.eldatix.currencyratespro.PrefKeys.PURCHASED_ADS_ID_KEY;
import static com.eldatix.currencyratespro.PrefKeys.THEME_NAME_KEY;

public class ThemeManager {
    /**
     * Internal theme names, compared with the THEME_NAME_KEY preference in loadThemes.
     */
    private static String[] themeNames;

    /**
     * Display labels, index-aligned with themeNames: loadThemes reads both at the same index up to
     * themeNames.length, so this array must be at least as long and in the same order.
     */
    private static String[] themeNamesArabic;

    private static ArrayList<Models.ThemeItem2> themeItems = new ArrayList<>();

    static ThemeManager instance;

    private ThemeManager() {
        themeNames = new String[]{"default_theme", "past_memories", "subdue_professional",
                "night_end", "cheerful_blues", "orange_accent", "beet_flower", "military_green",
                "golden_velvet", "lavander", "african_coffee", "aqua_marine", "dark_clouds",
                "dark_temptation", "ginger_gardens", "pictacio_chocolat", "trees", "pacific",
                "cafe_latte", "arctic_sunrise", "olive", "vilot_dream", "fig", "glacier_berry",
                "grape_vine", "tree_branch", "pink_robin", "egypt", "saudi", "uae", "kuwait", "qatar", "usa"};

        themeNamesArabic = new String[]{"\u0627\u0644\u0631\u0626\u064a\u0633\u064a",
                "\u0630\u0643\u0631\u064a\u0627\u062a \u0627\u0644\u0645\u0627\u0636\u064a",
                "\u062e\u0627\u0641\u062a \u0648\u0625\u062d\u062a\u0631\u0627\u0641\u064a",
                "\u0622\u062e\u0631 \u0627\u0644\u0644\u064a\u0644",
                "\u0627\u0644\u0628\u0647\u062c\u0629 \u0627\u0644\u0632\u0631\u0642\u0627\u0621",
                "\u063a\u0631\u0648\u0628 \u0627\u0644\u063a\u0627\u0628\u0627\u062a",
                "\u0632\u0647\u0631\u0629 \u0627\u0644\u0634\u0645\u0646\u062f\u0631", "\u0639\u0633\u0643\u0631\u064a",
                "\u0645\u062e\u0645\u0644\u064a \u0648\u0630\u0647\u0628\u064a", "\u0644\u0627\u0641\u0646\u062f\u0631",
                "\u0642\u0647\u0648\u0629 \u0623\u0641\u0631\u064a\u0642\u064a\u0629",
                "\u0623\u0643\u0648\u0627 \u0645\u0627\u0631\u064a\u0646", "\u063a\u064a\u0648\u0645",
                "\u0633\u062d\u0631 \u0627\u0644\u0638\u0644\u0627\u0645",
                "\u062d\u062f\u0627\u0626\u0642 \u0627\u0644\u0632\u0646\u062c\u0628\u064a\u0644",
                "\u0634\u0648\u0643\u0648\u0644\u0627 \u0648\u0641\u0633\u062a\u0642",
                "\u062e\u0636\u0631\u0629 \u0648\u0623\u0634\u062c\u0627\u0631",
                "\u0623\u0639\u0645\u0627\u0642 \u0627\u0644\u0628\u0627\u0633\u064a\u0641\u064a\u0643",
                "\u0643\u0627\u0641\u064a\u0647 \u0644\u0627\u062a\u064a\u0647",
                "\u0627\u0644\u0634\u0631\u0648\u0642 \u0627\u0644\u0642\u0637\u0628\u064a",
                "\u0632\u064a\u062a\u0648\u0646",
                "\u0627\u0644\u062d\u0644\u0645 \u0627\u0644\u0628\u0646\u0641\u0633\u062c\u064a",
                "\u062b\u0645\u0631\u0629 \u0627\u0644\u062a\u064a\u0646",
                "\u062a\u0648\u062a \u0627\u0644\u062c\u0644\u064a\u062f",
                "\u0643\u0631\u0645\u0629 \u0627\u0644\u0639\u0646\u0628", "\u0623\u063a\u0635\u0627\u0646",
                "\u0631\u0648\u0628\u0646 \u0627\u0644\u0648\u0631\u062f\u064a", "\u0645\u0635\u0631",
                "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629", "\u0627\u0644\u0627\u0645\u0627\u0631\u0627\u062a",
                "\u0627\u0644\u0643\u0648\u064a\u062a", "\u0642\u0637\u0631", "\u0623\u0645\u0631\u064a\u0643\u0627"};

        loadThemes();
    }

    public static void loadThemes() {
        // Read once before the loop; "-1" means BillingManager has recorded no purchase.
        String purchasedAdsId = getPref(ApplicationDelegate.appContext, PURCHASED_ADS_ID_KEY);

        for (int i = 0; i < themeNames.length; i++) {
            Models.ThemeItem2 themeItem = new Models().new ThemeItem2();
            String currentSelectedTheme = getPref(ApplicationDelegate.appContext, THEME_NAME_KEY);

            // With no purchase, selected is true for every theme except the first and the current
            // one; e.g. current "olive" (index 20) leaves indexes 0 and 20 false and the other 31
            // true. With a purchase recorded, every item is false.
            if (purchasedAdsId.equals("-1")) {
                themeItem.selected = (!currentSelectedTheme.equals(themeNames[i]) && i != 0);
            } else {
                themeItem.selected = false;
            }

            themeItem.themeName = themeNames[i];
            themeItem.themeLabel = themeNamesArabic[i];

            // Items are appended to a list that starts empty, so the constructor's single call
            // adds one per theme.
            themeItems.add(themeItem);
        }
    }

    /**
     * Creates the one instance lazily on the first call; its constructor's loadThemes then fills
     * themeItems.
     */
    public static ThemeManager getInstance() {
        if (instance == null)
            instance = new ThemeManager();
        return instance;
    }

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public static ArrayList<Models.ThemeItem2> getThemeItems() {
        return themeItems;
    }
}
