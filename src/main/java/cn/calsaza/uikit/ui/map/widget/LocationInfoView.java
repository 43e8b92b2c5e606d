/*
 * Inflates the address card layout into itself and keeps its two text views, which setAddress
 * fills.
 */
package cn.calsaza.uikit.ui.map.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;

/**
 * The address card shown over a map's target: place name and address line.
 */
public class LocationInfoView extends FrameLayout {

    private final TextView addressTV;
    private final TextView titleTV;

    public LocationInfoView(Context context) {
        super(context);
        // The layout must be inflated before the lookups below, or both fields would be null.
        inflate(context, R.layout.view_gd_location, this);
        addressTV = findViewById(R.id.tv_address);
        titleTV = findViewById(R.id.tv_title);
    }

    /**
     * Takes the detail before the title. A caller passing them the other way round swaps the two
     * lines.
     */
    public void setAddress(String detail, String title) {
        addressTV.setText(detail);
        titleTV.setText(title);
    }
}
