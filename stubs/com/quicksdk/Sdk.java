// Stand-in for the Quick SDK (a channel's sign-in and payment service): init, the privacy dialog and
// exit, each answered at once through QuickSDK's notifiers.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        // The activity, product code and key are ignored, and every call reports success. The real
        // Sdk.init uses the code and key to set up the game's SDK and can report failure.
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public void showPrivace(Activity activity, final BaseCallBack callback) {
        new AlertDialog.Builder(activity).setTitle("Privacy")
                .setMessage("Agree to the privacy policy to play.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> callback.onSuccess())
                .setNegativeButton("Decline", (dialog, which) -> callback.onFailed())
                .show();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }
}
