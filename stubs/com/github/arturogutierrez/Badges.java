package com.github.arturogutierrez;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Badges library (launcher icon badge): sends the generic launcher badge
 * broadcast that launchers with badge support listen to (no vendor-specific launchers here).
 */
public final class Badges {

    private Badges() {
    }

    /**
     * Sets the badge count on the package's launcher icon.
     *
     * @throws BadgesNotSupportedException when the package has no launcher activity
     */
    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        // Unlike the library, this never throws for a launcher without badge support.
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            throw new BadgesNotSupportedException("no launcher activity in " + packageName);
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
