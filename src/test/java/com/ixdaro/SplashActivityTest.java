/*
 * Checks the privacy consent on the splash across three launches, reading the result from the
 * shared preferences the splash writes. Declining finishes the splash without starting the game
 * and keeps the flag at 0. Agreeing stores 1, starts MainActivity and finishes the splash. Once
 * consent is given, later launches start the game without asking.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by two seconds, past the 1000 ms delay after which the splash
        // calls onSplashStop.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    private int privacyFlag(Context context) {
        // The same file and key that the splash uses; a key that was never written also reads as
        // 0.
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("thzPrivacy", 0);
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedThenGameOpens() {
        SplashActivity first = launch();
        AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(declined);
        declined.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(0, privacyFlag(first));

        // The refusal was not stored, so the next launch asks again with a new dialog.
        SplashActivity second = launch();
        AlertDialog agreed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agreed != declined && agreed.isShowing());
        agreed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, privacyFlag(second));
        Intent game = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(second.isFinishing());

        SplashActivity third = launch();
        // The latest dialog is still the one agreed to, so this launch created none.
        assertSame(agreed, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertFalse(agreed.isShowing());
    }
}
