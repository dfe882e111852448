/*
 * Menu group ids, one per menu area, spaced by 100 from main at 100 to video at 600.
 */
package info.solretor.filedownloaderpro.main.structs;

final public class MenuItemGroups
{

    public final static int mainMenuGroup = 100;

    public final static int browMenuGroup = 200;
    public final static int downMenuGroup = 300;
    public final static int fileMenuGroup = 400;
    public final static int musicMenuGroup = 500;
    public final static int videoMenuGroup = 600;
}
