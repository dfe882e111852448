/*
 * Maps three theme choices, numbered 1 to 3, to Android style resource ids for each kind of
 * screen: normal, fullscreen, splash, dialog and preferences. Each kind has one field per choice,
 * but all three fields of a kind hold the same R.style value. A lookup by choice therefore returns
 * the same style whichever of the three is picked.
 */
package info.solretor.filedownloaderpro.main.structs;

import info.solretor.filedownloaderpro.R;

public class ThemeTypes
{
    /**
     * These three ints are the theme choices. They are plain non-final statics, so a stored choice
     * keeps its meaning only while these values stay 1, 2 and 3.
     */
    public static int dmfa_apptheme_light = 1;
    public static int dmfa_apptheme_dark = 2;
    public static int dmfa_apptheme_lightwithdarkactionbar = 3;

    public static int dmfa_apptheme_light_resource_id = R.style.AppTheme;
    public static int dmfa_apptheme_dark_resource_id = R.style.AppTheme;
    public static int dmfa_apptheme_lightwithdarkactionbar_resource_id = R.style.AppTheme;
    // fullscreen themes
    public static int dmfa_apptheme_fullscreen_light_resource_id = R.style.AppTheme_Fullscreen;
    public static int dmfa_apptheme_fullscreen_dark_resource_id = R.style.AppTheme_Fullscreen;
    public static int dmfa_apptheme_fullscreen_lightwithdarkactionbar_resource_id = R.style.AppTheme_Fullscreen;
    // splash themes
    public static int dmfa_apptheme_splash_light_resource_id = R.style.AppTheme_Splash;
    public static int dmfa_apptheme_splash_dark_resource_id = R.style.AppTheme_Splash;
    public static int dmfa_apptheme_splash_lightwithdarkactionbar_resource_id = R.style.AppTheme_Splash;
    // dialog themes
    public static int dmfa_apptheme_dialog_light_resource_id = R.style.AppTheme_Dialog;
    public static int dmfa_apptheme_dialog_dark_resource_id = R.style.AppTheme_Dialog;
    public static int dmfa_apptheme_dialog_lightwithdarkactionbar_resource_id = R.style.AppTheme_Dialog;
    // preference themes
    public static int dmfa_apptheme_preferences_light_resource_id = R.style.AppTheme_Preferences;
    public static int dmfa_apptheme_preferences_dark_resource_id = R.style.AppTheme_Preferences;
    public static int dmfa_apptheme_preferences_lightwithdarkactionbar_resource_id = R.style.AppTheme_Preferences;

}
