package cn.calsaza.uikit.model;

/**
 * The "info" object of the order statistics reply, read with Gson: the newest order's page, how
 * many orders wait, its title, distance and business type.
 */
public class OrderInfo {

    /**
     * Business type of an order; the names match the reply's "type" values.
     */
    public enum OrderType {
        waimai, paotui, shop
    }

    private String url;
    /**
     * This is 0 when the reply has no count.
     */
    private int count;
    private String title;
    private String distance;
    /**
     * Gson leaves this null when the reply has no type, or has a value that matches no constant
     * name.
     */
    private OrderType type;

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getDistance() {
        return distance;
    }

    public OrderType getType() {
        return type;
    }
}
