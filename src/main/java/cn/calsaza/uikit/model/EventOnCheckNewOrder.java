/*
 * Event that CheckNewOrderService posts on EventBus for a new order, pairing the parsed OrderInfo
 * with an OrderMusic key of the kind PushNoticeHelper.startNoticeService maps to a sound.
 */
package cn.calsaza.uikit.model;

public class EventOnCheckNewOrder {
    private String orderMusic;
    private OrderInfo orderInfo;

    public EventOnCheckNewOrder(String orderMusic, OrderInfo orderInfo) {
        this.orderMusic = orderMusic;
        this.orderInfo = orderInfo;
    }

    public String getOrderMusic() {
        return orderMusic;
    }

    public void setOrderMusic(String orderMusic) {
        this.orderMusic = orderMusic;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
