/*
 * Tests SDKManager as the scripts drive it, with the Quick SDK classes from stubs answering at
 * once through the notifiers the manager registers. Each test builds MainActivity, whose onCreate
 * reports the Quick SDK init to a fresh manager. It then calls the public entry points and reads
 * results from one list, to which both callbacks append "user <code> <msg>" or "order <code>
 * <msg>". The SDK singletons outlive a test, so setup resets each of them.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * The account that Login signs in with unless a test replaces it; its fields reappear in the
     * login payload.
     */
    private static final UserInfo PLAYER = new UserInfo("u1", "t1", "Ann");

    private final List<String> results = new ArrayList<String>();
    private MainActivity activity;
    private SDKManager manager;
    private int inits;

    @Before
    public void startGame() {
        // Cleared before the activity is built, so the init success from onCreate reaches the new
        // manager that getInstance returns next.
        SDKManager.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = SDKManager.getInstance();
        manager.setUserCallback((code, msg) -> results.add("user " + code + " " + msg));
        manager.setOrderCallback((code, msg) -> results.add("order " + code + " " + msg));
        // Resets the SDK singletons: channel type 7, an empty extra, function 105 unsupported,
        // PLAYER as the account, payments failing and no channel exit dialog.
        Extend.getInstance().setChannelType(7);
        Extend.getInstance().setExtrasConfig("MOYE_CHANNEL_ID", "");
        Extend.getInstance().setFunctionResult(105, null);
        User.getInstance().setAccount(PLAYER);
        Payment.getInstance().setPaid(false);
        QuickSDK.getInstance().setShowExitDialog(false);
    }

    private void init() {
        manager.init(() -> inits++);
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void initRunsOnceBothSignalsArrivedInEitherOrder() throws Exception {
        // The Quick SDK init success came with MainActivity, the scripts' init comes second.
        init();
        assertEquals(1, inits);
        int[] again = new int[1];
        // After completion, a further init runs only its own callback, and does so at once.
        manager.init(() -> again[0]++);
        assertEquals(1, inits);
        assertEquals(1, again[0]);

        // The scripts' init first: nothing runs until the Quick SDK reports success.
        SDKManager.instance = null;
        // The new manager has not seen the success from onCreate, which went to the old instance,
        // so idling the looper runs nothing.
        manager = SDKManager.getInstance();
        init();
        ShadowLooper.idleMainLooper();
        assertEquals(1, inits);
        // The notifier from onCreate looks the manager up on each call, so this success reaches
        // the new instance and init completes without any looper idling.
        Sdk.getInstance().init(activity, SDKManagerImpl.QUICKSDK_PRODUCT_CODE, SDKManagerImpl.QUICKSDK_PRODUCT_KEY);
        assertEquals(2, inits);

        // Both signals from the scripts' thread before the UI thread runs either post: still once.
        SDKManager.instance = null;
        manager = SDKManager.getInstance();
        Thread scripts = new Thread(() -> {
            init();
            ((SDKManagerImpl) manager).quickInitSuccess();
        });
        scripts.start();
        scripts.join();
        ShadowLooper.idleMainLooper();
        // inits goes from 2 to 3: one run for two signals sent from another thread.
        assertEquals(3, inits);
    }

    @Test
    public void loginReportsPayloadOrFailure() throws Exception {
        init();
        manager.Login();
        // The JSON payload follows the "user 0 " prefix; the second word is the code.
        JSONObject payload = new JSONObject(last().substring("user 0 ".length()));
        assertEquals(SDKCallback.UserResultCode.LoginSuccess + "", last().split(" ")[1]);
        assertEquals("810036", payload.getString("channel"));
        assertEquals("Quick", payload.getString("user_sdk"));
        assertEquals("u1", payload.getString("uid"));
        assertEquals("t1", payload.getString("token"));
        assertEquals("Ann", payload.getString("username"));
        assertEquals("7", payload.getString("channel_code"));
        // An empty extra leaves moye_channel out. channel_code is setup's channel type 7 as text.
        assertFalse(payload.has("moye_channel"));
        assertTrue(manager.IsLogined());

        Extend.getInstance().setExtrasConfig("MOYE_CHANNEL_ID", "m9");
        manager.Login();
        assertEquals("m9", new JSONObject(last().substring("user 0 ".length())).getString("moye_channel"));

        // Fires the registered login notifier directly, as the SDK would on failure. The message
        // carries the code after Message= and the text after Trace=.
        QuickSDK.getInstance().getLoginNotifier().onFailed("101", "denied");
        assertEquals("user " + SDKCallback.UserResultCode.LoginFailed + " Login Failed! Message=101 Trace=denied", last());
        // With no account, the login notifier gets onCancel, which the manager reports as
        // LoginFailed.
        User.getInstance().setAccount(null);
        manager.Login();
        assertEquals("user " + SDKCallback.UserResultCode.LoginFailed + " Login Cancel!", last());
    }

    @Test
    public void realNameCheckAfterLoginAsksUntilGameMayResume() throws Exception {
        init();
        // With realName and resumeGame both false, Login opens a dialog.
        Extend.getInstance().setFunctionResult(105, new JSONObject("{\"realName\":false,\"resumeGame\":false}"));
        manager.Login();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证", shadowOf(ask).getTitle().toString());
        // Pressing its positive button and idling the looper opens a new dialog that is still
        // showing, so the player is asked again.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog askedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(askedAgain != ask && askedAgain.isShowing());

        // With both flags true, with an empty object, or with function 105 unsupported, Login
        // opens no further dialog, as the assertSame below checks.
        Extend.getInstance().setFunctionResult(105, new JSONObject("{\"realName\":true,\"resumeGame\":true}"));
        manager.Login();
        Extend.getInstance().setFunctionResult(105, new JSONObject("{}"));
        manager.Login();
        Extend.getInstance().setFunctionResult(105, null);
        manager.Login();
        assertSame(askedAgain, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutReportsAndClearsLogin() {
        init();
        manager.Login();
        manager.Logout();
        assertEquals("user " + SDKCallback.UserResultCode.LogoutSuccess + " Logout Success!", last());
        assertFalse(manager.IsLogined());
    }

    @Test
    public void accountSwitchReportsTheNewAccount() throws Exception {
        init();
        User.getInstance().switchAccount(new UserInfo("u2", "t2", "Bob"));
        // A switch made inside the SDK is reported as ChangeUserSuccess with the new account's
        // payload. It also sets the login flag, even though the game never called Login.
        assertEquals(SDKCallback.UserResultCode.ChangeUserSuccess + "", last().split(" ")[1]);
        JSONObject payload = new JSONObject(last().substring("user 3 ".length()));
        assertEquals("u2", payload.getString("uid"));
        assertEquals("Bob", payload.getString("username"));
        assertEquals("810036", payload.getString("channel"));
        assertTrue(manager.IsLogined());
    }

    /**
     * Builds the JSON order payload through SDKUtil.mapToStr. The cp order id comes from the name,
     * so 60Gems gives cp-60Gems.
     */
    private String order(String name, String price) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Product_Name", name);
        map.put("Product_Price", price);
        map.put("CpOrder_Id", "cp-" + name);
        map.put("Role_Id", "r1");
        return SDKUtil.mapToStr(map);
    }

    @Test
    public void orderPaysWhatThePayloadNames() {
        init();
        manager.Order(order("60Gems", "6.5"));
        OrderInfo paid = Payment.getInstance().getOrderInfo();
        // Leading digits in the name become the count and the rest becomes the goods name. The
        // price 6.5 fills both amount and price.
        assertEquals(60, paid.count);
        assertEquals("Gems", paid.goodsName);
        assertEquals(6.5, paid.amount, 0);
        assertEquals(6.5, paid.price, 0);
        assertEquals("cp-60Gems", paid.cpOrderID);
        // The cp order id is also passed as the extras parameter, and Role_Id becomes the role's
        // gameRoleID.
        assertEquals("cp-60Gems", paid.extrasParams);
        assertEquals("r1", Payment.getInstance().getRoleInfo().gameRoleID);
        assertEquals("order " + SDKCallback.OrderResultCode.OrderFailed + " PAY FAILED!", last());

        Payment.getInstance().setPaid(true);
        // A name without leading digits gets count 1. With payment set to paid, the notifier
        // reports OrderSuccess.
        manager.Order(order("Gems", "1"));
        assertEquals(1, Payment.getInstance().getOrderInfo().count);
        assertEquals("Gems", Payment.getInstance().getOrderInfo().goodsName);
        assertEquals("order " + SDKCallback.OrderResultCode.OrderSuccess + " PAY SUCCESS!", last());

        try {
            // A price that is not a number makes Order throw NumberFormatException to its caller.
            manager.Order(order("Gems", "free"));
            fail();
        } catch (NumberFormatException expected) {
            assertEquals("cp-Gems", Payment.getInstance().getOrderInfo().cpOrderID);
        }
    }

    @Test
    public void loginServerReportsTheRole() {
        init();
        // Type 1 goes to User as a role creation, and Type 2 below as not one. The given fields
        // are passed on as strings.
        manager.OnLoginServer("{\"Type\":1,\"Server_Id\":\"s1\",\"Role_Name\":\"Ann\",\"Role_Level\":\"9\",\"Role_Power\":\"500\"}");
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isCreateRole());
        assertEquals("s1", role.serverID);
        assertEquals("Ann", role.gameRoleName);
        assertEquals("9", role.gameUserLevel);
        assertEquals("500", role.gameRolePower);
        // Fields that the payload omits still get values: partyId "0" and a fixed profession text.
        assertEquals("0", role.partyId);
        assertEquals("无", role.profession);

        manager.OnLoginServer("{\"Type\":2,\"Server_Id\":\"s1\"}");
        assertFalse(User.getInstance().isCreateRole());
    }

    @Test
    public void quitFinishesTheGameOnlyWhenConfirmed() {
        init();
        // With no channel exit dialog, Quit opens the game's own. Its negative button leaves the
        // activity running; only the positive one finishes it.
        manager.Quit();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        manager.Quit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitExitsAtOnceWhenTheChannelShowsItsOwnDialog() {
        init();
        // When the channel shows its own exit dialog, Quit opens none. The activity finishes once
        // the exit notifier reports, which Sdk.exit does at once.
        QuickSDK.getInstance().setShowExitDialog(true);
        manager.Quit();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imeiNeedsThePhoneStatePermission() {
        SDKManagerImpl impl = (SDKManagerImpl) manager;
        // Without READ_PHONE_STATE, getIMEI returns the fixed text imei. Once the permission is
        // granted, it returns the device id set on the shadow TelephonyManager.
        assertEquals("imei", impl.getIMEI(activity));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8601");
        assertEquals("8601", impl.getIMEI(activity));
    }
}
