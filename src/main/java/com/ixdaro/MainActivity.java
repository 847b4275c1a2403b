/*
 * Starts the Quick SDK as the Unity activity is created and passes its init success to
 * SDKManagerImpl. That success is one of the two signals the manager needs before its init
 * completes.
 */
package com.ixdaro;

import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.notifier.InitNotifier;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. It starts the Quick SDK init and reports its success to SDKManagerImpl.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before Sdk.init, so a success reported during that call still arrives.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                ((SDKManagerImpl) SDKManager.getInstance()).quickInitSuccess();
            }
        });
        Sdk.getInstance().init(this, SDKManagerImpl.QUICKSDK_PRODUCT_CODE, SDKManagerImpl.QUICKSDK_PRODUCT_KEY);
    }
}
