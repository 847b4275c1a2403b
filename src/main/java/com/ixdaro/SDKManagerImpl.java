/*
 * Connects the Unity game to the QuickSDK channel SDK for login, logout, account switching,
 * payment, real-name checks, exit and role reporting. Setup needs two calls, in either order: init
 * supplies the completion callback and quickInitSuccess marks the SDK as ready. Only when both
 * have happened does doTryInit, on the UI thread, register the notifiers in doInit and run the
 * callback. The notifiers turn SDK events into userCallback and orderCallback messages, whose
 * login text is JSON built by SDKUtil.mapToStr. doOrder and onLoginServer parse JSON strings from
 * the game with SDKUtil.strToMap and hand order and role objects to the SDK.
 */
package com.ixdaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl extends SDKManager {

    public static boolean isLandScape = true;
    /**
     * Set inside doTryInit's UI-thread task, and true only once a callback exists and
     * quickInitSuccess has run; once true, init no longer calls doTryInit.
     */
    private boolean isInitDone;

    /**
     * Callback from the latest init call. It runs once right after doInit, or is posted straight
     * to the UI thread when init is called after setup has finished.
     */
    private Runnable onInitDone;
    /**
     * Set by quickInitSuccess and never cleared; it is one of the two conditions doTryInit waits
     * for.
     */
    private boolean isQuickInitSuccess;
    public static final String QUICKSDK_PRODUCT_KEY = "YOUR_QUICKSDK_PRODUCT_KEY";
    public static final String QUICKSDK_PRODUCT_CODE = "YOUR_QUICKSDK_PRODUCT_CODE";
    public static final String CHANNEL_NAME = "Quick";
    public static final String CHANNEL_SDK = "Quick";
    /**
     * Returned by getChannelID and sent as "channel" in every login and account-switch message.
     */
    public static final String CHANNEL_ID = "810036";
    /**
     * Latest account from a login or account switch, cleared when logout succeeds.
     */
    private UserInfo mUserInfo;
    /**
     * Last role passed to onLoginServer.
     */
    private GameRoleInfo mGameInfo;
    /**
     * Last order handed to the payment call.
     */
    private OrderInfo mOrderInfo;




    /**
     * Replaces supportMethod with a new list of the six operation names this channel handles, and
     * sets ShowAgreement to "false" in configMap.
     */
    public SDKManagerImpl()
    {
        configMap.put("ShowAgreement", "false");
        supportMethod = new  ArrayList<String>();
        supportMethod.add("IsLogined");
        supportMethod.add("Login");
        supportMethod.add("Logout");
        supportMethod.add("Quit");
        supportMethod.add("Order");
        supportMethod.add("OnLoginServer");
    }

    /**
     * Stores the callback before anything else so that a later quickInitSuccess can run it. After
     * setup has finished, the callback is posted to the UI thread rather than run inline.
     * Otherwise doTryInit runs, unless isInitDone is already true.
     */
    @Override
    public void init(Runnable onInitDone) {
        this.onInitDone = onInitDone;

        if(inited)
        {
            UnityPlayer.currentActivity.runOnUiThread(this.onInitDone);
            return;
        }
        if (!isInitDone) {
            doTryInit();
        }
    }

    /**
     * Example: if quickInitSuccess comes first, the posted task finds no callback, so isInitDone
     * stays false and nothing runs. A later init(cb) then finds both conditions met and runs
     * doInit and then cb.
     */
    public void quickInitSuccess(){
        //防止重复初始化
        isQuickInitSuccess = true;
        if(!isInitDone){
            //到这里说明第一次运行，先调用初始化，再调用回调
            doTryInit();
        }
    }

    private void doTryInit() {
        // This early return keeps either caller from registering the notifiers twice once setup is
        // done.
        if(inited) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(()->{
            // The flag and the callback are read when the UI task runs, not when it is posted, so
            // a task posted before both are set does nothing.
            isInitDone = onInitDone != null && isQuickInitSuccess;
            // This second inited check stops a second task, queued before the first ran, from
            // registering the notifiers again.
            if(isInitDone && !inited) {
                inited = doInit();
                onInitDone.run();
            }
        });
    }

    /**
     * Registers one notifier per SDK event on the QuickSDK singleton by chaining the setters. It
     * always reports success and starts no login itself.
     */
    @Override
    protected boolean doInit() {

        QuickSDK.getInstance()
                .setLoginNotifier(new LoginNotifier() {

                    @Override
                    public void onSuccess(UserInfo userInfo)
                    {
                        // A null userInfo is still stored, but nothing is sent to userCallback, so
                        // the game gets neither success nor failure.
                        mUserInfo = userInfo;
                        if (userInfo != null) {
                            // 登录成功，设置用户登录状态，处理游戏逻辑
                            HashMap<String, String> map = new HashMap<String, String>();

                            // This map becomes the LoginSuccess message text as flat JSON, for
                            // example {"channel":"810036","user_sdk":"Quick","uid":...}.
                            map.put("channel", CHANNEL_ID);
                            map.put("user_sdk", CHANNEL_SDK);// quick
                            map.put("uid", userInfo.getUID());
                            map.put("token", userInfo.getToken());
                            map.put("username", userInfo.getUserName());

                            // The channel type is turned into text by concatenation because the
                            // map holds only strings.
                            map.put("channel_code", ""+Extend.getInstance().getChannelType());

                            // moye_channel is added only when the extras config holds a non-empty
                            // value.
                            String moyeChannel = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
                            if (moyeChannel != null && !moyeChannel.equals("")) {
                                map.put("moye_channel",
                                        Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID"));
                            }

                            logined = true;
                            userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginSuccess, SDKUtil.mapToStr(map));
                            // The real-name check starts only after the game has been sent the
                            // login message.
                            verifyRealName();
                        }
                    }

                    @Override
                    public void onFailed(final String code, String msg) {
                        // Failure and cancel both map to LoginFailed, and only the message text
                        // tells them apart.
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed,
                                "Login Failed! Message=" + code + " Trace=" + msg);
                    }

                    @Override
                    public void onCancel() {
                        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed,
                                "Login Cancel!");
                    }
                })

                .setLogoutNotifier(new LogoutNotifier() {

                    @Override
                    // 登出成功
                    public void onSuccess() {
                        // Drops the stored account, then calls the inherited onLogout. A failed
                        // logout reports nothing to the game.
                        mUserInfo = null;
                        onLogout();
                    }

                    @Override
                    // 登出失败
                    public void onFailed(String code, String msg) {
                    }

                })

                .setSwitchAccountNotifier(new SwitchAccountNotifier() {

                    @Override
                    // 切换账号成功
                    public void onSuccess(UserInfo userInfo) {
                        // Builds the same map as a login, but reports it as ChangeUserSuccess and
                        // skips the real-name check. A cancelled or failed switch sends nothing.
                        mUserInfo = userInfo;
                        if (userInfo != null) {
                            // 登录成功，设置用户登录状态，处理游戏逻辑
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("channel", CHANNEL_ID);
                            map.put("user_sdk", CHANNEL_SDK);// quick
                            map.put("uid", userInfo.getUID());
                            map.put("token", userInfo.getToken());
                            map.put("username", userInfo.getUserName());

                            map.put("channel_code", ""+Extend.getInstance().getChannelType());

                            String moyeChannel = Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID");
                            if (moyeChannel != null && !moyeChannel.equals("")) {
                                map.put("moye_channel",
                                        Extend.getInstance().getExtrasConfig("MOYE_CHANNEL_ID"));
                            }

                            logined = true;
                            userCallback.invokeWithMsg(SDKCallback.UserResultCode.ChangeUserSuccess, SDKUtil.mapToStr(map));
                        }
                    }

                    @Override
                    // 切换账号取消
                    public void onCancel() {
                    }

                    @Override
                    // 切换账号失败
                    public void onFailed(String code, String msg) {

                    }
                })

                .setPayNotifier(new PayNotifier() {

                    @Override
                    // 支付成功
                    public void onSuccess(String sdkOrderID,
                                          String cpOrderID, String extrasParams) {
                        // Payment results reach orderCallback as fixed text only; the order IDs
                        // and extras from the SDK are not passed on. Cancel and failure both
                        // become OrderFailed.
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderSuccess, "PAY SUCCESS!");
                    }

                    @Override
                    // 取消支付
                    public void onCancel(String cpOrderID) {
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "PAY CANCELLED!");
                    }

                    @Override
                    // 支付失败
                    public void onFailed(String sdkOrderID,
                                         String cpOrderID, String extrasParams) {
                        orderCallback.invokeWithMsg(SDKCallback.OrderResultCode.OrderFailed, "PAY FAILED!");
                    }
                })

                .setExitNotifier(new ExitNotifier() {

                    @Override
                    //退出游戏
                    public void onSuccess() {
                        // On exit success the current Unity activity is finished. The failure
                        // branch does nothing, so the game keeps running.
                        UnityPlayer.currentActivity.finish();
                    }

                    @Override
                    //继续游戏
                    public void onFailed(String code, String msg) {
                    }
                });
        UnityPlayer.currentActivity.runOnUiThread(()->{
        });
        return true;
    }

    /**
     * On the UI thread, asks the SDK through extend function 105 whether the player may keep
     * playing, but only when the SDK reports that function as supported. When resumeGame is false,
     * a dialog appears whose confirm button calls verifyRealName again. The prompt therefore
     * repeats until the SDK answers true.
     */
    private void verifyRealName() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(UnityPlayer.currentActivity, 105,
                            new BaseCallBack() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    // A null or empty result ends the check without a prompt.
                                    if (objects == null || objects.length <= 0) {
                                        return;
                                    }
                                    // The first result is cast to JSONObject. A missing realName
                                    // or resumeGame key throws JSONException, which is only
                                    // printed, so no dialog appears.
                                    JSONObject jsonObject = (JSONObject) objects[0];
                                    try {
                                        // realName is only logged; whether the dialog appears
                                        // depends on resumeGame alone.
                                        boolean isRealName = jsonObject.getBoolean("realName");
                                        boolean isCanResume = jsonObject.getBoolean("resumeGame");
                                        Log.d("verifyRealName", "是否是名认证:" + isRealName + "," +
                                                "是否可以继续游戏：" + isCanResume);
                                        if (!isCanResume) {
                                            // 提示用户去实名认证，确认后重新检查
                                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                                    .setTitle("实名认证")
                                                    .setMessage("请先完成实名认证?")
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            verifyRealName();
                                                        }
                                                    }).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // A failed query ends the check silently.
                                @Override
                                public void onFailed(Object... objects) {
                                }
                            });
                }
            }
        });
    }

    /**
     * The result arrives later through the LoginNotifier registered in doInit.
     */
    @Override
    protected void doLogin()
    {
        User.getInstance().login(UnityPlayer.currentActivity);
    }

    /**
     * The outcome arrives later through the LogoutNotifier registered in doInit.
     */
    @Override
    protected void doLogout()
    {
        User.getInstance().logout(UnityPlayer.currentActivity);
    }

    /**
     * If the SDK shows its own exit dialog, exit is called directly; otherwise this class asks the
     * player to confirm first. In both cases ExitNotifier.onSuccess is what finishes the activity.
     * The cancel button only closes the dialog.
     */
    @Override
    protected void doQuit() {
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(UnityPlayer.currentActivity);
        } else {
            new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("退出")
                    .setMessage("是否退出游戏?").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(UnityPlayer.currentActivity);
                        }
                    }).setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Builds an OrderInfo and a GameRoleInfo from the game's JSON and starts payment; the result
     * comes back through the PayNotifier. A missing or non-numeric Product_Price makes
     * Double.parseDouble throw before pay is called.
     */
    @Override
    protected void doOrder(String map) {
        HashMap<String, String> orderMap = SDKUtil.strToMap(map);
        String goodName = orderMap.get("Product_Name");
        // The leading number in the product name is the purchase count. Example: "60Gem" gives
        // count 60 and name "Gem", while "Gem" gives count 1 and keeps the name unchanged.
        int buyNum = getNumbers(goodName);
        if (buyNum!=1) {
            // Only the leading digits are removed, zeros included. For example, "10Gem10" becomes
            // "Gem10" and "007x" becomes "x".
            goodName = goodName.replaceFirst("[0-9]+", "");
        }


        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(orderMap.get("Server_Id"));// 区服ID
        roleInfo.setServerName(orderMap.get("Server_Name"));// 区服名称
        roleInfo.setGameRoleName(orderMap.get("Role_Name"));// 角色名称
        roleInfo.setGameRoleID(orderMap.get("Role_Id"));// 角色ID
        roleInfo.setGameUserLevel(orderMap.get("Role_Level"));// 游戏等级
        roleInfo.setVipLevel(orderMap.get("Role_VIP"));// vip等级
        roleInfo.setGameBalance(orderMap.get("Role_Balance"));// 游戏币余额
        roleInfo.setPartyName(orderMap.get("Role_Guild"));// 工会、帮派、家族
        roleInfo.setRoleCreateTime(orderMap.get("Role_CreateTime"));


        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderMap.get("CpOrder_Id"));
        orderInfo.setGoodsName(goodName);
        orderInfo.setCount(buyNum);
        // Amount and unit price both get the same Product_Price value.
        orderInfo.setAmount(Double.parseDouble(orderMap.get("Product_Price")));
        orderInfo.setPrice(Double.parseDouble(orderMap.get("Product_Price")));
        orderInfo.setGoodsID(orderMap.get("Product_Id"));// 道具ID
        orderInfo.setGoodsDesc(orderMap.get("Product_Desc"));// 道具描述
        // The game's order ID is also sent as the extras string.
        orderInfo.setExtrasParams(orderMap.get("CpOrder_Id"));
        mOrderInfo = orderInfo;
        Payment.getInstance().pay(UnityPlayer.currentActivity, orderInfo,roleInfo);
    }

    /**
     * Reports the current role to the SDK. Type must parse as an int or Integer.parseInt throws.
     * Only the value 1 is passed as true for the create-role flag; any other number counts as an
     * ordinary report.
     */
    @Override
    protected void onLoginServer(String data)
    {
        HashMap<String, String> roleInfoMap = SDKUtil.strToMap(data);
        int eventType = Integer.parseInt(roleInfoMap.get("Type"));// 状态码，1：角色创建
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(roleInfoMap.get("Server_Id"));// 区服ID
        roleInfo.setServerName(roleInfoMap.get("Server_Name"));// 区服名称
        roleInfo.setGameRoleName(roleInfoMap.get("Role_Name"));// 角色名称
        roleInfo.setGameRoleID(roleInfoMap.get("Role_Id"));// 角色ID
        roleInfo.setGameUserLevel(roleInfoMap.get("Role_Level"));// 游戏等级
        roleInfo.setVipLevel(roleInfoMap.get("Role_VIP"));// vip等级
        roleInfo.setGameBalance(roleInfoMap.get("Role_Balance"));// 游戏币余额
        roleInfo.setPartyName(roleInfoMap.get("Role_Guild"));// 工会、帮派、家族
        roleInfo.setRoleCreateTime(roleInfoMap.get("Role_CreateTime"));// 创建角色时间

        // Fields the game does not send get fixed "0" or "无" values; Role_Power is the only extra
        // field taken from the map.
        roleInfo.setPartyId("0");// 工会ID
        roleInfo.setGameRoleGender("无");//角色性别
        roleInfo.setGameRolePower(roleInfoMap.get("Role_Power"));//角色战力
        roleInfo.setPartyRoleId("0");//工会角色id
        roleInfo.setPartyRoleName("无");//工会角色名称
        roleInfo.setProfessionId("0");// 职业ID
        roleInfo.setProfession("无");// 职业名称
        roleInfo.setFriendlist("无");// 好友关系列表
        mGameInfo = roleInfo;
        User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, roleInfo, eventType==1);
    }




    /**
     * 从商品字串中提取数字（连续的前面的数字）
     */
    public static int getNumbers(String str) {
        // Trims the text, then collects digits from the start up to the first non-digit. Example:
        // " 12Gem" gives 12, while "Gem12" and null both give 1. A digit run too large for int
        // makes Integer.parseInt throw NumberFormatException.
        String strnum="";
        if(str!=null) {
            str = str.trim();
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
                    strnum = strnum + str.charAt(i);
                else
                    break;
            }
        }
        if(strnum.isEmpty())
            strnum = "1";
        return Integer.parseInt(strnum);
    }

    /**
     * Returns the device ID when READ_PHONE_STATE is granted and the ID is non-empty. Otherwise it
     * returns the literal "imei".
     */
    public String getIMEI(Context context) {
        String imei = "imei";
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                return "imei";
            }
            return imei;
        } else {
            return imei;
        }
    }

    /**
     * Both channel getters return fixed constants, independent of the channel type the SDK
     * reports.
     */
    @Override
    public String getChannelID() {

        return CHANNEL_ID;
    }

    @Override
    public  String getChannelName() {
        return CHANNEL_NAME;
    }

}
