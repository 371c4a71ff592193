/*
 * Wraps a billing client for one product id, "no_ads", and records a completed purchase of it in
 * preferences under PURCHASED_ADS_ID_KEY. The constructor first reads that preference into
 * adsRemoved, then builds the client and registers an anonymous n0 implementation. The
 * implementation shows toasts for some response codes and writes the preference when a matching
 * purchase comes in. ThemeManager reads the same preference, where "-1" means nothing is recorded.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import e.m0;
import e.n0;
import e.q0.a_2;
import e.q0.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static com.eldatix.currencyratespro.CurrencyUtils.getPref;
import static com.eldatix.currencyratespro.CurrencyUtils.setPref;
import static com.eldatix.currencyratespro.PrefKeys.PURCHASED_ADS_ID_KEY;

public class BillingManager implements PurchasesUpdatedListener
{
    private m0 billingClient;
    private Activity activity;
    /**
     * Matched with equalsIgnoreCase, so a reported id of "NO_ADS" also matches.
     */
    private String adsProductId = "no_ads";
    /**
     * True when PURCHASED_ADS_ID_KEY holds any value other than "-1"; set once at construction and
     * read only by the callback f.
     */
    private boolean adsRemoved = false;

    public BillingManager(Activity activity)
    {
        this.activity = activity;
        // Runs before setupBillingClient, so adsRemoved already holds the saved state before the
        // callback f is registered and can read it.
        this.loadPurchaseState(); // Load saved purchase state
        setupBillingClient();     // Setup billing client
    }

    private void setupBillingClient()
    {
        // A one-element list holding adsProductId, passed to M0 while the client is built.
        List<String> skuListIds = new ArrayList<>();
        skuListIds.add(adsProductId);

        billingClient = new m0(activity, activity.getString(com.eldatix.currencyratespro.R.string.in_app_purchase_key))
                .M0(skuListIds) // Set product ID list
                .j()
                .o()
                .m();

        billingClient.L0(new n0()
        {
            @Override
            public void a(m0 m0, a_2 response)
            {
                // Only the four codes listed produce a toast, and the two unavailable codes share
                // one message; any other code leaves the switch with no effect.
                switch (response.a())
                {
                    case BILLING_UNAVAILABLE:
                    case SERVICE_UNAVAILABLE:
                        Toast.makeText(activity,
                                "Billing is unavailable at the moment. Check your internet connection!",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case ACKNOWLEDGE_WARNING:
                        Toast.makeText(activity,
                                "The transaction is still pending. Please come back later to receive the purchase!",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case ERROR:
                        Toast.makeText(activity, "Something happened, the transaction was canceled!",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void b(c_2 purchase)
            {
                // Unlike f, this writes the preference whenever the id matches, without checking
                // adsRemoved.
                if (purchase.a().equalsIgnoreCase(adsProductId))
                {
                    setPref(activity, PURCHASED_ADS_ID_KEY, adsProductId);
                }
            }

            @Override
            public void f(e.p0.b_2 response, List<c_2> skuDetails)
            {
                // A purchase is saved only if none was recorded at startup, its id matches
                // adsProductId ignoring case, and its d() flag is true; e.g. adsRemoved false, id
                // "no_ads", d() false writes nothing.
                for (c_2 purchase : skuDetails)
                {
                    String purchaseAdsId = purchase.a();
                    boolean isConsumable = purchase.d();

                    if (!adsRemoved)
                    {
                        if (purchaseAdsId.equalsIgnoreCase(adsProductId))
                        {
                            if (isConsumable)
                            {
                                setPref(activity, PURCHASED_ADS_ID_KEY, adsProductId);
                            }
                        }
                    }
                }
            }

            @Override
            public void c(c_2 purchase) { }

            @Override
            public void d(List<c_2> list) { }

            @Override
            public void e(List<e.q0.b_2> list) { }
        });
    }

    private void loadPurchaseState()
    {
        // A key reads "-1" while unset, so a first run gives adsRemoved false.
        adsRemoved = !Objects.equals(getPref(activity, PURCHASED_ADS_ID_KEY), "-1");
    }

    public boolean isProductPurchased(String productId)
    {
        return billingClient.l(productId) == e.p0.c_2.YES;
    }

    public void purchaseProduct(String productId)
    {
        billingClient.H0(activity, adsProductId);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) { }
}
