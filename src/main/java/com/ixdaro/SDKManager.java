/*
 * Holds the SDK state that the scripts and the channel subclass share: the single instance, the
 * config map, the init and login flags, and the two result callbacks. The capitalised public
 * methods only forward to the abstract do* and onLoginServer steps, so all channel work lives in
 * the subclass. Results come back only through the registered callbacks, so these must be set
 * before those calls.
 */
package com.ixdaro;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The entry points that the game's C# scripts call by name. Each one hands on to the channel's
 * do* step in the subclass.
 */
public abstract class SDKManager {

    /**
     * Package-visible so that tests can set it to null and have getInstance build a fresh
     * SDKManagerImpl.
     */
    static SDKManager instance;

    protected HashMap<String, String> configMap = new HashMap<String, String>();
    /**
     * The method names that the channel handles.
     */
    protected ArrayList<String> supportMethod;
    protected boolean inited;
    protected boolean logined;
    protected SDKCallback userCallback;
    protected SDKCallback orderCallback;

    /**
     * The one instance that MainActivity and the scripts share.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManagerImpl();
        }
        return instance;
    }

    public abstract void init(Runnable onInitDone);

    public abstract String getChannelID();

    public abstract String getChannelName();

    protected abstract boolean doInit();

    protected abstract void doLogin();

    protected abstract void doLogout();

    protected abstract void doQuit();

    protected abstract void doOrder(String data);

    protected abstract void onLoginServer(String data);

    /**
     * Clears the flag before reporting, so IsLogined is already false inside the callback. With no
     * user callback set, this throws NullPointerException.
     */
    protected void onLogout() {
        logined = false;
        userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutSuccess, "Logout Success!");
    }

    public void setUserCallback(SDKCallback callback) {
        userCallback = callback;
    }

    public void setOrderCallback(SDKCallback callback) {
        orderCallback = callback;
    }

    public String getConfig(String key) {
        return configMap.get(key);
    }

    public boolean isSupportMethod(String methodName) {
        return supportMethod.contains(methodName);
    }

    public boolean IsLogined() {
        return logined;
    }

    public void Login() {
        doLogin();
    }

    public void Logout() {
        doLogout();
    }

    public void Quit() {
        doQuit();
    }

    public void Order(String data) {
        doOrder(data);
    }

    public void OnLoginServer(String data) {
        onLoginServer(data);
    }
}
