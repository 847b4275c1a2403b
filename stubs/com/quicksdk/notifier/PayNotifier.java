// Stand-in for the Quick SDK (a channel's sign-in and payment service): a result notifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String sdkOrderID, String cpOrderID, String extrasParams);
}
