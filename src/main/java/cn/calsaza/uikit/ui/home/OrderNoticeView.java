/*
 * Shows a new-order notice card inside a frame layout. The constructor inflates the card into this
 * view and wires a close button and a view-detail button. show slides the card in and calls
 * refresh, which fills the title, item count and distance from an OrderInfo and starts notice
 * playback through PushNoticeHelper with the given music URL. Both buttons stop playback, then
 * hide the card, call the optional dismiss listener and post an EventOnCloseNotice on the default
 * EventBus. View-detail also opens HomeActivity at the order URL when there is one, and it clears
 * CheckNewOrderService.lastOrderUrl.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.hncourierlibrary.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCloseNotice;
import cn.calsaza.uikit.model.OrderInfo;
import cn.calsaza.uikit.service.CheckNewOrderService;
import cn.calsaza.uikit.service.PushNoticeHelper;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * des:订单提示view
 */
public class OrderNoticeView extends FrameLayout {

    /**
     * Called after the card hides through the close or view-detail button; a direct call to hide()
     * does not fire it.
     */
    public interface OnOrderDismissListener {
        void onDismiss();
    }

    public static final String BUNDLE_ORDER_MUSIC = "NewOrderNoticeDialogFragment.orderMusic";
    public static final String BUNDLE_ORDER_INFO = "NewOrderNoticeDialogFragment.orderInfo";

    private final String TAG = "OrderNoticeView";
    private Context context;

    /**
     * 订单信息
     */
    private OrderInfo orderInfo;
    /**
     * 语音播放地址
     */
    private String orderMusic;
    /**
     * title
     */
    private TextView titleTV;
    /**
     * distance
     */
    private TextView distanceTV;
    /**
     * 业务数量
     */
    private TextView itemCountTV;
    /**
     * Format pattern from R.string.takeout_count that receives the item count as a string, so its
     * placeholder must accept a string argument such as %s.
     */
    private String countModel;
    /**
     * 查看任务
     */
    private TextView viewDetailTV;
    /**
     * dismiss监听
     */
    private OnOrderDismissListener listener;

    public OrderNoticeView(Context context) {
        super(context);
        this.context = context;
        // Must be loaded before initView, because initView formats the count text with it.
        countModel = context.getString(R.string.takeout_count);
        // Inflating with this as the root attaches the layout's children directly to this frame.
        View view = View.inflate(context, R.layout.dialog_order_notice, this);
        initView(view);
    }

    private void initView(View view) {
        ImageView closeImg = view.findViewById(R.id.iv_close);
        GlideUtils.load(context, R.drawable.img_notice_close, 15, RoundedCornersTransformation.CornerType.TOP_LEFT, 21, -1, closeImg);
        // Playback is stopped before the card hides and the close event is posted.
        closeImg.setOnClickListener(v -> {
            isDismissNewOrderNotice = true;
            PushNoticeHelper.closePlayNotice(context);
            dismissView();
        });
        viewDetailTV = view.findViewById(R.id.tv_view_detail);
        viewDetailTV.setOnClickListener(v -> {
            PushNoticeHelper.closePlayNotice(context);
            // The page opens only for a non-null order with a non-empty URL. lastOrderUrl is
            // cleared in every case, so an order with no URL is dismissed the same way.
            if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getUrl())) {
                HomeActivity.open(context, orderInfo.getUrl());
            }
            CheckNewOrderService.lastOrderUrl = "";
            dismissView();
        });
        titleTV = view.findViewById(R.id.tv_title);
        // orderInfo is still null during construction, so the card shows the placeholders "", "0"
        // and "0km" until refresh supplies an order.
        titleTV.setText(orderInfo == null ? "" : orderInfo.getTitle());
        itemCountTV = view.findViewById(R.id.tv_item_count);
        itemCountTV.setText(String.format(countModel, orderInfo == null ? "0" : String.valueOf(orderInfo.getCount())));
        distanceTV = view.findViewById(R.id.tv_distance);
        distanceTV.setText(orderInfo == null ? "0km" : orderInfo.getDistance());
    }

    public void show(String musicUrl, OrderInfo orderInfo) {
        // The slide-in animation is attached before the view becomes visible, so the next draw
        // plays it.
        setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_translate_bottom_in));
        setVisibility(VISIBLE);
        refresh(musicUrl, orderInfo);
    }

    public void hide() {
        setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_translate_bottom_out));
        setVisibility(GONE);
    }

    public void setOnOrderDismissListener(OnOrderDismissListener listener) {
        this.listener = listener;
    }

    private void dismissView() {
        // Order: the card hides first, then the listener is called, then the event is posted;
        // listeners therefore see the card already gone.
        hide();
        if (listener != null) {
            listener.onDismiss();
        }
        EventBus.getDefault().post(new EventOnCloseNotice());
    }

    private boolean isDismissNewOrderNotice = false;

    /**
     * Callable while the card is showing to replace its content. Every call passes musicUrl on to
     * startNoticeService, not only the first.
     */
    public void refresh(String musicUrl, OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        this.orderMusic = musicUrl;
        titleTV.setText(orderInfo == null ? "" : orderInfo.getTitle());
        distanceTV.setText(orderInfo == null ? "0km" : orderInfo.getDistance());
        // For example, a count of 3 becomes the string "3" and fills countModel's placeholder; a
        // null order fills it with "0".
        itemCountTV.setText(String.format(countModel, orderInfo == null ? "0" : String.valueOf(orderInfo.getCount())));
        PushNoticeHelper.startNoticeService(context, musicUrl);
    }

}
