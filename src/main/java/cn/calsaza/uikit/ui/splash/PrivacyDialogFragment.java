/*
 * Shows a centred privacy-agreement dialog that the user cannot cancel, and records the user's
 * accept or refuse choice. newInstance puts the agreement list into the fragment arguments.
 * onCreate reads that list, the saved app config and the template string. onCreateDialog then
 * sizes the window and inflates the layout, and initView wires the buttons. showPrivacy1 fills the
 * template with the app name and the agreement names, then turns each name into a clickable span
 * that opens its URL in HomeActivity. Agree saves consent, initialises SDKs and notifies the
 * listener. Disagree saves refusal and then either finishes every activity or notifies the
 * listener, depending on config.
 */
package cn.calsaza.uikit.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SDKInitHelper;
import cn.calsaza.uikit.model.PrivacyInfo;
import cn.calsaza.uikit.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议弹窗对话框
 */
public class PrivacyDialogFragment extends DialogFragment {

    /**
     * Bundle key that newInstance writes the list under and onCreate reads it back from.
     */
    private static final String EXTRA_PRIVACY_INFO = "PrivacyDialogFragment.privacyInfo";

    // 隐私弹窗完成
    public static final int CODE_PRIVACY_FINISH = 100;
    private TextView mTitleTV;
    private TextView mPrivacy1TV;
    private List<PrivacyInfo> mPrivacyInfoList;
    private TextView mPrivacy2TV;
    private TextView mAgreeTV;
    private TextView mDisagreeTV;
    /**
     * Span bounds are kept across loop iterations in showPrivacy1, because each later name is
     * placed relative to the end of the previous one.
     */
    private int start = 0;
    private int end = 0;
    private Context context;
    private String mAppName;
    private String mPrivacy1Model;

    /**
     * This is false when there is no host activity or no saved config, so refusal then falls
     * through to the listener.
     */
    private boolean isExitAfterDisagreePrivacy;
    private PrivacyAgreeListener listener;

    public interface PrivacyAgreeListener {
        void onAgree();
        void onDisagree();
    }

    public static PrivacyDialogFragment newInstance(List<PrivacyInfo> privacyInfoList) {
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        Bundle args = new Bundle();
        // The list is cast to ArrayList to fit into the Bundle, so callers must pass an ArrayList
        // of Parcelable items or this line throws ClassCastException.
        args.putParcelableArrayList(EXTRA_PRIVACY_INFO, (ArrayList<? extends Parcelable>) privacyInfoList);
        fragment.setArguments(args);
        // Because the dialog is not cancelable, Back does not close it, and only the two buttons
        // end it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        AppConfigModel appConfigs = context == null ? null : AppInfoUtils.getAppConfigs(context);
        isExitAfterDisagreePrivacy = appConfigs != null && appConfigs.isExitAfterDisagreePrivacy();
        mAppName = CommonUtil.getAppName(context);
        mPrivacy1Model = context.getString(R.string.privacy_1);
        Bundle bundle = getArguments();
        // With no arguments the list is empty, and the text is then formatted with the app name
        // alone.
        mPrivacyInfoList = bundle == null ? new ArrayList<>() : bundle.getParcelableArrayList(EXTRA_PRIVACY_INFO);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), R.style.CommentDimBottomDialog);
        }
        ViewGroup views = null;
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            views = (ViewGroup) dialogWindow.getDecorView();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The window is fixed at 260 by 400 dp, converted to pixels through the host activity,
            // and dimmed at 0.7 behind it.
            lp.width = (int) DensityUtil.dip2px(context, 260);
            lp.height = (int) DensityUtil.dip2px(context, 400);
            lp.dimAmount = 0.7f;
            lp.windowAnimations = R.style.translationDialogAnim;
            dialogWindow.setAttributes(lp);
        }
        // The decor view is passed only so the layout params resolve; attachToRoot is false
        // because setContentView attaches the view below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_privacy, views, false);
        initView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setPrivacyAgreeListener(PrivacyAgreeListener listener) {
        this.listener = listener;
    }

    protected void initView(View view) {
        mTitleTV = view.findViewById(R.id.tv_title);
        mPrivacy1TV = view.findViewById(R.id.tv_privacy_1);
        showPrivacy1();
        mPrivacy2TV = view.findViewById(R.id.tv_privacy_2);
        mAgreeTV = view.findViewById(R.id.tv_agree);
        mAgreeTV.setOnClickListener(v -> {
            if (CommonUtil.isContinuousClick(mAgreeTV)) {
                return;
            }
            // Consent is stored before the SDKs start; the host listener then opens home and
            // dismisses the dialog.
            AppInfoUtils.updateAgreePrivacy(context, true);
            SDKInitHelper.init(context);
            if (listener != null) listener.onAgree();
        });
        mDisagreeTV = view.findViewById(R.id.tv_disagree);
        mDisagreeTV.setOnClickListener(v -> {
            if (CommonUtil.isContinuousClick(mDisagreeTV)) {
                return;
            }
            AppInfoUtils.updateAgreePrivacy(context, false);
            // When config asks to exit, the listener is not called, and the host must be a
            // BaseActivity for the cast to succeed.
            if (isExitAfterDisagreePrivacy) {
                dismissAllowingStateLoss();
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).finishAll();
                }
            } else {
                if (listener != null) listener.onDisagree();
            }
        });
    }

    private void showPrivacy1() {
        // Slot 0 holds the app name and slots 1 to n hold the agreement names, so the template
        // needs n+1 placeholders in that order; two agreements give three format arguments.
        String[] params = new String[mPrivacyInfoList.size() + 1];
        params[0] = mAppName;
        for (int i = 1; i < params.length; i++) {
            params[i] = mPrivacyInfoList.get(i - 1).getName();
        }
        mPrivacy1TV.setText(String.format(mPrivacy1Model, (Object[]) params));
        // Span positions are found in the already formatted text, not in the template.
        String privacy1Model = mPrivacy1TV.getText().toString();
        SpannableString privacySpanString = new SpannableString(mPrivacy1TV.getText().toString());
        for (int j = 0; j < mPrivacyInfoList.size(); j++) {
            PrivacyInfo info = mPrivacyInfoList.get(j);
            String privacy = info.getName();
            ClickUrlSpan span = new ClickUrlSpan(info.getUrl());
            span.setOnClickUrlListener(url -> HomeActivity.open(getActivity(), url, true));
            // 第一个协议名紧跟在首个《之后，之后的协议名与前一个相隔 3 个字符
            if (j == 0) {
                // Worked example: if the first 《 is at index 10 and the first name has 4
                // characters, the span covers 11 to 15; the next name then starts at 18.
                start = privacy1Model.indexOf("《") + 1;
                end = start + privacy.length();
            } else {
                start = end + 3;
                end = start + privacy.length();
            }
            privacySpanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mPrivacy1TV.setText(privacySpanString);
        // LinkMovementMethod is needed for the spans to receive taps.
        mPrivacy1TV.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
