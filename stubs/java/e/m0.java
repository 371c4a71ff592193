// Stand-in for the in-app billing connector (obfuscated e.m0): answers unpaid; only setOwnedForTest marks a product owned.
package e;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.q0.a_2;
import e.q0.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class m0 {
    private static final Set<String> owned = Collections.synchronizedSet(new HashSet<>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String key;
    private List<String> productIds = new ArrayList<>();
    private n0 listener;

    public m0(Context context, String key) {
        this.key = key;
    }

    public static void setOwnedForTest(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId);
        else owned.remove(productId);
    }

    public m0 M0(List<String> productIds) {
        this.productIds = productIds;
        return this;
    }

    public m0 j() {
        return this;
    }

    public m0 o() {
        return this;
    }

    public m0 m() {
        handler.post(() -> {
            List<c_2> purchases = new ArrayList<>();
            for (String id : productIds) {
                if (owned.contains(id)) {
                    purchases.add(new c_2(id, true));
                }
            }
            if (listener != null) {
                listener.f(e.p0.b_2.INAPP, purchases);
            }
        });
        return this;
    }

    public void L0(n0 listener) {
        this.listener = listener;
    }

    public e.p0.c_2 l(String productId) {
        return owned.contains(productId) ? e.p0.c_2.YES : e.p0.c_2.NO;
    }

    public void H0(Activity activity, String productId) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (owned.contains(productId)) {
                c_2 purchase = new c_2(productId, true);
                listener.d(Collections.singletonList(purchase));
                listener.b(purchase);
            } else {
                listener.a(this, new a_2(e.p0.a_2.USER_CANCELED));
            }
        });
    }
}
