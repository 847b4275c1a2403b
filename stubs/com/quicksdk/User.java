// Stand-in for the Quick SDK (a channel's sign-in and payment service): the account that a test or the
// example hands in plays the player who signs in.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();

    private UserInfo account;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    /** The account that the next login signs in with; null makes the login cancel. */
    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public void login(Activity activity) {
        if (account != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(account);
        } else {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    /** The player switches to another account from inside the SDK. */
    public void switchAccount(UserInfo account) {
        this.account = account;
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(account);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        gameRoleInfo = roleInfo;
        createRole = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() { return gameRoleInfo; }

    public boolean isCreateRole() { return createRole; }
}
