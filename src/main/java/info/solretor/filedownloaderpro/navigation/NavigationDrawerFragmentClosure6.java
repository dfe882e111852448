package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class NavigationDrawerFragmentClosure6 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure6(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showMoreDsd();
        view.setVisibility(8);
    }
}
