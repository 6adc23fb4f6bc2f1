/*
 * Holds Android resource identifiers as int constants, grouped by resource type into nested
 * classes, so code can refer to drawables, views, layouts, strings and a style by name when
 * calling the Android resource and view APIs. Each value is a compile-time constant, so classes
 * compiled against it keep their own copy of the number; changing a value here needs those classes
 * rebuilt, or they will still look up the old identifier.
 */
package com.telnenor.tunion;

public final class R {
  /**
   * Image identifiers, for calls that load a drawable, such as getDrawable or setImageResource.
   */
  public static final class drawable {
    public static final int com_taobao_tae_sdk_web_view_title_bar_back = 0x7f0803ca;
    public static final int com_taobao_tae_sdk_web_view_title_bar_close = 0x7f0803cb;
  }
  /**
   * View identifiers, resolved at run time through findViewById on an inflated layout that
   * declares them; the first four name a title bar and its back button, close button and title.
   */
  public static final class id {
    public static final int com_taobao_tae_sdk_web_view_title_bar = 0x7f09034c;
    public static final int com_taobao_tae_sdk_web_view_title_bar_back_button = 0x7f09034d;
    public static final int com_taobao_tae_sdk_web_view_title_bar_close_button = 0x7f09034e;
    public static final int com_taobao_tae_sdk_web_view_title_bar_title = 0x7f09034f;
    public static final int login_layout = 0x7f0905c7;
  }
  /**
   * Layout identifiers, passed to setContentView or a LayoutInflater to build a view tree.
   */
  public static final class layout {
    public static final int com_taobao_tae_sdk_web_view_activity = 0x7f0b025f;
    public static final int com_taobao_tae_sdk_web_view_title_bar = 0x7f0b0260;
    public static final int login_hidden = 0x7f0b02b9;
  }
  /**
   * String identifiers, read through getString or getText on a Context or Resources. The
   * auth_sdk_message and alisdk_message entries come in sets of four that share one numeric
   * suffix; for example, 10003 has _action, _message, _name and _type.
   */
  public static final class string {
    public static final int adZoneId = 0x7f0e001d;
    public static final int alisdk_message_17_action = 0x7f0e001e;
    public static final int alisdk_message_17_message = 0x7f0e001f;
    public static final int alisdk_message_17_name = 0x7f0e0020;
    public static final int alisdk_message_17_type = 0x7f0e0021;
    public static final int aliusersdk_network_error = 0x7f0e0022;
    public static final int aliusersdk_session_error = 0x7f0e0023;
    /**
     * appKey, subPid, unid, adZoneId and back_url hold ids of string resources, not the values
     * themselves; the text is read from resources at run time.
     */
    public static final int appKey = 0x7f0e0024;
    public static final int app_name = 0x7f0e0025;
    public static final int auth_sdk_message_10003_action = 0x7f0e0027;
    public static final int auth_sdk_message_10003_message = 0x7f0e0028;
    public static final int auth_sdk_message_10003_name = 0x7f0e0029;
    public static final int auth_sdk_message_10003_type = 0x7f0e002a;
    public static final int auth_sdk_message_10004_action = 0x7f0e002b;
    public static final int auth_sdk_message_10004_message = 0x7f0e002c;
    public static final int auth_sdk_message_10004_name = 0x7f0e002d;
    public static final int auth_sdk_message_10004_type = 0x7f0e002e;
    public static final int auth_sdk_message_10005_action = 0x7f0e002f;
    public static final int auth_sdk_message_10005_message = 0x7f0e0030;
    public static final int auth_sdk_message_10005_name = 0x7f0e0031;
    public static final int auth_sdk_message_10005_type = 0x7f0e0032;
    public static final int auth_sdk_message_10010_action = 0x7f0e0033;
    public static final int auth_sdk_message_10010_message = 0x7f0e0034;
    public static final int auth_sdk_message_10010_name = 0x7f0e0035;
    public static final int auth_sdk_message_10010_type = 0x7f0e0036;
    public static final int auth_sdk_message_10015_action = 0x7f0e0037;
    public static final int auth_sdk_message_10015_message = 0x7f0e0038;
    public static final int auth_sdk_message_10015_name = 0x7f0e0039;
    public static final int auth_sdk_message_10015_type = 0x7f0e003a;
    public static final int auth_sdk_message_10101_action = 0x7f0e003b;
    public static final int auth_sdk_message_10101_message = 0x7f0e003c;
    public static final int auth_sdk_message_10101_name = 0x7f0e003d;
    public static final int auth_sdk_message_10101_type = 0x7f0e003e;
    public static final int auth_sdk_message_15_action = 0x7f0e003f;
    public static final int auth_sdk_message_15_message = 0x7f0e0040;
    public static final int auth_sdk_message_15_name = 0x7f0e0041;
    public static final int auth_sdk_message_15_type = 0x7f0e0042;
    public static final int back_url = 0x7f0e0043;
    public static final int com_taobao_tae_sdk_alert_message = 0x7f0e0144;
    public static final int com_taobao_tae_sdk_authorize_title = 0x7f0e0145;
    public static final int com_taobao_tae_sdk_back_message = 0x7f0e0146;
    public static final int com_taobao_tae_sdk_bind_title = 0x7f0e0147;
    public static final int com_taobao_tae_sdk_close_message = 0x7f0e0148;
    public static final int com_taobao_tae_sdk_confirm = 0x7f0e0149;
    public static final int com_taobao_tae_sdk_confirm_cancel = 0x7f0e014a;
    public static final int com_taobao_tae_sdk_loading_progress_message = 0x7f0e014b;
    public static final int com_taobao_tae_sdk_login_progress_message = 0x7f0e014c;
    public static final int com_taobao_tae_sdk_logout_fail_message = 0x7f0e014d;
    public static final int com_taobao_tae_sdk_network_not_available_message = 0x7f0e014e;
    public static final int com_taobao_tae_sdk_ssl_error_info = 0x7f0e014f;
    public static final int com_taobao_tae_sdk_ssl_error_title = 0x7f0e0150;
    public static final int com_taobao_tae_sdk_system_exception = 0x7f0e0151;
    public static final int error_message = 0x7f0e0160;
    public static final int subPid = 0x7f0e0189;
    public static final int unid = 0x7f0e01bd;
  }
  /**
   * Style identifier, for places where a theme or style resource is expected, such as setTheme.
   */
  public static final class style {
    public static final int tae_sdk_login_qr_activity_style = 0x7f0f0204;
  }
}
