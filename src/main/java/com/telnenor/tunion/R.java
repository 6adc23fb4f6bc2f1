package com.telnenor.tunion;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int aliusersdk_network_error = 2131689516;
        public static final int aliusersdk_session_error = 2131689517;
        public static final int auth_sdk_message_10003_action = 2131689521;
        public static final int auth_sdk_message_10003_message = 2131689522;
        public static final int auth_sdk_message_10003_name = 2131689523;
        public static final int auth_sdk_message_10003_type = 2131689524;
        public static final int auth_sdk_message_10004_action = 2131689525;
        public static final int auth_sdk_message_10004_message = 2131689526;
        public static final int auth_sdk_message_10004_name = 2131689527;
        public static final int auth_sdk_message_10004_type = 2131689528;
        public static final int auth_sdk_message_10005_action = 2131689529;
        public static final int auth_sdk_message_10005_message = 2131689530;
        public static final int auth_sdk_message_10005_name = 2131689531;
        public static final int auth_sdk_message_10005_type = 2131689532;
        public static final int auth_sdk_message_10010_action = 2131689533;
        public static final int auth_sdk_message_10010_message = 2131689534;
        public static final int auth_sdk_message_10010_name = 2131689535;
        public static final int auth_sdk_message_10010_type = 2131689536;
        public static final int auth_sdk_message_10015_action = 2131689537;
        public static final int auth_sdk_message_10015_message = 2131689538;
        public static final int auth_sdk_message_10015_name = 2131689539;
        public static final int auth_sdk_message_10015_type = 2131689540;
        public static final int auth_sdk_message_10101_action = 2131689541;
        public static final int auth_sdk_message_10101_message = 2131689542;
        public static final int auth_sdk_message_10101_name = 2131689543;
        public static final int auth_sdk_message_10101_type = 2131689544;
        public static final int auth_sdk_message_15_action = 2131689545;
        public static final int auth_sdk_message_15_message = 2131689546;
        public static final int auth_sdk_message_15_name = 2131689547;
        public static final int auth_sdk_message_15_type = 2131689548;
        public static final int com_taobao_tae_sdk_alert_message = 2131689852;
        public static final int com_taobao_tae_sdk_authorize_title = 2131689853;
        public static final int com_taobao_tae_sdk_back_message = 2131689854;
        public static final int com_taobao_tae_sdk_bind_title = 2131689855;
        public static final int com_taobao_tae_sdk_close_message = 2131689856;
        public static final int com_taobao_tae_sdk_confirm = 2131689857;
        public static final int com_taobao_tae_sdk_confirm_cancel = 2131689858;
        public static final int com_taobao_tae_sdk_loading_progress_message = 2131689859;
        public static final int com_taobao_tae_sdk_login_progress_message = 2131689860;
        public static final int com_taobao_tae_sdk_logout_fail_message = 2131689861;
        public static final int com_taobao_tae_sdk_network_not_available_message = 2131689862;
        public static final int com_taobao_tae_sdk_ssl_error_info = 2131689863;
        public static final int com_taobao_tae_sdk_ssl_error_title = 2131689864;
        public static final int com_taobao_tae_sdk_system_exception = 2131689865;
        public static final int alisdk_message_17_action = 2131689512;
        public static final int alisdk_message_17_message = 2131689513;
        public static final int alisdk_message_17_name = 2131689514;
        public static final int alisdk_message_17_type = 2131689515;
        public static final int app_name = 2131689519;
        public static final int appKey = 2131689518;
        public static final int adZoneId = 2131689511;
        public static final int subPid = 2131689941;
        public static final int back_url = 2131689549;
        public static final int unid = 2131689993;
        public static final int error_message = 2131689885;
    }

    public static final class id {
        private id() {
        }

        public static final int com_taobao_tae_sdk_web_view_title_bar = 2131297251;
        public static final int com_taobao_tae_sdk_web_view_title_bar_title = 2131297254;
        public static final int com_taobao_tae_sdk_web_view_title_bar_back_button = 2131297252;
        public static final int com_taobao_tae_sdk_web_view_title_bar_close_button = 2131297253;
        public static final int login_layout = 2131298019;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int com_taobao_tae_sdk_web_view_title_bar_back = 2131231997;
        public static final int com_taobao_tae_sdk_web_view_title_bar_close = 2131231998;
    }

    public static final class style {
        private style() {
        }

        public static final int tae_sdk_login_qr_activity_style = 2131755664;
    }

    public static final class layout {
        private layout() {
        }

        public static final int com_taobao_tae_sdk_web_view_activity = 2131493669;
        public static final int com_taobao_tae_sdk_web_view_title_bar = 2131493670;
        public static final int login_hidden = 2131493779;
    }

}
