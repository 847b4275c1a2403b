/*
 * Runs after the QuickSDK splash. On first launch it shows the SDK privacy dialog; once accepted,
 * it saves that choice in shared preferences and opens MainActivity. Later launches go straight to
 * MainActivity, and declining closes the splash without starting the game.
 */
package com.ixdaro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class SplashActivity extends QuickSdkSplashActivity {

    private SharedPreferences sharedPreferences;
    private static final String KEY_VALUE = "thzPrivacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes when this activity is not the task root, for example when the launcher starts
        // it again on top of a running game.
        if (!isTaskRoot()) {
            finish();
        }


    }

    @Override
    // QuickSdk 显示完成
    public void onSplashStop() {
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // A value of 0, the default when the key is absent, means the privacy terms were never
        // accepted.
        int value = sharedPreferences.getInt(KEY_VALUE, 0);
        if (value == 0) {
            showPrivacy();
        } else {
            jumpGameActivity();
        }
    }

    public void showPrivacy() {
        Sdk.getInstance().showPrivace(this, new BaseCallBack() {
            @Override
            public void onSuccess(Object... objects) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores 1 so later launches skip the dialog.
                editor.putInt(KEY_VALUE, 1);
                editor.apply();
                jumpGameActivity();
            }

            @Override
            public void onFailed(Object... objects) {
                SplashActivity.this.finish();
            }
        });

    }

    public void jumpGameActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }


    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
