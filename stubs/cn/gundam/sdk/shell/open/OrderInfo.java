/* Stand-in for the UC game SDK: see cn.uc.gamesdk.UCGameSdk. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Fixed 0 here; the SDK reports the channel used.
     */
    public int getPayWay() {
        return 0;
    }

    public String getPayWayName() {
        return null;
    }
}
