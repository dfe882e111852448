// Stand-in for the support library's ActionBar.LayoutParams under its obfuscated name (android.support.v7.a.b).
package android.support.v7.a;

public class b extends android.app.ActionBar.LayoutParams {
    public b(int width, int height) {
        super(width, height);
    }
}
