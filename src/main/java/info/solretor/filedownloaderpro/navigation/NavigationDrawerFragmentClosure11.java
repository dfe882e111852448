package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class NavigationDrawerFragmentClosure11 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure11(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectItem(NavigationDrawerSelectionTypes.sub_browser_tab_1_close);
        this.fragment.browserSpinnerRefresh();
    }
}
