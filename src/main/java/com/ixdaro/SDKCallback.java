/*
 * Carries each SDK result as a code and a message. User and order codes overlap, so which callback
 * receives a result tells them apart.
 */
package com.ixdaro;

/**
 * The callback that the game's C# scripts hand in (as a proxy) to receive the SDK results.
 */
public interface SDKCallback {

    void invokeWithMsg(int code, String msg);

    interface UserResultCode {
        int LoginSuccess = 0;
        int LoginFailed = 1;
        int LogoutSuccess = 2;
        int ChangeUserSuccess = 3;
    }

    interface OrderResultCode {
        int OrderSuccess = 0;
        int OrderFailed = 1;
    }
}
