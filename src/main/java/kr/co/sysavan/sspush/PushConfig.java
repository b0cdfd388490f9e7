/*
 * Mutable holder for push settings. create ignores its arguments and returns defaults with push
 * off. setNotificationIcon returns this, so calls can chain.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

/**
 * Push settings of an app: the notification's icon and colour, and whether push is on.
 */
public class PushConfig {

    public int notificationIcon = 0;
    public int notificationColor = 0;
    public boolean enabled = false;

    public static PushConfig create(Context context, String cmsId) {
        return new PushConfig();
    }

    public PushConfig setNotificationIcon(int icon, int color) {
        notificationIcon = icon;
        notificationColor = color;
        return this;
    }
}
