/*
 * Walks through one full start in order, printing each step. The splash runs past its delay, the
 * privacy dialog is agreed to, and MainActivity is built from the intent the splash started, which
 * starts the Quick SDK. The rest calls SDKManager as the scripts would: callbacks and init, then
 * login, the role report, an order, logout and quit.
 */
package com.ixdaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the splash, the privacy consent and the game's activity, then the part that the game's
 * C# scripts play. Run it with `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds pass the 1000 ms splash delay, so the privacy dialog is showing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MainActivity game = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("privacy agreed, game started: " + game.getClass().getSimpleName());

        // From here on, what the C# scripts do.
        SDKCallback print = (code, msg) -> System.out.println("callback " + code + ": " + msg);
        SDKManager sdk = SDKManager.getInstance();
        sdk.setUserCallback(print);
        sdk.setOrderCallback(print);
        // The callbacks are set first, since every later result arrives through them.
        sdk.init(() -> System.out.println("init done, channel " + sdk.getChannelName() + " " + sdk.getChannelID()));
        User.getInstance().setAccount(new UserInfo("10001", "token-abc", "player1"));
        sdk.Login();
        System.out.println("logined: " + sdk.IsLogined());
        // Type 1 reports a newly created role, as SDKManagerTest checks.
        sdk.OnLoginServer("{\"Type\":1,\"Server_Id\":\"1\",\"Server_Name\":\"S1\",\"Role_Id\":\"r1\",\"Role_Name\":\"Hero\"}");
        System.out.println("role reported: " + User.getInstance().getGameRoleInfo().gameRoleName);
        // Payment is left unpaid here, so the order callback prints a failure.
        sdk.Order("{\"Product_Name\":\"60Gems\",\"Product_Price\":\"6\",\"CpOrder_Id\":\"cp-1\",\"Role_Id\":\"r1\"}");
        sdk.Logout();
        System.out.println("logined: " + sdk.IsLogined());
        // With no channel exit dialog, Quit shows the game's own; its positive button finishes the
        // activity once the looper is idled.
        sdk.Quit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("quit, game finishing: " + game.isFinishing());
    }
}
