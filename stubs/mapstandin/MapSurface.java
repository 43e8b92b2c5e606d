package mapstandin;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in helper shared by the Baidu, AMap and Google map view stand-ins (no vendor class): a map
 * view without tiles. It keeps a camera (centre and zoom) and shows views pinned to coordinates,
 * each with its bottom centre on its point, placed by the Web Mercator projection (256 dp world
 * at zoom 0) relative to the camera centre in the middle of the view.
 */
public class MapSurface extends FrameLayout {

    private static final String KEY_LAT = "mapstandin.camera.lat";
    private static final String KEY_LNG = "mapstandin.camera.lng";
    private static final String KEY_ZOOM = "mapstandin.camera.zoom";

    private double cameraLat;
    private double cameraLng;
    private float zoom;

    public MapSurface(Context context) {
        super(context);
    }

    public MapSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveCamera(double lat, double lng, float zoom) {
        this.cameraLat = lat;
        this.cameraLng = lng;
        this.zoom = zoom;
        requestLayout();
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Shows the view at the point, moved down by dy pixels (negative moves it up).
     */
    public void pin(View view, double lat, double lng, int dy) {
        addView(view, new Pin(lat, lng, dy));
    }

    public void saveCamera(Bundle out) {
        out.putDouble(KEY_LAT, cameraLat);
        out.putDouble(KEY_LNG, cameraLng);
        out.putFloat(KEY_ZOOM, zoom);
    }

    /**
     * Takes the camera back from a bundle written by saveCamera; null (a first start) keeps it.
     */
    public void restoreCamera(Bundle in) {
        if (in != null && in.containsKey(KEY_ZOOM)) {
            moveCamera(in.getDouble(KEY_LAT), in.getDouble(KEY_LNG), in.getFloat(KEY_ZOOM));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double[] centre = project(cameraLat, cameraLng);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Pin pin = (Pin) child.getLayoutParams();
            double[] point = project(pin.lat, pin.lng);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int x = (int) Math.round((right - left) / 2.0 + point[0] - centre[0]) - width / 2;
            int y = (int) Math.round((bottom - top) / 2.0 + point[1] - centre[1]) - height + pin.dy;
            child.layout(x, y, x + width, y + height);
        }
    }

    /**
     * Web Mercator pixel position of a point at the current zoom.
     */
    private double[] project(double lat, double lng) {
        double worldSize = 256 * Math.pow(2, zoom) * getResources().getDisplayMetrics().density;
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{(lng + 180) / 360 * worldSize, y * worldSize};
    }

    private static class Pin extends FrameLayout.LayoutParams {
        final double lat;
        final double lng;
        final int dy;

        Pin(double lat, double lng, int dy) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.lat = lat;
            this.lng = lng;
            this.dy = dy;
        }
    }
}
