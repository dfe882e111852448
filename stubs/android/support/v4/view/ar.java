// Stand-in for the support library's MenuItemCompat under its obfuscated name (android.support.v4.view.ar):
// a(MenuItem, int) = setShowAsAction.
package android.support.v4.view;

import android.view.MenuItem;

public class ar {
    public static void a(MenuItem item, int actionEnum) {
        MenuItemCompat.setShowAsAction(item, actionEnum);
    }
}
