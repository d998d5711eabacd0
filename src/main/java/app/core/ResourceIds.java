/*
 * Integer constants used as keys for boolean resource lookups; the two window entries are read
 * during application setup.
 */
package app.core;

public final class ResourceIds
{

    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_config_actionMenuItemAllCaps = 2130968577;
    public static final int mtrl_btn_textappearance_all_caps = 2130968585;
    public static final int window_immersive = 2130968586;
    public static final int window_keep_screen = 2130968587;

}
