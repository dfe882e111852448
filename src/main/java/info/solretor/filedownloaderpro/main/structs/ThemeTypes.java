package info.solretor.filedownloaderpro.main.structs;

public class ThemeTypes
{
    public static int dmfa_apptheme_light = 1;
    public static int dmfa_apptheme_dark = 2;
    public static int dmfa_apptheme_lightwithdarkactionbar = 3;

    public static int dmfa_apptheme_light_resource_id = 2131361987;
    public static int dmfa_apptheme_dark_resource_id = 2131361987;
    public static int dmfa_apptheme_lightwithdarkactionbar_resource_id = 2131361987;
    // fullscreen themes
    public static int dmfa_apptheme_fullscreen_light_resource_id = 2131361990;
    public static int dmfa_apptheme_fullscreen_dark_resource_id = 2131361990;
    public static int dmfa_apptheme_fullscreen_lightwithdarkactionbar_resource_id = 2131361990;
    // splash themes
    public static int dmfa_apptheme_splash_light_resource_id = 2131361992;
    public static int dmfa_apptheme_splash_dark_resource_id = 2131361992;
    public static int dmfa_apptheme_splash_lightwithdarkactionbar_resource_id = 2131361992;
    // dialog themes
    public static int dmfa_apptheme_dialog_light_resource_id = 2131361989;
    public static int dmfa_apptheme_dialog_dark_resource_id = 2131361989;
    public static int dmfa_apptheme_dialog_lightwithdarkactionbar_resource_id = 2131361989;
    // preference themes
    public static int dmfa_apptheme_preferences_light_resource_id = 2131361991;
    public static int dmfa_apptheme_preferences_dark_resource_id = 2131361991;
    public static int dmfa_apptheme_preferences_lightwithdarkactionbar_resource_id = 2131361991;

}
