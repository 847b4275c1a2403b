// Stand-in for the Quick SDK (a channel's sign-in and payment service): its splash is a plain screen in
// the given colour that calls onSplashStop() after a short delay.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View screen = new View(this);
        screen.setBackgroundColor(getBackgroundColor());
        setContentView(screen);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, 1000);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
