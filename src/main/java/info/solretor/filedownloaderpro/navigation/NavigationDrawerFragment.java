/*
 * Drives the app's two side drawers: a left navigation panel with fixed destinations and up to
 * five open browser tabs, and a right panel listing pending download items in a current tab and a
 * recent tab. setUp, which must run after onCreateView, binds the drawer containers, wires the
 * drawer click listeners, builds the download lists and installs a LeftDrawerToggle as the drawer
 * listener. State lives in the shared appData object (tab flags and titles, dsdCurrentItems,
 * dsdHistoryItems, preferences), and the views are rebuilt from it on each refresh. User actions
 * leave the fragment as string commands through myCallback.sendToActivity, and the activity sends
 * commands back through sendToFragment.
 */
package info.solretor.filedownloaderpro.navigation;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.DownloadFileDialog;
import info.solretor.filedownloaderpro.downloadmanager.DownloadStartDataLayout;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.home.structs.DomainDetails;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.BitmapOperations;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import java.io.File;
import java.util.Locale;
import java.util.Observable;

/**
 * Extends MyFragment, from which appData, mActivity, myCallback and initialized are inherited,
 * since none of them is declared here. Most methods log their call at error level under the tag
 * NavigationDrawer before doing their work.
 */
public class NavigationDrawerFragment extends MyFragment {

    private View navigationDrawerView;
    /**
     * Title labels of the five browser-tab rows in the left drawer; onCreateView binds them and
     * browserSpinnerRefresh fills them.
     */
    private TextView tabNavigator1Text, tabNavigator2Text, tabNavigator3Text, tabNavigator4Text, tabNavigator5Text;
    /**
     * Caret icon that folds or unfolds the browser-tab rows; its image shows the current state,
     * and it is hidden when no tab is open.
     */
    private ImageView browserTabsOpener;
    /**
     * Inflated root of the left drawer. Every left-drawer lookup goes through it, so onCreateView
     * must have run before setUp, browserSpinnerRefresh or slideAnimation.
     */
    private LinearLayout mDrawerRoot;
    /**
     * Right drawer container that setUp finds in the activity. All download-list views are looked
     * up under it, so the download methods need setUp to have run first.
     */
    private View mRightContainerView;
    private View downloadsDrawerView;
    /**
     * Tab labels of the right drawer, bound in initDownloadsViews; the two tab switch methods
     * restyle them and need that call to have happened.
     */
    TextView currentDownloadsTabText, recentDownloadsTabText;
    /**
     * Panels for the two download tabs; after a tab switch exactly one of them is visible.
     */
    View currentDownloadsView, recentDownloadsView;
    /**
     * Containers rebuilt on refresh: recentDSDView holds the history rows, currentDSDView the
     * newest current item, and moreDSDview the older current items, which stay hidden until
     * showMoreDsd.
     */
    LinearLayout recentDSDView;
    FrameLayout currentDSDView;
    LinearLayout moreDSDview;
    /**
     * Per the design guidelines, you should show the drawer on launch until the
     * user manually expands it.
     */
    boolean mUserLearnedDrawer;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Left drawer container from the activity layout. setUp sets it, and it is passed to every
     * DrawerLayout open, close and state check for the left side.
     */
    View mLeftContainerView;
    /**
     * The layout holding both drawers.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * When true, hideMenuItems hides every menu item outside group 100. Only setUp sets it, in the
     * same branch that opens the drawer for a first-time user.
     */
    boolean shouldGoInvisible;

    /***
     * Initialize and create Navigation Drawer instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("NavigationDrawer", "====== onCreate() duoc goi");
        super.onCreate(savedInstanceState);
        // appData may already be set by the base class; otherwise it is fetched from the AD
        // singleton. Most methods below read preferences, resources and lists through it.
        if (appData == null) {
            appData = AD.getInstance(getActivity().getBaseContext());
        }
        // Set to true unconditionally, so setUp skips the branch that opens the left drawer on its
        // own, and shouldGoInvisible stays false.
        mUserLearnedDrawer = true;
    }

    /***
     * Creates left drawer view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("NavigationDrawer", "====== onCreateView() duoc goi");
        // Inflates without attaching (attachToRoot false), because the fragment manager adds the
        // returned view to the container itself.
        mDrawerRoot = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        browserTabsOpener = (ImageView) mDrawerRoot.findViewById(R.id.drawer_browser_spinner_opener);
        browserTabsOpener.setOnClickListener(new BrowserSpinnerToggleClickListener(this));
        // Initialize browser tabs
        tabNavigator1Text = (TextView) mDrawerRoot.findViewById(R.id.drawer_other_navigator_1_text);
        tabNavigator2Text = (TextView) mDrawerRoot.findViewById(R.id.drawer_other_navigator_2_text);
        tabNavigator3Text = (TextView) mDrawerRoot.findViewById(R.id.drawer_other_navigator_3_text);
        tabNavigator4Text = (TextView) mDrawerRoot.findViewById(R.id.drawer_other_navigator_4_text);
        tabNavigator5Text = (TextView) mDrawerRoot.findViewById(R.id.drawer_other_navigator_5_text);
        // Runs at once so the tab rows match appData before the first draw. appData must already
        // be set by onCreate.
        browserSpinnerRefresh();
        return mDrawerRoot;
    }

    /**
     * Shows or hides the browser tab rows of the left drawer.
     */
    final void browserSpinnerRefresh() {
        Log.e("NavigationDrawer", "====== browserSpinnerRefresh() duoc goi");
        // The folded or unfolded state is read from preferences on every call, with ADDef
        // supplying the default, so the fragment keeps no copy of it.
        boolean isSpinnerOpened = appData.appPrefs.getBoolean("pref_navdrawer_is_browser_tabs_spinner_opened", ADDef.DEFLT_NAVDRAWER_IS_BROWSER_TABS_SPINNER_OPENED);
        if(isSpinnerOpened) {
            browserTabsOpener.setImageResource(R.drawable.caret_arrow_up_light);
            int opened = 0;
            // All five tabs are handled the same way. A row is shown only when its webviewNOpened
            // flag is set, and its title is replaced only when non-null, so a null title leaves
            // the previous text. Example: with tabs 1 and 3 open, rows 1 and 3 are visible and
            // rows 2, 4 and 5 are gone.
            if(appData.webview1Opened){
                mDrawerRoot.findViewById(R.id.drawer_other_navigator_1).setVisibility(VISIBLE);
                if(appData.webview1Url !=null) {
                }
                if(appData.webview1PageTitle !=null){
                    tabNavigator1Text.setText(appData.webview1PageTitle);
                }
                opened ++;
            }
            else mDrawerRoot.findViewById(R.id.drawer_other_navigator_1).setVisibility(GONE);
            if(appData.webview2Opened){
                mDrawerRoot.findViewById(R.id.drawer_other_navigator_2).setVisibility(VISIBLE);
                if(appData.webview2Url !=null) {
                }
                if(appData.webview2PageTitle !=null){
                    tabNavigator2Text.setText(appData.webview2PageTitle);
                }
                opened ++;
            }
            else mDrawerRoot.findViewById(R.id.drawer_other_navigator_2).setVisibility(GONE);
            if(appData.webview3Opened){
                mDrawerRoot.findViewById(R.id.drawer_other_navigator_3).setVisibility(VISIBLE);
                if(appData.webview3Url !=null) {
                }
                if(appData.webview3PageTitle !=null){
                    tabNavigator3Text.setText(appData.webview3PageTitle);
                }
                opened ++;
            }
            else mDrawerRoot.findViewById(R.id.drawer_other_navigator_3).setVisibility(GONE);
            if(appData.webview4Opened){
                mDrawerRoot.findViewById(R.id.drawer_other_navigator_4).setVisibility(VISIBLE);
                if(appData.webview4Url !=null) {
                }
                if(appData.webview4PageTitle !=null){
                    tabNavigator4Text.setText(appData.webview4PageTitle);
                }
                opened ++;
            }
            else mDrawerRoot.findViewById(R.id.drawer_other_navigator_4).setVisibility(GONE);
            if(appData.webview5Opened){
                mDrawerRoot.findViewById(R.id.drawer_other_navigator_5).setVisibility(VISIBLE);
                if(appData.webview5Url !=null) {
                }
                if(appData.webview5PageTitle !=null){
                    tabNavigator5Text.setText(appData.webview5PageTitle);
                }
                opened ++;
            }
            else mDrawerRoot.findViewById(R.id.drawer_other_navigator_5).setVisibility(GONE);
        }
        else{
            // Folded state: the caret points down and all five rows are hidden, whichever tabs are
            // open.
            browserTabsOpener.setImageResource(R.drawable.caret_arrow_down_light);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_1).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_2).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_3).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_4).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_5).setVisibility(GONE);
        }
        // Checked after the branch above. With at least one open tab the caret stays visible. With
        // none, the rows and caret are hidden even if the preference says unfolded, and the caret
        // is reset to the down arrow.
        if(appData.webview1Opened || appData.webview2Opened || appData.webview3Opened || appData.webview4Opened || appData.webview5Opened) {
            browserTabsOpener.setVisibility(VISIBLE);
        }
        else {
            browserTabsOpener.setImageResource(R.drawable.caret_arrow_down_light);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_1).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_2).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_3).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_4).setVisibility(GONE);
            mDrawerRoot.findViewById(R.id.drawer_other_navigator_5).setVisibility(GONE);
            browserTabsOpener.setVisibility(GONE);
        }
        // Forces a redraw of the caret after its image or visibility may have changed.
        browserTabsOpener.invalidate();
    }

    /**
     * Closes the left drawer only when setUp has supplied the layout. It refreshes the tab rows in
     * either case, so they match appData the next time the drawer is shown.
     */
    final void closeLeftDrawer(){
        Log.e("NavigationDrawer", "====== closeLeftDrawer() duoc goi");
        if(mDrawerLayout !=null){
            mDrawerLayout.closeDrawer(mLeftContainerView);
        }
        browserSpinnerRefresh();
    }

    /**
     * Does nothing before setUp, because mDrawerLayout is still null then.
     */
    final void closeRightDrawer(){
        Log.e("NavigationDrawer", "====== closeRightDrawer() duoc goi");
        if(mDrawerLayout !=null){
            mDrawerLayout.closeDrawer(mRightContainerView);
        }
    }

    /**
     * Activates the corresponding tab, shows its layout and load downloads information.
     */
    final void currentDownloadsClicked() {
        Log.e("NavigationDrawer", "====== currentDownloadsClicked() duoc goi");
        // The panels are looked up again on every switch instead of relying on the fields set in
        // initDownloadsViews, so the switch acts on the views under the current right container.
        currentDownloadsView = mRightContainerView.findViewById(R.id.currentDownloadsView);
        currentDownloadsView.setVisibility(VISIBLE);
        recentDownloadsView = mRightContainerView.findViewById(R.id.recentDownloadsView);
        recentDownloadsView.setVisibility(GONE);
        currentDownloadsTabText.setBackgroundResource(R.drawable.tab_item_selected);
        currentDownloadsTabText.setTextColor(appData.appRes.getColor(R.color.drawer_item_active_text));
        recentDownloadsTabText.setBackgroundResource(R.drawable.tab_item_unselected);
        // Both labels get the same text color; only the background marks the selected tab.
        recentDownloadsTabText.setTextColor(appData.appRes.getColor(R.color.drawer_item_active_text));
        // Rebuilds both lists, so switching tabs always shows current data from appData.
        refreshDownloadStartDataViews();
    }

    /**
     * Animate the Current Dsd View.
     */
    final void downloadActionAnimation(LinearLayout convertView, final DownloadStartData dsdData){
        Log.e("NavigationDrawer", "====== downloadActionAnimation() duoc goi");
        // Every view is looked up by id inside convertView, so convertView must be a row built
        // from the DownloadStartData layout, as getDsdView makes. An id missing from it gives
        // null, and startAnimation would then throw.
        View dsdActionProgressBar = convertView.findViewById(R.id.dsd_progress_layout);
        View dsdFileSavedLayout = convertView.findViewById(R.id.dsd_file_saved_layout);
        View dsdFileProgressLoading = convertView.findViewById(R.id.dsd_progress_loading);
        View cancelDownloadAction = convertView.findViewById(R.id.drawer_dsd_cancel_button);
        View downloadVideoAction = convertView.findViewById(R.id.dsd_one_file_download_button);
        View downloadVideoAction2 = convertView.findViewById(R.id.dsd_two_file_download_button);
        View playVideoAction2 = convertView.findViewById(R.id.dsd_two_file_play_button);
        View savedActionsLayout = convertView.findViewById(R.id.dsd_saved_actions_layout);
        View savedActionDropIn = convertView.findViewById(R.id.dsd_saved_action_drop_in);
        View savedActionPopIn = convertView.findViewById(R.id.dsd_saved_action_pop_in);
        View savedActionPlain = convertView.findViewById(R.id.dsd_saved_action_plain);
        View browserUrlAction = convertView.findViewById(R.id.drawer_dsd_browser_url);
        // Sets 1 to 7 share one shape: each slides right by one parent width (X from 0 to 1,
        // relative to the parent) while fading from opaque to clear on the accelerating curve.
        // They differ only in duration and start offset, which staggers the exits.
        final TranslateAnimation plash1Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash1AlphaAnim = new AlphaAnimation(1, 0);
        // AnimationSet(true) makes the children share the set's interpolator, so the
        // AccelerateInterpolator set below drives both the slide and the fade.
        final AnimationSet plashAnimation1 = new AnimationSet(true);
        plashAnimation1.addAnimation(plash1Anim);
        plashAnimation1.addAnimation(plash1AlphaAnim);
        plashAnimation1.setDuration(200);
        plashAnimation1.setStartOffset(0);
        plashAnimation1.setInterpolator(new AccelerateInterpolator());
        // fillAfter together with fillEnabled keeps the end state, so a departed view stays off to
        // the right and transparent after its animation instead of snapping back.
        plashAnimation1.setFillAfter(true);
        plashAnimation1.setFillEnabled(true);
        final TranslateAnimation plash2Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash2AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation2 = new AnimationSet(true);
        plashAnimation2.addAnimation(plash2Anim);
        plashAnimation2.addAnimation(plash2AlphaAnim);
        plashAnimation2.setDuration(250);
        plashAnimation2.setStartOffset(50);
        plashAnimation2.setInterpolator(new AccelerateInterpolator());
        plashAnimation2.setFillAfter(true);
        plashAnimation2.setFillEnabled(true);
        final TranslateAnimation plash3Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash3AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation3 = new AnimationSet(true);
        plashAnimation3.addAnimation(plash3Anim);
        plashAnimation3.addAnimation(plash3AlphaAnim);
        plashAnimation3.setDuration(300);
        plashAnimation3.setStartOffset(150);
        plashAnimation3.setInterpolator(new AccelerateInterpolator());
        plashAnimation3.setFillAfter(true);
        plashAnimation3.setFillEnabled(true);
        final TranslateAnimation plash4Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash4AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation4 = new AnimationSet(true);
        plashAnimation4.addAnimation(plash4Anim);
        plashAnimation4.addAnimation(plash4AlphaAnim);
        plashAnimation4.setDuration(250);
        plashAnimation4.setStartOffset(200);
        plashAnimation4.setInterpolator(new AccelerateInterpolator());
        plashAnimation4.setFillAfter(true);
        plashAnimation4.setFillEnabled(true);
        final TranslateAnimation plash5Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash5AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation5 = new AnimationSet(true);
        plashAnimation5.addAnimation(plash5Anim);
        plashAnimation5.addAnimation(plash5AlphaAnim);
        plashAnimation5.setDuration(250);
        plashAnimation5.setStartOffset(100);
        plashAnimation5.setInterpolator(new AccelerateInterpolator());
        plashAnimation5.setFillAfter(true);
        plashAnimation5.setFillEnabled(true);
        final TranslateAnimation plash6Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash6AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation6 = new AnimationSet(true);
        plashAnimation6.addAnimation(plash6Anim);
        plashAnimation6.addAnimation(plash6AlphaAnim);
        plashAnimation6.setDuration(250);
        plashAnimation6.setStartOffset(350);
        plashAnimation6.setInterpolator(new AccelerateInterpolator());
        plashAnimation6.setFillAfter(true);
        plashAnimation6.setFillEnabled(true);
        final TranslateAnimation plash7Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash7AlphaAnim = new AlphaAnimation(1, 0);
        final AnimationSet plashAnimation7 = new AnimationSet(true);
        plashAnimation7.addAnimation(plash7Anim);
        plashAnimation7.addAnimation(plash7AlphaAnim);
        plashAnimation7.setDuration(250);
        plashAnimation7.setStartOffset(50);
        plashAnimation7.setInterpolator(new AccelerateInterpolator());
        plashAnimation7.setFillAfter(true);
        plashAnimation7.setFillEnabled(true);
        // Set 8 is the reverse shape: it drops in from one parent height above (Y from -1 to 0)
        // while fading in.
        final TranslateAnimation plash8Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT,
                -1f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash8AlphaAnim = new AlphaAnimation(0, 1);
        final AnimationSet plashAnimation8 = new AnimationSet(true);
        plashAnimation8.addAnimation(plash8Anim);
        plashAnimation8.addAnimation(plash8AlphaAnim);
        plashAnimation8.setDuration(250);
        plashAnimation8.setStartOffset(400);
        plashAnimation8.setInterpolator(new AccelerateInterpolator());
        plashAnimation8.setFillAfter(true);
        plashAnimation8.setFillEnabled(true);
        // Set 9 grows from zero to full size around the view's own centre while fading in.
        // OvershootInterpolator makes it swell briefly past full size before it settles.
        final ScaleAnimation plash9Anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final AlphaAnimation plash9AlphaAnim = new AlphaAnimation(0, 1);
        final AnimationSet plashAnimation9 = new AnimationSet(true);
        plashAnimation9.addAnimation(plash9Anim);
        plashAnimation9.addAnimation(plash9AlphaAnim);
        plashAnimation9.setDuration(350);
        plashAnimation9.setStartOffset(450);
        plashAnimation9.setInterpolator(new OvershootInterpolator());
        plashAnimation9.setFillAfter(true);
        plashAnimation9.setFillEnabled(true);
        // Set 10 slides in from one parent width to the left. With a 600 ms offset and a 200 ms
        // duration it ends at 800 ms, the same moment as set 9 (450 + 350). It is the only set
        // with a listener, and that listener receives dsdData.
        final TranslateAnimation plash10Anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                -1f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        final AlphaAnimation plash10AlphaAnim = new AlphaAnimation(0, 1);
        final AnimationSet plashAnimation10 = new AnimationSet(true);
        plashAnimation10.addAnimation(plash10Anim);
        plashAnimation10.addAnimation(plash10AlphaAnim);
        plashAnimation10.setDuration(200);
        plashAnimation10.setStartOffset(600);
        plashAnimation10.setInterpolator(new AccelerateInterpolator());
        plashAnimation10.setFillAfter(true);
        plashAnimation10.setFillEnabled(true);
        plashAnimation10.setAnimationListener(new DownloadFileAnimationListener(this, dsdData));
        // start animation
        dsdActionProgressBar.startAnimation(plashAnimation1);
        dsdFileSavedLayout.startAnimation(plashAnimation2);
        dsdFileProgressLoading.startAnimation(plashAnimation3);
        cancelDownloadAction.startAnimation(plashAnimation4);
        downloadVideoAction.startAnimation(plashAnimation5);
        playVideoAction2.startAnimation(plashAnimation6);
        downloadVideoAction2.startAnimation(plashAnimation7);
        savedActionDropIn.startAnimation(plashAnimation8);
        savedActionPopIn.startAnimation(plashAnimation9);
        browserUrlAction.startAnimation(plashAnimation10);
        // Visibility is set after the animations start. The incoming views are made visible here,
        // while the outgoing ones keep their visibility and disappear only through the fill-after
        // end state. savedActionPlain is shown without an animation of its own.
        savedActionsLayout.setVisibility(VISIBLE);
        savedActionDropIn.setVisibility(VISIBLE);
        savedActionPopIn.setVisibility(VISIBLE);
        savedActionPlain.setVisibility(VISIBLE);
        browserUrlAction.setVisibility(VISIBLE);
        // disable click on Download Start Data click action
        cancelDownloadAction.setClickable(false);
        downloadVideoAction.setClickable(false);
        downloadVideoAction2.setClickable(false);
        playVideoAction2.setClickable(false);
    }

    /**
     * Opens the download dialog with the details of the given Download Start Data item.
     */
    final void dsdActionAdvanced(DownloadStartData dsdData) {
        Log.e("NavigationDrawer", "====== dsdActionAdvanced() duoc goi");
        // The dialog starts only when both a callback and an app context exist; the right drawer
        // is closed in every case.
        if(myCallback !=null && appData.appContext !=null) {
            Intent dialogIntent = new Intent(appData.appContext, DownloadFileDialog.class);
            // setClassName names the same component as the constructor, by package and full class
            // name.
            dialogIntent.setClassName(appData.appContext.getPackageName(), "info.solretor.filedownloaderpro.downloadmanager.DownloadFileDialog");
            // CLEAR_TOP together with SINGLE_TOP reuses a dialog instance already on top of the
            // task instead of stacking a new one, and the new intent then reaches it through
            // onNewIntent.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The item's request fields go in as extras under fixed keys; the key referrer is
            // filled from the field referer. fromApp is put as the string true rather than as a
            // boolean.
            dialogIntent.putExtra("url", dsdData.url);
            dialogIntent.putExtra("fileName", dsdData.fileName);
            dialogIntent.putExtra("referrer", dsdData.referer);
            dialogIntent.putExtra("auth", dsdData.auth);
            dialogIntent.putExtra("cookie", dsdData.cookie);
            dialogIntent.putExtra("userAgent", dsdData.userAgent);
            dialogIntent.putExtra("fromApp", "true");
            dialogIntent.setData(Uri.parse(dsdData.url));
            // Started from the activity, not the fragment, so the result reaches the activity's
            // onActivityResult with DOWNLOADDIALOG_RESULTCODE as the request code.
            mActivity.startActivityForResult(dialogIntent, ResultCodes.DOWNLOADDIALOG_RESULTCODE);
        }
        closeRightDrawer();
    }

    /**
     * Sends the item's URL with the openWebPageOnAvailableTab command, then closes the right
     * drawer even when no callback is set.
     */
    private void dsdActionBrowserUrl(DownloadStartData dsdData) {
        if (myCallback != null) {
            myCallback.sendToActivity(dsdData.url, "openWebPageOnAvailableTab");
        }
        closeRightDrawer();
    }

    /**
     * Hands the whole item to the activity as startNewDownload, then removes it from
     * dsdCurrentItems; without a callback nothing is sent or removed. The drawer stays open and
     * the lists are not rebuilt here, so the row stays on screen until the next refresh.
     */
    final void dsdActionDownloadFile(DownloadStartData dsdData){
        Log.e("NavigationDrawer", "====== dsdActionDownloadFile() duoc goi");
        if(myCallback !=null){
            myCallback.sendToActivity(dsdData, "startNewDownload");
            appData.dsdCurrentItems.remove(dsdData);
        }
    }

    final void dsdActionSearchContent(DownloadStartData dsdData) {
        Log.e("NavigationDrawer", "====== dsdActionSearchContent() duoc goi");
        if (myCallback != null) {
            // Builds a search URL from the preference pref_download_dialog_video_search_site_url,
            // or the built-in fallback, followed by the percent-encoded file name. For a file
            // named my clip.mp4 the suffix is my%20clip.mp4. The URL opens through the same
            // command as dsdActionBrowserUrl.
            myCallback.sendToActivity(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + Uri.encode(dsdData.fileName), "openWebPageOnAvailableTab");
        }
        closeRightDrawer();
    }

    final void dsdActionWatchVideo(DownloadStartData dsdData) {
        Log.e("NavigationDrawer", "====== dsdActionWatchVideo() duoc goi");
        if (myCallback != null) {
            // Sends the item's URL with the startVideoAtFullscreenPlayer command; the drawer
            // closes with or without a callback.
            myCallback.sendToActivity(dsdData.url, "startVideoAtFullscreenPlayer");
        }
        closeRightDrawer();
    }

    /**
     * Builds the row view of a Download Start Data item.
     */
    private View getDsdView(DownloadStartData dsdData, boolean exandedDSD){
        Log.e("NavigationDrawer", "====== getDsdView() duoc goi");
        // A fresh layout is built on each call, so refreshing the lists replaces rows instead of
        // reusing them. rootView carries the item as its tag.
        DownloadStartDataLayout dsdLayoutView = new DownloadStartDataLayout(appData.appContext);
        dsdLayoutView.SetParameters(dsdData);
        // SetExpanded is called for every row. The exandedDSD flag below controls only the
        // advanced section and the row click.
        dsdLayoutView.SetExpanded();
        dsdLayoutView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dsdLayoutView.rootView.setTag(dsdData);
        View dsdAdvanced = dsdLayoutView.findViewById(R.id.drawer_dsd_do_advance);
        // Expanded rows, which are the newest current item, always show the advanced section.
        // Collapsed rows hide it and the show-more button, and a tap on the row goes to
        // ActionButtonsToggleClickListener together with the advanced view and the layout.
        if(exandedDSD){
            dsdAdvanced.setVisibility(VISIBLE);
        }
        else{
            dsdLayoutView.rootView.setOnClickListener(new ActionButtonsToggleClickListener(this, dsdAdvanced, dsdLayoutView));
            dsdAdvanced.setVisibility(GONE);
            dsdLayoutView.findViewById(R.id.showMoreButton).setVisibility(GONE);
        }
        final View dsdCancel = dsdLayoutView.findViewById(R.id.drawer_dsd_cancel_button);
        final View dsdDownload = dsdLayoutView.findViewById(R.id.dsd_one_file_download_button);
        final View dsdDownloadVideo = dsdLayoutView.findViewById(R.id.dsd_two_file_download_button);
        final View dsdSearchContent = dsdLayoutView.findViewById(R.id.dsd_two_file_play_button);
        View dsdBrowserUrl = dsdLayoutView.findViewById(R.id.drawer_dsd_browser_url);
        // The listeners below are built with the fragment alone. The item each button belongs to
        // is attached to that view as its tag. The browser URL button gets no tag.
        dsdCancel.setTag(dsdData);
        dsdDownload.setTag(dsdData);
        dsdDownloadVideo.setTag(dsdData);
        dsdSearchContent.setTag(dsdData);
        // Defaults before the type checks: cancel and the first download button are shown, and the
        // second download button is hidden. The play button's visibility is never changed in this
        // method.
        dsdCancel.setVisibility(VISIBLE);
        dsdDownload.setVisibility(VISIBLE);
        dsdDownloadVideo.setVisibility(GONE);
        // Case table. A video on a YouTube URL with publishing network google shows cancel and the
        // second download button and hides the first. Any other video shows cancel and the first
        // download button. All other types hide cancel and show the first download button. Video
        // items need a non-null url, because it is lower-cased here.
        if(dsdData.fileType == FileTypes.video){
            if(dsdData.url.toLowerCase(Locale.getDefault()).contains("youtube") && appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google)){
                // No download video from youtube for apps in Google Play
                dsdCancel.setVisibility(VISIBLE);
                dsdDownload.setVisibility(GONE);
                dsdDownloadVideo.setVisibility(VISIBLE);
            }
            else{
                boolean isYouTubeDownload = dsdData.url.toLowerCase(Locale.getDefault()).contains("youtube");
                boolean isStreaming = dsdData.url.startsWith("rtsp://") || dsdData.url.startsWith("blob:");
                if(isStreaming || isYouTubeDownload){
                    // streams and YouTube links keep the current visibility
                }
                else{
                    dsdCancel.setVisibility(VISIBLE);
                }
                dsdDownload.setVisibility(VISIBLE);
                dsdDownloadVideo.setVisibility(GONE);
            }
        }
        else if(dsdData.fileType == FileTypes.other){
            // The FileTypes.other branch and the final else set the same visibilities.
            dsdCancel.setVisibility(GONE);
            dsdDownload.setVisibility(VISIBLE);
            dsdDownloadVideo.setVisibility(GONE);
        }
        else{
            dsdCancel.setVisibility(GONE);
            dsdDownload.setVisibility(VISIBLE);
            dsdDownloadVideo.setVisibility(GONE);
        }
        // Listeners are wired after the visibility choice, so hidden buttons get listeners too.
        dsdCancel.setOnClickListener(new DsdWatchVideoClickListener(this));
        dsdDownload.setOnClickListener(new DsdDownloadFileClickListener(this));
        dsdDownloadVideo.setOnClickListener(new DsdSearchContentClickListener(this));
        dsdBrowserUrl.setOnClickListener(new DsdGoToDownloadsClickListener(this));
        dsdSearchContent.setOnClickListener(new DsdAdvancedClickListener(this));
        return dsdLayoutView;
    }

    private void hideMenuItems(Menu menu, boolean visible) {
        Log.e("NavigationDrawer", "====== hideMenuItems() duoc goi");
        // Changes every item except those in group 100, which keep whatever visibility the menu
        // declares. When hiding, it also drops the custom view and subtitle and sets the app name
        // as title. Showing does not restore the earlier action bar state.
        for (int i = 0; i < menu.size(); i++) {
            if(menu.getItem(i).getGroupId() !=100)
                menu.getItem(i).setVisible(visible);
        }
        if(!visible){
            getActionBar().setDisplayShowCustomEnabled(false);
            getActionBar().setSubtitle(null);
            getActionBar().setTitle(R.string.app_name);
        }
    }

    private void hideSoftKeyboard(){
        Log.e("NavigationDrawer", "====== hideSoftKeyboard() duoc goi");
        // The keyboard is hidden only when the app context, the activity and a focused view with a
        // window token all exist. HIDE_NOT_ALWAYS leaves it open if it was shown with SHOW_FORCED.
        if(appData!=null && appData.appContext!=null && mActivity!=null && mActivity.getCurrentFocus() !=null && mActivity.getCurrentFocus().getWindowToken() !=null){
            InputMethodManager inputManager = (InputMethodManager) appData.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Initialize Current Download Start Data View
     */
    private void initCurrentDownloadStartDataView() {
        Log.e("NavigationDrawer", "====== initCurrentDownloadStartDataView() duoc goi");
        // Rebuilds the current tab from appData.dsdCurrentItems, treating the last element of the
        // list as the newest.
        currentDownloadsView = mRightContainerView.findViewById(R.id.currentDownloadsView);
        currentDSDView = (FrameLayout) currentDownloadsView.findViewById(R.id.drawer_dsd_list_view);
        moreDSDview = (LinearLayout) currentDownloadsView.findViewById(R.id.more_dsd_item_list_view);
        // The older items start hidden on every rebuild, so a refresh folds an open show-more
        // section.
        moreDSDview.setVisibility(GONE);
        // Cleared before adding, so repeated refreshes do not stack duplicate rows.
        currentDSDView.removeAllViews();
        // When appData or the list is null, the old rows are removed, but the empty label and the
        // clear button keep their previous state.
        if (appData != null && appData.dsdCurrentItems != null) {
            if (appData.dsdCurrentItems.size() > 0) { // If we have something
                // Show only the last Download start data
                View dsdView = getDsdView(appData.dsdCurrentItems.get(appData.dsdCurrentItems.size() - 1), true);
                currentDSDView.addView(dsdView);
                // Hide the "none" textview
                TextView noCurrentDownloads = (TextView) currentDownloadsView.findViewById(R.id.no_current_download_textview);
                // The clear button is shown only while the list holds at least one item.
                currentDownloadsView.findViewById(R.id.drawer_clear_downloads_list_button).setVisibility(VISIBLE);
                noCurrentDownloads.setVisibility(GONE);
            } // end if we have items
            else {
                TextView noCurrentDownloads = (TextView) currentDownloadsView.findViewById(R.id.no_current_download_textview);
                currentDownloadsView.findViewById(R.id.drawer_clear_downloads_list_button).setVisibility(GONE);
                noCurrentDownloads.setVisibility(VISIBLE);
            }
            // Example with four items: index 3 is the expanded row above, and the label reads 3
            // followed by the more_current_downloads text. Indices 2, 1 and 0 are then added
            // collapsed in that order, newest first.
            if (appData.dsdCurrentItems.size() > 1) {
                TextView showMoreCurrentDownloads = (TextView) currentDownloadsView.findViewById(R.id.show_more_current_downloads_textview);
                showMoreCurrentDownloads.setText((appData.dsdCurrentItems.size() - 1) + " " + appData.appRes.getString(R.string.more_current_downloads));
                // A new listener is attached on every rebuild and replaces the previous one.
                showMoreCurrentDownloads.setOnClickListener(new ShowMoreDsdClickListener(this));
                moreDSDview.removeAllViews();
                for (int i = appData.dsdCurrentItems.size() - 2; i >= 0; i--) {
                    DownloadStartData dsdData = appData.dsdCurrentItems.get(i);
                    View dsdView = getDsdView(dsdData, false);
                    moreDSDview.addView(dsdView);
                }
                showMoreCurrentDownloads.setVisibility(VISIBLE);
            } else {
                TextView showMoreCurrentDownloads = (TextView) currentDownloadsView.findViewById(R.id.show_more_current_downloads_textview);
                showMoreCurrentDownloads.setVisibility(GONE);
            }
        }
    }

    /**
     * Initialize Downloads tabs.
     */
    private void initDownloadsViews() {
        Log.e("NavigationDrawer", "====== initDownloadsViews() duoc goi");
        // Runs from setUp after mRightContainerView is set. It binds the tab labels that the tab
        // switch methods need, then builds both lists.
        currentDownloadsTabText = (TextView) mRightContainerView.findViewById(R.id.currentDownloadsTabText);
        currentDownloadsView = mRightContainerView.findViewById(R.id.currentDownloadsView);
        recentDownloadsView = mRightContainerView.findViewById(R.id.recentDownloadsView);
        recentDownloadsTabText = (TextView) mRightContainerView.findViewById(R.id.recentDownloadsTabText);
        currentDownloadsTabText.setOnClickListener(new CurrentDownloadsTabClickListener(this));
        recentDownloadsTabText.setOnClickListener(new RecentDownloadsTabClickListener(this));
        // The clear button is found from the right container as a whole; it is the same view that
        // initCurrentDownloadStartDataView shows or hides.
        mRightContainerView.findViewById(R.id.drawer_clear_downloads_list_button).setOnClickListener(new ClearDownloadsListClickListener(this));
        refreshDownloadStartDataViews();
    }

    /**
     * Initialize left Navigation drawer Views
     */
    private void initNavigationViews() {
        Log.e("NavigationDrawer", "====== initNavigationViews() duoc goi");
        // Needs mDrawerRoot from onCreateView and runs once from setUp. Each destination row
        // forwards its tap to its own listener, which holds this fragment.
        View navigationHomepage = mDrawerRoot.findViewById(R.id.drawer_go_to_homepage);
        navigationHomepage.setOnClickListener(new HomePageClickListener(this));
        View navigationDownloads = mDrawerRoot.findViewById(R.id.drawer_go_to_downloads);
        navigationDownloads.setOnClickListener(new DownloadsClickListener(this));
        View navigationFiles = mDrawerRoot.findViewById(R.id.drawer_go_to_files);
        navigationFiles.setOnClickListener(new FilesClickListener(this));
        View navigationMusic = mDrawerRoot.findViewById(R.id.drawer_go_to_music);
        navigationMusic.setOnClickListener(new MusicPlayerClickListener(this));
        View navigationVideo = mDrawerRoot.findViewById(R.id.drawer_go_to_video);
        navigationVideo.setOnClickListener(new VideoPlayerClickListener(this));
        View navigationSettings = mDrawerRoot.findViewById(R.id.drawer_go_to_settings);
        navigationSettings.setOnClickListener(new SettingsClickListener(this));
        View navigationRateapp = mDrawerRoot.findViewById(R.id.drawer_go_to_rateapp);
        navigationRateapp.setOnClickListener(new RateAppClickListener(this));
        // Browser tabs
        View browserTab1 = mDrawerRoot.findViewById(R.id.drawer_other_navigator_1);
        browserTab1.setOnClickListener(new BrowserTab1ClickListener(this));
        View browserTab2 = mDrawerRoot.findViewById(R.id.drawer_other_navigator_2);
        browserTab2.setOnClickListener(new BrowserTab2ClickListener(this));
        View browserTab3 = mDrawerRoot.findViewById(R.id.drawer_other_navigator_3);
        browserTab3.setOnClickListener(new BrowserTab3ClickListener(this));
        View browserTab4 = mDrawerRoot.findViewById(R.id.drawer_other_navigator_4);
        browserTab4.setOnClickListener(new BrowserTab4ClickListener(this));
        View browserTab5 = mDrawerRoot.findViewById(R.id.drawer_other_navigator_5);
        browserTab5.setOnClickListener(new BrowserTab5ClickListener(this));
        View navigationFavTopicFavorites = mDrawerRoot.findViewById(R.id.drawer_favorites_folder);
        // The favorites folder and the four topic rows are wired, in that order, to the close
        // listeners of tabs 1 to 5.
        navigationFavTopicFavorites.setOnClickListener(new BrowserTab1CloseClickListener(this));
        View navigationFavTopic1 = mDrawerRoot.findViewById(R.id.drawer_favorites_topic_1);
        navigationFavTopic1.setOnClickListener(new BrowserTab2CloseClickListener(this));
        View navigationFavTopic2 = mDrawerRoot.findViewById(R.id.drawer_favorites_topic_2);
        navigationFavTopic2.setOnClickListener(new BrowserTab3CloseClickListener(this));
        View navigationFavTopic3 = mDrawerRoot.findViewById(R.id.drawer_favorites_topic_3);
        navigationFavTopic3.setOnClickListener(new BrowserTab4CloseClickListener(this));
        View navigationFavTopic4 = mDrawerRoot.findViewById(R.id.drawer_favorites_topic_4);
        navigationFavTopic4.setOnClickListener(new BrowserTab5CloseClickListener(this));
        // Set listeners for blank buttons
        LinearLayout sharedFileOpener = (LinearLayout) mDrawerRoot.findViewById(R.id.drawer_open_shared_file);
        // Both lookups are cast to LinearLayout, so the layout must declare these ids on
        // LinearLayouts.
        sharedFileOpener.setOnClickListener(new OptionsClickListener(this));
        LinearLayout browserOpener = (LinearLayout) mDrawerRoot.findViewById(R.id.drawer_blanketCloseButton);
        browserOpener.setOnClickListener(new HelpClickListener(this));
    }

    /**
     * Initialize Recent Download Start Data List View
     */
    private void initRecentDownloadStartDataView() {
        Log.e("NavigationDrawer", "====== initRecentDownloadStartDataView() duoc goi");
        // Rebuilds the recent tab from appData.dsdHistoryItems, newest first. The loop starts at
        // the last index, counts down, and leaves through the return once the index drops below
        // zero. Example with three items: indices 2, 1 and 0 are added collapsed, then i becomes
        // -1 and the method returns.
        recentDownloadsView = mRightContainerView.findViewById(R.id.recentDownloadsView);
        recentDSDView = (LinearLayout) recentDownloadsView.findViewById(R.id.drawer_dsd_history_list_view);
        recentDSDView.removeAllViews();
        // With a null appData, a null list or no items, the container is left empty.
        if (appData != null && appData.dsdHistoryItems != null && appData.dsdHistoryItems.size() > 0) {
            for (int i = appData.dsdHistoryItems.size() - 1; true; i--) {
                if (i < 0) return;
                DownloadStartData dsd = appData.dsdHistoryItems.get(i);
                View dsdView = getDsdView(dsd, false);
                recentDSDView.addView(dsdView);
            }
        }
    }

    /**
     * Activates the corresponding tab, shows its layout and load downloads information.
     */
    final void recentDownloadsClicked() {
        Log.e("NavigationDrawer", "====== recentDownloadsClicked() duoc goi");
        // Mirrors currentDownloadsClicked with the panels and label backgrounds swapped; it also
        // rebuilds both lists.
        currentDownloadsView = mRightContainerView.findViewById(R.id.currentDownloadsView);
        currentDownloadsView.setVisibility(GONE);
        recentDownloadsView = mRightContainerView.findViewById(R.id.recentDownloadsView);
        recentDownloadsView.setVisibility(VISIBLE);
        currentDownloadsTabText.setBackgroundResource(R.drawable.tab_item_unselected);
        currentDownloadsTabText.setTextColor(appData.appRes.getColor(R.color.drawer_item_active_text));
        recentDownloadsTabText.setBackgroundResource(R.drawable.tab_item_selected);
        recentDownloadsTabText.setTextColor(appData.appRes.getColor(R.color.drawer_item_active_text));
        refreshDownloadStartDataViews();
    }

    final void selectItem(Integer position) {
        Log.e("NavigationDrawer", "====== selectItem() duoc goi");
        // The callback is fetched lazily by casting the host activity to MainActivity, so any
        // other host throws ClassCastException. With no activity attached the cast yields null and
        // nothing is sent.
        if (myCallback == null) {
            myCallback = (MainActivity) getActivity();
        }
        if (myCallback != null) {
            // The chosen position goes to the activity as onLeftNavigationDrawerItemSelected.
            myCallback.sendToActivity(position, "onLeftNavigationDrawerItemSelected");
        }
    }

    private void setTabsFavicon(ImageView favorite, String webviewUrl) {
        String domainName = ApplicationModel.getDomain(webviewUrl);
        // The domain becomes a lookup key by replacing dots with underscores, so a domain a.b
        // gives the key a_b.
        String domainNameKey = domainName.replace('.', '_');
        // Image lookup order for a known domain: first a favorites thumbnail in the thumbs folder,
        // then a favicon named with ApplicationModel.getDomainHash, else no image. In all three
        // cases the round background is tinted with the domain's stored ARGB color, and that
        // background must be a GradientDrawable for the cast to succeed.
        if(appData.domainDetails.containsKey(domainNameKey)) {
            // Example: for the key a_b the file name is favorites, then the key's hashCode, then
            // favorites again, with .png appended.
            File file = new File(appData.folderPathImageThumbs, getPathHash(domainNameKey, "favorites") + ".png");
            if (file.exists()) {
                favorite.setImageBitmap(BitmapOperations.decodeBitmapThumb(file.getAbsolutePath()));
                DomainDetails details = appData.domainDetails.get(domainNameKey);
                GradientDrawable gd = (GradientDrawable) favorite.getBackground();
                gd.setColor(Color.argb(details.bgColorAlpha, details.bgColorRed, details.bgColorGreen, details.bgColorBlue));
            } else {
                file = new File(appData.folderPathImageThumbs, ApplicationModel.getDomainHash(webviewUrl, "favicon") + ".png");
                if (file.exists()) {
                    favorite.setImageBitmap(BitmapOperations.decodeBitmapThumb(file.getAbsolutePath()));
                    DomainDetails details = appData.domainDetails.get(domainNameKey);
                    GradientDrawable gd = (GradientDrawable) favorite.getBackground();
                    gd.setColor(Color.argb(details.bgColorAlpha, details.bgColorRed, details.bgColorGreen, details.bgColorBlue));
                }
                else {
                    DomainDetails details = appData.domainDetails.get(domainNameKey);
                    GradientDrawable gd = (GradientDrawable) favorite.getBackground();
                    gd.setColor(Color.argb(details.bgColorAlpha, details.bgColorRed, details.bgColorGreen, details.bgColorBlue));
                    favorite.setImageBitmap(null);
                }
            }
        }
        else {
            // Unknown domains get the fixed circle background and the search icon bitmap; that
            // drawable must be a BitmapDrawable for the cast to succeed.
            favorite.setBackgroundResource(R.drawable.ic_unlock_circle);
            favorite.setImageBitmap((((BitmapDrawable) appData.appRes.getDrawable(R.drawable.ic_search_circle)).getBitmap()));
        }
    }

    /**
     * Sets the action bar up while the left drawer is open.
     */
    private void showGlobalContextActionBar() {
        Log.e("NavigationDrawer", "====== showGlobalContextActionBar() duoc goi");
        // Called from onCreateOptionsMenu while the left drawer is open, so during that time the
        // screen's own title, subtitle and custom view are replaced by the app name.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle(null);
    }

    /**
     * Shows more than one DownloadStartData
     */
    final void showMoreDsd(){
        Log.e("NavigationDrawer", "====== showMoreDsd() duoc goi");
        // Only reveals the older items already built by the last refresh. It does not rebuild
        // them, and the next refresh hides them again.
        moreDSDview.setVisibility(VISIBLE);
    }

    final void slideAnimation(float slideOffset){
        Log.e("NavigationDrawer", "====== slideAnimation() duoc goi");
        // animation is not supported in API versions before Honeycomb
        TableLayout tableLayout = (TableLayout) mDrawerRoot.findViewById(R.id.main_drawer_table_layout);
        int visRows = 2;
        for(int i=0; i<tableLayout.getChildCount(); i++){
            // Every child of the table is cast to TableRow, so the layout may hold only TableRow
            // children there.
            TableRow row = (TableRow)tableLayout.getChildAt(i);
            if(row.getVisibility() ==View.VISIBLE){
                // setTranslationX exists from Honeycomb on; older versions still count the rows
                // but move nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    row.setTranslationX( (visRows * tableLayout.getMeasuredWidth()) - (visRows * tableLayout.getMeasuredWidth()) * slideOffset);
                visRows ++;
            }
        }
    }

    public int getListWidth(){
        Log.e("NavigationDrawer", "====== getListWidth() duoc goi");
        // Returns the laid-out width of the left drawer root, which is 0 until the first layout
        // pass.
        int width = mDrawerRoot.getWidth();
        return width;
    }

    /**
     * If identifier is null returns a generic name, else returns a concatenation of prefix + id.hashcode + prefix;
     */
    public String getPathHash(String id, String prefix){
        Log.e("NavigationDrawer", "====== getPathHash() duoc goi");
        String result;
        // String.hashCode can be negative, so the middle part may start with a minus sign, and ids
        // with equal hash codes give the same name. Every null id maps to one fixed name. Example:
        // id a with prefix favorites gives favorites97favorites.
        if (id != null)
            result = prefix + id.hashCode() + prefix;
        else result = prefix + "123456789" + prefix;
        return result;
    }

    /**
     * Whether the left drawer is open.
     */
    public boolean isLeftDrawerOpen(){
        Log.e("NavigationDrawer", "====== isLeftDrawerOpen() duoc goi");
        // Returns false before setUp, when no DrawerLayout is set.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mLeftContainerView);
    }

    public boolean isRightDrawerOpen(){
        // Uses the same null guard as isLeftDrawerOpen, checked against the right container.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mRightContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("NavigationDrawer", "====== onActivityCreated() duoc goi");
        super.onActivityCreated(savedInstanceState);
        // Registers for menu callbacks, so onCreateOptionsMenu and onPrepareOptionsMenu run for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onBackPressed() {
        Log.e("NavigationDrawer", "====== onBackPressed() duoc goi");
        boolean result = false;
        // Checks the start-edge drawer before the end-edge one and consumes the press by closing
        // whichever is open; only when both are closed does the base class decide. mDrawerLayout
        // must have been set by setUp before back is pressed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeLeftDrawer();
            result = true;
        } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            closeRightDrawer();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("NavigationDrawer", "====== onConfigurationChanged() duoc goi");
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on to the toggle; mDrawerToggle exists only after setUp.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e("NavigationDrawer", "====== onCreateOptionsMenu() duoc goi");
        // The menu is emptied first, so the hideMenuItems loop below finds no items. Its only
        // effect here is the action bar reset when shouldGoInvisible is true.
        menu.clear();
        // While the left drawer is open, the action bar shows the app-wide title.
        if (mDrawerLayout != null && isLeftDrawerOpen()) {
            showGlobalContextActionBar();
        }
        hideMenuItems(menu, !shouldGoInvisible);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("NavigationDrawer", "====== onOptionsItemSelected() duoc goi");
        boolean result = false;
        // The toggle gets the first chance, so it handles the home button for the left drawer;
        // other items go to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.e("NavigationDrawer", "====== onPrepareOptionsMenu() duoc goi");
        // Runs before each menu display, so item visibility follows shouldGoInvisible every time,
        // and the keyboard is hidden whenever the menu is prepared.
        hideMenuItems(menu, !shouldGoInvisible);
        hideSoftKeyboard();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        Log.e("NavigationDrawer", "====== onResume() duoc goi");
        // Until the base class marks the fragment initialized, each resume tells the activity that
        // the navigation fragment has loaded; this method never sets the flag. The host is cast to
        // MainActivity, as in selectItem.
        if (!initialized) {
            if (myCallback == null) {
                myCallback = (MainActivity) getActivity();
            }
            if (myCallback != null) {
                myCallback.sendToActivity(null, "fragmentLoadedNavigation");
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("NavigationDrawer", "====== onSaveInstanceState() duoc goi");
        // Nothing of this fragment's own is saved; its drawer and tab state are read from appData
        // and preferences.
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes the current and the recent downloads lists.
     */
    public void refreshDownloadStartDataViews() {
        Log.e("NavigationDrawer", "====== refreshDownloadStartDataViews() duoc goi");
        // Builds the current list first, then the recent one. Both clear their containers before
        // adding, so calling this twice shows each row once.
        initCurrentDownloadStartDataView();
        initRecentDownloadStartDataView();
    }

    @Override
    public Object sendToFragment(Object obj, String str) {
        Log.e("NavigationDrawer", "====== sendToFragment() duoc goi");
        Log.e("NavigationDrawer", "====== sendToFragment() str = "+str);
        // The three commands are checked with separate ifs, and at most one matches a given
        // string. obj is ignored and null is always returned. Opening a drawer needs setUp to have
        // set mDrawerLayout.
        if (str != null) {
            if (str.equals("navigationFaviconAndTitleUpdate")) {
                browserSpinnerRefresh();
            }
            if(str.equals("openRightDownloadsDrawer")){
                mDrawerLayout.openDrawer(mRightContainerView);
            }
            if(str.equals("openLeftNavigationDrawer")){
                mDrawerLayout.openDrawer(mLeftContainerView);
            }
        }
        return null;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * @param leftDrawerContainerViewId
     *            The android:id of the left drawer container in the activity's layout.
     * @param rightDrawerContainerViewId
     *            The android:id of the right drawer container in the activity's layout.
     * @param drawerLayoutToSet
     *            The layout holding both drawers.
     */
    public void setUp(int leftDrawerContainerViewId, int rightDrawerContainerViewId, DrawerLayout drawerLayoutToSet) {
        Log.e("NavigationDrawer", "====== setUp() duoc goi");
        // Must run after onCreateView, because initNavigationViews reads mDrawerRoot, and with
        // mActivity set. The container ids are looked up in the activity, not in this fragment's
        // view.
        mLeftContainerView = mActivity.findViewById(leftDrawerContainerViewId);
        mRightContainerView = mActivity.findViewById(rightDrawerContainerViewId);
        mDrawerLayout = drawerLayoutToSet;
        // Order matters: both containers are assigned before the init calls, and
        // initDownloadsViews reads mRightContainerView.
        initNavigationViews();
        initDownloadsViews();
        // The scrim is the shade drawn over the content while a drawer is open.
        mDrawerLayout.setScrimColor(appData.appRes.getColor(R.color.drawer_background));
        // init the ActionBar
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbarWidget);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // LeftDrawerToggle receives this fragment together with the activity, the layout, the
        // toolbar and the open and close description strings.
        mDrawerToggle = new LeftDrawerToggle(this, mActivity, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // if the user has not learnt the drawer yet, show the navigation panel
        if (!mUserLearnedDrawer) {
            mDrawerLayout.openDrawer(mLeftContainerView);
            shouldGoInvisible = true;
        }
        // DrawerToggleSyncRunnable is posted to the layout's message queue, so it runs after the
        // current pass and in addition to the immediate syncState call below.
        mDrawerLayout.post(new DrawerToggleSyncRunnable(this));
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();
    }

    @Override
    public void showCalled(){
        Log.e("NavigationDrawer", "====== showCalled() duoc goi");
        super.showCalled();
        // Once setUp has set the right container, each show switches the right drawer to the
        // current tab, which also rebuilds both download lists.
        if(mRightContainerView !=null){
            currentDownloadsClicked();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback; notifications are only logged and change nothing.
        Log.e("NavigationDrawer", "====== update() duoc goi");
    }


}
