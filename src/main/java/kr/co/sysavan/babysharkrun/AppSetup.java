/*
 * Holds app-wide start-up values: initialize turns patcher logging off, stores the package name
 * that GameActivity later puts into its environment JSON as marketid, and builds an enabled push
 * configuration with a notification icon and colour before handing it to PushManager.
 */
package kr.co.sysavan.babysharkrun;

import android.app.Application;

import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.babysharkrun_android_googlemarket.mg.R;
import kr.co.sysavan.sspatcher.PatcherLog;
import kr.co.sysavan.sspush.PushConfig;
import kr.co.sysavan.sspush.PushManager;

public class AppSetup {

    public static String packageName = null;

    /**
     * Final and assigned null, so GameActivity always passes null to initSdks as the IAP
     * configuration.
     */
    public final static SSGameIAP.Config iapConfig = null;

    // set Application information and initialize push
    public static void initialize(Application application){

        PatcherLog.enabled = false;

        packageName = application.getPackageName();

        PushConfig pushConfig = PushConfig.create( application, "appmaker.example_babysharkrun_android_googlemarket")
                .setNotificationIcon(R.drawable.icon_noti, application.getResources().getInteger(R.integer.noti_circle_color) );

        pushConfig.enabled = true;

        PushManager.init( pushConfig );
    }
}
