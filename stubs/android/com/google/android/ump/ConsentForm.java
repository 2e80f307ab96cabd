// Stand-in for UMP's ConsentForm (com.google.android.ump, not served): the dismissal listener the
// app passes. See UserMessagingPlatform.java.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
