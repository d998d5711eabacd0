/*
 * Holds int constants, one per sign-in button image name. Each is a static final compile-time
 * constant, so callers get the value copied into their own code when compiled; changing a value
 * here needs those callers rebuilt.
 */
package app.signin;

public final class SignInResources {

   /**
    * The eighteen button constants from here down to the light text background one are consecutive
    * in declaration order.
    */
   public static final int common_google_signin_btn_icon_dark = 2131165568;
   public static final int common_google_signin_btn_icon_dark_focused = 2131165569;
   public static final int common_google_signin_btn_icon_dark_normal = 2131165570;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131165571;
   public static final int common_google_signin_btn_icon_disabled = 2131165572;
   public static final int common_google_signin_btn_icon_light = 2131165573;
   public static final int common_google_signin_btn_icon_light_focused = 2131165574;
   public static final int common_google_signin_btn_icon_light_normal = 2131165575;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131165576;
   public static final int common_google_signin_btn_text_dark = 2131165577;
   public static final int common_google_signin_btn_text_dark_focused = 2131165578;
   public static final int common_google_signin_btn_text_dark_normal = 2131165579;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131165580;
   public static final int common_google_signin_btn_text_disabled = 2131165581;
   public static final int common_google_signin_btn_text_light = 2131165582;
   public static final int common_google_signin_btn_text_light_focused = 2131165583;
   public static final int common_google_signin_btn_text_light_normal = 2131165584;
   public static final int common_google_signin_btn_text_light_normal_background = 2131165585;
   /**
    * These two follow each other but sit apart from the button block.
    */
   public static final int googleg_disabled_color_18 = 2131165603;
   public static final int googleg_standard_color_18 = 2131165604;
   /**
    * Declared last, yet its value is one below the first button constant.
    */
   public static final int common_full_open_on_phone = 2131165567;
}
