// Stand-in for the Quick SDK (a channel's sign-in and payment service): the channel's type, extras and
// extended functions answer what a test or the example handed in.
package com.quicksdk;

import android.app.Activity;

import java.util.HashMap;

public class Extend {
    private static final Extend instance = new Extend();

    private int channelType;
    private final HashMap<String, String> extras = new HashMap<String, String>();
    private final HashMap<Integer, Object> functionResults = new HashMap<Integer, Object>();

    public static Extend getInstance() {
        return instance;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setExtrasConfig(String key, String value) {
        extras.put(key, value);
    }

    /** The result that function id answers with; null makes it unsupported. */
    public void setFunctionResult(int id, Object result) {
        if (result == null) {
            functionResults.remove(id);
        } else {
            functionResults.put(id, result);
        }
    }

    public int getChannelType() {
        return channelType;
    }

    public String getExtrasConfig(String key) {
        return extras.get(key);
    }

    public boolean isFunctionSupported(int id) {
        return functionResults.containsKey(id);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int id, BaseCallBack callback) {
        callback.onSuccess(functionResults.get(id));
    }
}
