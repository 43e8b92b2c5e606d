/*
 * Builds a bottom-anchored dialog in code, with one row for each map app flagged in the NavMapInfo
 * argument and a cancel row at the end. newInstance stores the info in the arguments so it
 * survives re-creation. onCreateDialog reads it back, formats the coordinates and the encoded name
 * once, and gives each row a listener. That listener calls navigate with a deep-link URI and the
 * package that must handle it. navigate closes the sheet in every case.
 */
package cn.calsaza.uikit.ui.map.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;

/**
 * Bottom sheet listing the installed navigation apps; a tap starts navigation to the target in
 * that app.
 */
public class MapDialogFragment extends DialogFragment {

    /**
     * Argument key that newInstance writes and onCreateDialog reads.
     */
    private static final String EXTRA_NAV_MAP_INFO = "MapDialogFragment.navMapInfo";

    public static MapDialogFragment newInstance(NavMapInfo navMapInfo) {
        MapDialogFragment fragment = new MapDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_NAV_MAP_INFO, navMapInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireActivity();
        // The fragment has to be created through newInstance. Without this argument, info is null
        // and the next line throws.
        NavMapInfo info = requireArguments().getParcelable(EXTRA_NAV_MAP_INFO);
        String lat = String.valueOf(info.getLatitude());
        String lng = String.valueOf(info.getLongitude());
        // A null name becomes empty. Encoding keeps characters such as '|' or '&' from breaking
        // the query string, so "A&B" becomes "A%26B".
        String name = Uri.encode(info.getTargetName() == null ? "" : info.getTargetName());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Baidu's link declares gcj02 coordinates, and the lat and lng strings are passed through
        // as received, without conversion.
        if (info.isShowBaidu()) {
            addOption(layout, R.string.map_baidu, v -> navigate("baidumap://map/direction?destination=latlng:"
                    + lat + "," + lng + "|name:" + name + "&coord_type=gcj02&mode=driving", "com.baidu.BaiduMap"));
        }
        if (info.isShowGaoDe()) {
            addOption(layout, R.string.map_gaode, v -> navigate("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                    + "&dname=" + name + "&dev=0&t=0", "com.autonavi.minimap"));
        }
        if (info.isShowGoogle()) {
            addOption(layout, R.string.map_google, v -> navigate("google.navigation:q=" + lat + "," + lng,
                    "com.google.android.apps.maps"));
        }
        if (info.isShowYandex()) {
            addOption(layout, R.string.map_yandex, v -> navigate("yandexmaps://maps.yandex.ru/?rtext=~" + lat + "," + lng
                    + "&rtt=auto", "ru.yandex.yandexmaps"));
        }
        // Cancel is added last, so it always sits below any map rows. When no map flag is set, it
        // is the only row.
        addOption(layout, R.string.cancel, v -> dismissAllowingStateLoss());

        // Gravity and full width are set on the window so the sheet spans the bottom of the
        // screen.
        Dialog dialog = new Dialog(context, R.style.CommentDimBottomDialog);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.translationDialogAnim;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * One row of the sheet, with a thin line above every row but the first.
     */
    private void addOption(LinearLayout layout, int textRes, View.OnClickListener listener) {
        Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // The first row gets no divider, so dividers appear only between rows.
        if (layout.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView option = new TextView(context);
        option.setText(textRes);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setTextColor(Color.BLACK);
        option.setGravity(Gravity.CENTER);
        option.setOnClickListener(listener);
        // Rows are 50dp high, converted to pixels with the density; at density 3 that is 150 px.
        layout.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
    }

    private void navigate(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Setting the package sends the intent only to that app, so no chooser or other app takes
        // it. If that package cannot handle the link, startActivity throws.
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app is installed but takes no navigation request.
            CommonUtil.toast(requireContext(), getString(R.string.download_map_hint));
        }
        // This runs after the try block, so the sheet closes whether the start succeeded or
        // failed. The state-loss variant avoids the exception a plain dismiss raises once state
        // has been saved.
        dismissAllowingStateLoss();
    }
}
