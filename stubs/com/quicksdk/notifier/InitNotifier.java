// Stand-in for the Quick SDK (a channel's sign-in and payment service): a result notifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
}
