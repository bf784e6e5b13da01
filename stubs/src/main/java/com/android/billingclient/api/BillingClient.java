// Stand-in for Google Play billing (a billing service): a purchase answers unpaid (the user cancelled)
// unless a test's own call to setNextPurchasePaid makes the next one paid; the answer comes on the
// main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class BillingClient {
    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static boolean nextPurchasePaid;
    private static int orders;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Needs no startConnection here; Play Billing answers SERVICE_DISCONNECTED when the client is
     * not connected.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("Billing", "launchBillingFlow " + params.sku);
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        final Purchase purchase = new Purchase("GPA." + (++orders), params.sku, "token-" + params.sku + "-" + orders);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener here, unlike Play Billing, whose build throws
         * IllegalArgumentException when none is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
