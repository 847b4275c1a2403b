// Stand-in for the Quick SDK (a channel's sign-in and payment service): a result callback.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
