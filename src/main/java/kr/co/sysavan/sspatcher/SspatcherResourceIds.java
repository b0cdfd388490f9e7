/*
 * Holds fixed integer ids for the patcher's string and boolean resources, grouped in two nested
 * holder classes. Every field is a static final int with a literal value, so compilers copy these
 * numbers into calling code, and any changed value needs those callers rebuilt.
 */
package kr.co.sysavan.sspatcher;

public final class SspatcherResourceIds {

    /** Resource ids of the patcher's strings. */
    public static final class SspatcherStringIds {
        /**
         * Together, the string ids fill 2131492975 through 2131492989 with no gaps and no
         * duplicates.
         */
        public static final int sspatcher_fatal_failed_to_connect_to_server = 2131492982;
        public static final int sspatcher_network_airplane = 2131492983;
        public static final int sspatcher_network_file_invalid = 2131492984;
        public static final int sspatcher_network_file_not_downloaded = 2131492985;
        public static final int sspatcher_network_not_available = 2131492986;
        public static final int sspatcher_network_timeout = 2131492987;

        /**
         * The value skipped just above belongs to sspatcher_notice_dlg_title further down.
         */
        public static final int sspatcher_patcher_updating_now = 2131492989;

        /**
         * These ids are lower than the ones above, so the listing order does not follow the
         * numbers.
         */
        public static final int sspatcher_check_update                  = 2131492975;
        public static final int sspatcher_dlg_cancel                    = 2131492976;
        public static final int sspatcher_dlg_confirm                   = 2131492977;
        public static final int sspatcher_dlg_exit                      = 2131492978;
        public static final int sspatcher_dlg_retry                     = 2131492979;
        public static final int sspatcher_dlg_update                    = 2131492980;
        public static final int sspatcher_fatal_dlg_title               = 2131492981;
        public static final int sspatcher_notice_dlg_title              = 2131492988;
    }

    /** Resource ids of the patcher's boolean flags. */
    public static final class SspatcherFlagIds {
        /**
         * Flag ids run 2130968580 to 2130968582 with no gaps, in a separate range from every
         * string id.
         */
        public static final int sspatcher_ssipdp_use_check_signature    = 2130968580;
        public static final int sspatcher_ssudid_use_external_force     = 2130968581;
        public static final int sspatcher_ssudid_use_external_under_android_m = 2130968582;
    }

}
