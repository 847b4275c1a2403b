// Stand-in for the Quick SDK (a channel's sign-in and payment service): no money moves. It answers
// unpaid unless a test's own call set it paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    private boolean paid;
    private int sdkOrders;
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        if (paid) {
            QuickSDK.getInstance().getPayNotifier().onSuccess("SDK" + (++sdkOrders),
                    orderInfo.cpOrderID, orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(null, orderInfo.cpOrderID, orderInfo.extrasParams);
        }
    }

    public OrderInfo getOrderInfo() { return orderInfo; }

    public GameRoleInfo getRoleInfo() { return roleInfo; }
}
