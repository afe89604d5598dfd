// Stand-in for an app-store billing service helper. It talks to no store and uses no key: set-up
// finishes on the main looper (succeeding unless a test called setSetupSucceeds(false)), every
// asked SKU has a stand-in price, nothing is owned, and a purchase fails as unpaid unless a test
// called setPaid(sku, true).
package ua.lansaro.selfdefense.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final String STAND_IN_PRICE = "0.99 USD";

    private static volatile boolean setupSucceeds = true;
    private static final Set<String> paidSkus = Collections.synchronizedSet(new HashSet<String>());

    private volatile boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test-only switch: whether set-up succeeds (default true). */
    public static void setSetupSucceeds(boolean succeeds) {
        setupSucceeds = succeeds;
    }

    /** Test-only switch: marks a SKU as paid, so its purchase flow succeeds. */
    public static void setPaid(String sku, boolean paid) {
        if (paid) {
            paidSkus.add(sku);
        } else {
            paidSkus.remove(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (disposed || listener == null) {
                    return;
                }
                listener.onIabSetupFinished(setupSucceeds
                        ? new IabResult(0, "Setup successful (stand-in store).")
                        : new IabResult(3, "Billing service unavailable (stand-in store)."));
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus)
            throws IabException {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(sku, new SkuDetails(STAND_IN_PRICE));
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // The listener is called at once, with no store screen, unlike the store sample, where the
        // result arrives later through handleActivityResult.
        if (paidSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Purchased " + sku + " (stand-in store)."),
                    new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(6, "Not paid: the stand-in store has no payment for " + sku + "."), null);
        }
    }

    /**
     * Always false here; the sample returns true for its own purchase request code and finishes
     * the flow there.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
