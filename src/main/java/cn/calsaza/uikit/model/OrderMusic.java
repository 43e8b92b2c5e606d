/*
 * String keys naming alert sounds; PushNoticeHelper maps four of them to raw resources, and
 * CheckNewOrderService picks one per order type.
 */
package cn.calsaza.uikit.model;

public class OrderMusic {
    public static final String NEW_FEN_PEI_ORDER = "newfenpeiorder"; //外卖
    public static final String NEW_FEN_PEI_ORDER_SHOP = "newfenpeiorderShop"; //商城
    public static final String PEI_SONG_ORDER_CANCEL = "peisongordercancel";
    public static final String WAI_MAI_DAI_QIANG = "waimaidaiqiang";
    public static final String PAO_TUI_DAI_QIANG = "paotuidaiqiang";
}
