/*
 * Integer codes for each navigation drawer entry, which click listeners pass to the drawer
 * fragment's selectItem.
 */
package info.solretor.filedownloaderpro.navigation.structs;

public class NavigationDrawerSelectionTypes
{
  /**
   * Main sections use hundreds from 100 to 600, so each section's own sub-entries fit between it
   * and the next section.
   */
  public static Integer main_browser = Integer.valueOf(100);
  public static Integer main_browser_spinner = Integer.valueOf(101);
  public static Integer sub_browser_new_tab = Integer.valueOf(102);
  /**
   * Each tab's code is 100 plus ten times its number, and its close action is that code plus one;
   * tab 3, for example, is 130 and its close is 131.
   */
  public static Integer sub_browser_tab_1 = Integer.valueOf(110);
  public static Integer sub_browser_tab_1_close = Integer.valueOf(111);
  public static Integer sub_browser_tab_2 = Integer.valueOf(120);
  public static Integer sub_browser_tab_2_close = Integer.valueOf(121);
  public static Integer sub_browser_tab_3 = Integer.valueOf(130);
  public static Integer sub_browser_tab_3_close = Integer.valueOf(131);
  public static Integer sub_browser_tab_4 = Integer.valueOf(140);
  public static Integer sub_browser_tab_4_close = Integer.valueOf(141);
  public static Integer sub_browser_tab_5 = Integer.valueOf(150);
  public static Integer sub_browser_tab_5_close = Integer.valueOf(151);
  
  public static Integer main_downloads = Integer.valueOf(200);
  public static Integer main_files = Integer.valueOf(300);
  public static Integer main_music_player = Integer.valueOf(400);
  public static Integer main_video_player = Integer.valueOf(500);
  public static Integer main_home_page = Integer.valueOf(600);
  /**
   * Bottom drawer items take 10 and 11, below every section code.
   */
  public static Integer bottom_help = Integer.valueOf(10);
  public static Integer bottom_options = Integer.valueOf(11);
}
