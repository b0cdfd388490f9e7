package kr.co.sysavan.sspush;

/**
 * Push notifications of the app; it keeps an enabled config.
 */
public class PushManager {

    public static PushConfig config = null;

    public static void init(PushConfig pushConfig) {
        // A disabled config is ignored, leaving any earlier config in place.
        if (pushConfig.enabled) {
            config = pushConfig;
        }
    }
}
