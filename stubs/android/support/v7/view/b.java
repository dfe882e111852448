// Stand-in for the support library's ActionMode under its obfuscated name (android.support.v7.view.b):
// a wrapper over the framework ActionMode. b(CharSequence) = setTitle, c() = finish.
package android.support.v7.view;

public class b {
    protected final android.view.ActionMode mode;

    public b(android.view.ActionMode mode) {
        this.mode = mode;
    }

    public void b(CharSequence title) {
        mode.setTitle(title);
    }

    public void c() {
        mode.finish();
    }

    public CharSequence getTitle() {
        return mode.getTitle();
    }
}
