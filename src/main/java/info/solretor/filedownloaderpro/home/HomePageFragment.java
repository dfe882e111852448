/*
 * Runs the browser's home page: a grid of speed-dial tiles built from visited sites, a list of
 * bookmarks, an address bar placed in the action bar, and a staged "rate us" prompt. All data
 * comes from the shared appData object; refreshItems sorts the visited sites by visit count and
 * rebuilds both lists from scratch each time it runs. Model changes arrive through update(), which
 * posts runnables to the UI thread that call webThumbUpdate or refreshItems. The rating prompt
 * moves from an enjoy question to either a rate or a feedback question, driven by listener classes
 * that call back into the show and close methods. Most methods return early while rootView is
 * null, so they do nothing until onCreateView has run.
 */
package info.solretor.filedownloaderpro.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.BookmarkSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.home.structs.DomainDetails;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.BitmapOperations;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Observable;

/**
 * Relies on the inherited appData, mActivity, myCallback and initialized members. Requests to the
 * host activity are passed as a payload plus a string command through sendToActivity.
 */
public class HomePageFragment extends MyFragment {
	/**
	 * Assigned only in onCreateView; the null checks on it elsewhere keep methods from touching
	 * views that have not been inflated yet.
	 */
	private View rootView;
	/**
	 * Both containers are emptied and refilled on every refreshItems call, so any view added to
	 * them outside that method is lost on the next refresh.
	 */
	private LinearLayout itemsListLayout, bookmarksListLayout;

	/* rate us */
	ViewGroup rateUsLyt;
	/**
	 * Three rows of the rating card (enjoy, rate, feedback), each with a text, a No and a Yes
	 * view, plus six decorative logos that animate in before the card appears.
	 */
	View enjoyText, enjoyNo, enjoyYes, rateText, rateNo, rateYes, feedbackText, feedbackNo, feedbackYes,
			rate_us_logo_1, rate_us_logo_2, rate_us_logo_3, rate_us_logo_4, rate_us_logo_5, rate_us_logo_6;
	
	/**
	 * Stays null until onCreateOptionsMenu inflates it; addressBarSuggestInit checks it before
	 * writing preferences.
	 */
	private TextView addressBarText;
	
	private String adNativeNetwork;
	/**
	 * Null until onCreateView runs, which is why showNativeAd checks it before changing its
	 * visibility.
	 */
	private LinearLayout adNativeView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are looked up only once, here; every other method uses these cached
		// references.
		rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
		itemsListLayout = (LinearLayout) rootView.findViewById(R.id.home_speed_dial_list);
		bookmarksListLayout = (LinearLayout) rootView.findViewById(R.id.home_bookmarks_list);
		adNativeView = (LinearLayout) rootView.findViewById(R.id.home_native_ad);
		rateUsLyt = (ViewGroup) rootView.findViewById(R.id.home_rate_us_layout);
		enjoyText = rootView.findViewById(R.id.home_rate_us_enjoy_text);
		enjoyNo = rootView.findViewById(R.id.home_rate_us_enjoy_no);
		enjoyYes = rootView.findViewById(R.id.home_rate_us_enjoy_yes);
		rateText = rootView.findViewById(R.id.home_rate_us_rate_text);
		rateNo = rootView.findViewById(R.id.home_rate_us_rate_no);
		rateYes = rootView.findViewById(R.id.home_rate_us_rate_yes);
		feedbackText = rootView.findViewById(R.id.home_rate_us_feedback_text);
		feedbackNo = rootView.findViewById(R.id.home_rate_us_feedback_no);
		feedbackYes = rootView.findViewById(R.id.home_rate_us_feedback_yes);
		rate_us_logo_1 = rootView.findViewById(R.id.home_rate_us_logo_1);
		rate_us_logo_2 = rootView.findViewById(R.id.home_rate_us_logo_2);
		rate_us_logo_3 = rootView.findViewById(R.id.home_rate_us_logo_3);
		rate_us_logo_4 = rootView.findViewById(R.id.home_rate_us_logo_4);
		rate_us_logo_5 = rootView.findViewById(R.id.home_rate_us_logo_5);
		rate_us_logo_6 = rootView.findViewById(R.id.home_rate_us_logo_6);
		// Falls back to the AD singleton when no appData has been set yet.
		if(appData == null)
			appData = AD.getInstance(this.getActivity().getBaseContext());
		// Without this call onCreateOptionsMenu would never run, so the address bar and the pause
		// item would not be built.
		setHasOptionsMenu(true);
		return rootView;
	}
	
	/**
	 * Sorts visitedSites in place, but only when there are at least two entries. Preferences are
	 * written only after addressBarText exists, which is true when this is called from
	 * onCreateOptionsMenu, so the sorted order is what gets saved.
	 */
	private void addressBarSuggestInit() {
		// sort visited sites by visit count and persist them
		if (appData != null && appData.visitedSites != null && appData.visitedSites.size() > 1)
			Collections.sort(appData.visitedSites, new VisitCountComparator(this));
		if (addressBarText != null && appData != null && appData.visitedSites != null) {
			appData.writePrefs();
		}
	}
	
	/**
	 * offSet is the base delay in ms. The six logos start at offSet +0, +50, +200, +250, +100 and
	 * +150 (logos 1 to 6), and each runs for 300 ms, so with offSet 0 the last one (logo 4) ends
	 * at 550 ms. animateType picks the card shown next: "enjoy", "feedback", or the rate card for
	 * any other value. It must not be null, because equals is called on it.
	 */
	private void animateRateUsBackLogos(int offSet, String animateType) {
		if (rootView == null)
			return;
		// Clears any earlier animation whose fill-after state could leave the layout faded out.
		// Setting VISIBLE undoes the GONE that closeRateUsCard sets when animations are disabled.
		rateUsLyt.clearAnimation();
		rateUsLyt.setVisibility(View.VISIBLE);
		if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
			/* each logo slides in from the top left while scaling, rotating and fading in */
			Animation l2r_2_lftToRigt = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			// Each logo grows from zero size around its own centre; the overshoot interpolator
			// briefly pushes it past full size before it settles.
			ScaleAnimation l2r_2_sclFmNth = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// The rotation end angle differs for every logo (300, -10, 300, -10, -40, -20
			// degrees), so each one comes to rest at its own tilt.
			RotateAnimation l2r_2_rotFrmNth = new RotateAnimation(355f, 300f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alphOne = new AlphaAnimation(0f, 1f);
			// With true, the set's interpolator is shared by all four child animations, and the
			// duration set below applies to every child.
			AnimationSet l2r_2_rate_logo_1_aniSet = new AnimationSet(true);
			l2r_2_rate_logo_1_aniSet.addAnimation(l2r_2_sclFmNth);
			l2r_2_rate_logo_1_aniSet.addAnimation(l2r_2_rotFrmNth);
			l2r_2_rate_logo_1_aniSet.addAnimation(l2r_2_alphOne);
			l2r_2_rate_logo_1_aniSet.addAnimation(l2r_2_lftToRigt);
			l2r_2_rate_logo_1_aniSet.setStartOffset(offSet);
			l2r_2_rate_logo_1_aniSet.setDuration(300);
			l2r_2_rate_logo_1_aniSet.setInterpolator(new OvershootInterpolator());
			// Fill-after holds the final pose; without it each logo would snap back to its
			// untransformed state once its animation ended.
			l2r_2_rate_logo_1_aniSet.setFillAfter(true);

			Animation l2r_2_leftToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			ScaleAnimation l2r_2_scaleFromTop = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation l2r_2_rotateFromTop = new RotateAnimation(-60f, -10f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alpha = new AlphaAnimation(0f, 1f);
			AnimationSet l2r_2_rate_logo2_slideL2R_animSet = new AnimationSet(true);
			l2r_2_rate_logo2_slideL2R_animSet.addAnimation(l2r_2_scaleFromTop);
			l2r_2_rate_logo2_slideL2R_animSet.addAnimation(l2r_2_rotateFromTop);
			l2r_2_rate_logo2_slideL2R_animSet.addAnimation(l2r_2_alpha);
			l2r_2_rate_logo2_slideL2R_animSet.addAnimation(l2r_2_leftToRight);
			l2r_2_rate_logo2_slideL2R_animSet.setStartOffset(offSet + 50);
			l2r_2_rate_logo2_slideL2R_animSet.setDuration(300);
			l2r_2_rate_logo2_slideL2R_animSet.setInterpolator(new OvershootInterpolator());
			l2r_2_rate_logo2_slideL2R_animSet.setFillAfter(true);

			Animation l2r_2_lftToRigt_1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			ScaleAnimation l2r_2_sclFmNth_1 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation l2r_2_rotFrmNth_1 = new RotateAnimation(260f, 300f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alphOne_1 = new AlphaAnimation(0f, 1f);
			AnimationSet l2r_2_rate_logo_3_aniSet = new AnimationSet(true);
			l2r_2_rate_logo_3_aniSet.addAnimation(l2r_2_sclFmNth_1);
			l2r_2_rate_logo_3_aniSet.addAnimation(l2r_2_rotFrmNth_1);
			l2r_2_rate_logo_3_aniSet.addAnimation(l2r_2_alphOne_1);
			l2r_2_rate_logo_3_aniSet.addAnimation(l2r_2_lftToRigt_1);
			l2r_2_rate_logo_3_aniSet.setStartOffset(offSet + 200);
			l2r_2_rate_logo_3_aniSet.setDuration(300);
			l2r_2_rate_logo_3_aniSet.setInterpolator(new OvershootInterpolator());
			l2r_2_rate_logo_3_aniSet.setFillAfter(true);

			Animation l2r_2_leftToRight_3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			ScaleAnimation l2r_2_scaleFromTop_3 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation l2r_2_rotateFromTop_3 = new RotateAnimation(80f, -10f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alpha_3 = new AlphaAnimation(0f, 1f);
			AnimationSet l2r_2_rate_logo4_slideL2R_animSet = new AnimationSet(true);
			l2r_2_rate_logo4_slideL2R_animSet.addAnimation(l2r_2_scaleFromTop_3);
			l2r_2_rate_logo4_slideL2R_animSet.addAnimation(l2r_2_rotateFromTop_3);
			l2r_2_rate_logo4_slideL2R_animSet.addAnimation(l2r_2_alpha_3);
			l2r_2_rate_logo4_slideL2R_animSet.addAnimation(l2r_2_leftToRight_3);
			l2r_2_rate_logo4_slideL2R_animSet.setStartOffset(offSet + 250);
			l2r_2_rate_logo4_slideL2R_animSet.setDuration(300);
			l2r_2_rate_logo4_slideL2R_animSet.setInterpolator(new OvershootInterpolator());
			l2r_2_rate_logo4_slideL2R_animSet.setFillAfter(true);

			Animation l2r_2_leftToRight_2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			ScaleAnimation l2r_2_scaleFromTop_2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation l2r_2_rotateFromTop_2 = new RotateAnimation(40f, -40f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alpha_2 = new AlphaAnimation(0f, 1f);
			AnimationSet l2r_2_rate_logo5_slideL2R_animSet = new AnimationSet(true);
			l2r_2_rate_logo5_slideL2R_animSet.addAnimation(l2r_2_scaleFromTop_2);
			l2r_2_rate_logo5_slideL2R_animSet.addAnimation(l2r_2_rotateFromTop_2);
			l2r_2_rate_logo5_slideL2R_animSet.addAnimation(l2r_2_alpha_2);
			l2r_2_rate_logo5_slideL2R_animSet.addAnimation(l2r_2_leftToRight_2);
			l2r_2_rate_logo5_slideL2R_animSet.setStartOffset(offSet + 100);
			l2r_2_rate_logo5_slideL2R_animSet.setDuration(300);
			l2r_2_rate_logo5_slideL2R_animSet.setInterpolator(new OvershootInterpolator());
			l2r_2_rate_logo5_slideL2R_animSet.setFillAfter(true);

			Animation l2r_2_leftToRight_1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.4f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0f);
			ScaleAnimation l2r_2_scaleFromTop_1 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation l2r_2_rotateFromTop_1 = new RotateAnimation(-80f, -20f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation l2r_2_alpha_1 = new AlphaAnimation(0f, 1f);
			AnimationSet l2r_2_rate_logo6_slideL2R_animSet = new AnimationSet(true);
			l2r_2_rate_logo6_slideL2R_animSet.addAnimation(l2r_2_scaleFromTop_1);
			l2r_2_rate_logo6_slideL2R_animSet.addAnimation(l2r_2_rotateFromTop_1);
			l2r_2_rate_logo6_slideL2R_animSet.addAnimation(l2r_2_alpha_1);
			l2r_2_rate_logo6_slideL2R_animSet.addAnimation(l2r_2_leftToRight_1);
			l2r_2_rate_logo6_slideL2R_animSet.setStartOffset(offSet + 150);
			l2r_2_rate_logo6_slideL2R_animSet.setDuration(300);
			l2r_2_rate_logo6_slideL2R_animSet.setInterpolator(new OvershootInterpolator());
			l2r_2_rate_logo6_slideL2R_animSet.setFillAfter(true);

			// The next-card listener is attached only to logo 6's set, which ends at offSet+450
			// ms, so the card starts while logos 3 and 4 are still running (they end at offSet+500
			// and +550).
			if (animateType.equals("enjoy"))
				l2r_2_rate_logo6_slideL2R_animSet.setAnimationListener(new ShowEnjoyCardAnimationListener(this));
			else if (animateType.equals("feedback"))
				l2r_2_rate_logo6_slideL2R_animSet.setAnimationListener(new ShowFeedbackCardAnimationListener(this));
			else
				l2r_2_rate_logo6_slideL2R_animSet.setAnimationListener(new ShowRateUsCardAnimationListener(this));

			// Logos are made visible before their animations start, because a GONE view does not
			// draw its animation.
			rate_us_logo_1.setVisibility(View.VISIBLE);
			rate_us_logo_2.setVisibility(View.VISIBLE);
			rate_us_logo_3.setVisibility(View.VISIBLE);
			rate_us_logo_4.setVisibility(View.VISIBLE);
			rate_us_logo_5.setVisibility(View.VISIBLE);
			rate_us_logo_6.setVisibility(View.VISIBLE);

			rate_us_logo_1.startAnimation(l2r_2_rate_logo_1_aniSet);
			rate_us_logo_2.startAnimation(l2r_2_rate_logo2_slideL2R_animSet);
			rate_us_logo_3.startAnimation(l2r_2_rate_logo_3_aniSet);
			rate_us_logo_4.startAnimation(l2r_2_rate_logo4_slideL2R_animSet);
			rate_us_logo_5.startAnimation(l2r_2_rate_logo5_slideL2R_animSet);
			rate_us_logo_6.startAnimation(l2r_2_rate_logo6_slideL2R_animSet);
		} else {
			// With animations disabled the logos stay as they are and the chosen card is shown at
			// once.
			if (animateType.equals("enjoy"))
				showEnjoyCard();
			else if (animateType.equals("feedback"))
				showFeedbackCard();
			else
				showRateUsCard();
		}
	}

	/**
	 * Passes the URL on unchanged with the command string "browserGoclick", spelled exactly as the
	 * activity must match it.
	 */
	private void browserGoClick(String url) {
		mActivity.sendToActivity(url, "browserGoclick");
	}

	/**
	 * Animations are cleared first; otherwise a fill-after transform from an earlier slide would
	 * keep applying to the views after they are hidden.
	 */
	final void disableEnjoyText() {
		if (rootView == null)
			return;
		enjoyText.clearAnimation();
		enjoyNo.clearAnimation();
		enjoyYes.clearAnimation();
		enjoyText.setVisibility(View.GONE);
		enjoyNo.setVisibility(View.GONE);
		enjoyYes.setVisibility(View.GONE);
	}

	private String fileExt(String file) {
		String ext = "none";
		if (file != null) {
			if (file.indexOf("?") > 0) {
				file = file.substring(0, file.indexOf("?"));
			}
			if (file.lastIndexOf(".") == -1) {
				return ext;
			} else {
				ext = file.substring(file.lastIndexOf("."));
				if (ext.indexOf("%") > -1) {
					ext = ext.substring(0, ext.indexOf("%"));
				}
				if (ext.indexOf("/") > -1) {
					ext = ext.substring(0, ext.indexOf("/"));
				}
				ext = ext.toLowerCase(Locale.getDefault());
			}
		}
		return ext;
	}

	public static String getDomain(String url) {
		String domain = "www";
		// "about:blank" skips parsing and returns "www".
		if (!url.equals("about:blank")) {
			try {
				domain = new URL(url).getHost();
			} catch (Exception e) {
				e.printStackTrace();
				domain = "www";
				Log.d("jdoe", "catch:" + url);
			}
			if (domain.equals("www")) {
				try {
					if (url != null) {
						int i = url.indexOf('.');
						int j = url.indexOf('.', i + 1);
						if (j > 0) {
							String check = url.substring(i + 1, j);
							if (check != null)
								domain = url.substring(i + 1, j);
						} else {
							String check = url.substring(i + 1);
							if (check != null)
								domain = url.substring(url.indexOf("://") + 3, i);
						}
					}
				} catch (Exception e) {
					Log.d("jdoe", "catch:" + url);
					e.printStackTrace();
					domain = "www";
				}
			} else {
				// A host with no dot, such as "localhost", or an empty host makes substring(0, -1)
				// throw; the catch then turns the result into "www".
				try {
					if (domain != null) {
						int i = domain.indexOf('.');
						int j = domain.indexOf('.', i + 1);
						if (j > 0) {
							String check = url.substring(i + 1, j);
							if (check != null)
								domain = domain.substring(i + 1, j);
						} else {
							String check = url.substring(i + 1);
							if (check != null)
								domain = domain.substring(0, i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					domain = "www";
				}
			}
		}
		// Any result that is null, empty or a single character is replaced by "www", so the
		// charAt(0) calls in setThumbImage always have a character to read.
		if (domain == null || domain.equals("") || domain.length() < 2) {
			domain = "www";
		}
		return domain;
	}

	/**
	 * Expects the activity to have a focused view, because the result of getCurrentFocus() is used
	 * without a null check.
	 */
	private void hideSoftKeyboard() {
		(((InputMethodManager) appData.appContext.getSystemService(
				appData.appContext.INPUT_METHOD_SERVICE)))
				.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Java's % keeps the sign of x, so a negative remainder is shifted into range: mod(-7, 6)
	 * gives -1, then -1 + 6 = 5. y must be positive for the result to fall in 0..y-1.
	 */
	@SuppressLint("NewApi")
	private int mod(int x, int y) {
		int result = x % y;
		return result < 0 ? result + y : result;
	}

	final void openFeedbackPage() {
		if (myCallback == null)
			return;
		myCallback.sendToActivity(appData.appPrefs.getString(AD.PREF_APP_FEEDBACK_PAGE_URL, "http://"),
				"openWebPageOnAvailableTab");
	}

	/**
	 * The MIME type is looked up from the extension without its dot. When fileExt returns "none",
	 * the type is null and the intent carries only the file URI. The result comes back to the
	 * activity under OPENWITH_RESULTCODE; if no app can handle the file, a "not supported" toast
	 * is shown.
	 */
	private void openFileIntent(String filePath) {
		File file = new File(filePath);
		if (file != null)
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				MimeTypeMap map = MimeTypeMap.getSingleton();
				String extension = fileExt(file.getAbsolutePath());
				String type = extension.startsWith(".") ? map.getMimeTypeFromExtension(extension.substring(1)) : null;
				intent.setDataAndType(Uri.fromFile(file), type);
				mActivity.startActivityForResult(intent, ResultCodes.OPENWITH_RESULTCODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(appData.appContext,
						appData.appRes.getString(R.string.toast_not_supported), Toast.LENGTH_SHORT)
					.show();
			}
	}

	/**
	 * Passes the URL on with the command string "openWebPageOnAvailableTab".
	 */
	final void openWebSite(String url) {
		mActivity.sendToActivity(url, "openWebPageOnAvailableTab");
	}

	/**
	 * Rebuilds both lists. Speed-dial tiles follow the sorted visitedSites order and skip any site
	 * whose url is in removedSpeedDialSites. Bookmarks appear in list order without filtering.
	 * appData's lists must not be null.
	 */
	final void refreshItems() {
		if (rootView == null)
			return;
		if (appData.visitedSites.size() > 1)
			Collections.sort(appData.visitedSites, new VisitCountComparator(this));
		itemsListLayout.removeAllViews();
		for (VisitedSites site : appData.visitedSites) {
			if (appData.removedSpeedDialSites.contains(site.url))
				continue;
			SpeedDialLayout speedDial = new SpeedDialLayout(mActivity);
			speedDial.SetParameters(site.title, site.url);
			setThumbImage(speedDial.thumbView, speedDial.faviconView, site.url);
			// Fresh listeners are attached to every new tile, because the old tile views are
			// thrown away by removeAllViews.
			speedDial.rootView.setOnClickListener(new OpenWebSiteClickListener(this));
			speedDial.removeImageView.setOnClickListener(new SpeedDialRemoveClickListener(this));
			itemsListLayout.addView(speedDial);
		}
		bookmarksListLayout.removeAllViews();
		for (BookmarkSites site : appData.bookmarkSites) {
			SpeedDialBookmarkLayout bookmark = new SpeedDialBookmarkLayout(mActivity);
			bookmark.appData = appData;
			bookmark.SetParameters(site.url);
			bookmark.rootView.setOnClickListener(new OpenWebSiteTagClickListener(this));
			bookmarksListLayout.addView(bookmark);
		}
	}

	/**
	 * refreshItems filters by site.url, so a tile only disappears if the value passed here equals
	 * the url it was built from.
	 */
	final void removeSpeedDial(String domain) {
		appData.removedSpeedDialSites.add(domain);
		refreshItems();
	}
	
	/**
	 * The addressBarText parameter hides the field of the same name; here it is a tile's text
	 * view. The domain key replaces dots with underscores. There are three cases: a known domain
	 * with a saved image gets its stored colour and the bitmap; a known domain without an image
	 * gets its colour and a first letter; an unknown domain gets one of six tile colours and a
	 * first letter.
	 */
	private void setThumbImage(TextView addressBarText, ImageView showBitmap, String url) {
		String domain = ApplicationModel.getDomain(url).replace('.', '_');
		if (appData.domainDetails.containsKey(domain)) {
			// The image file name is "favorites" + the key's hashCode + "favorites" + ".png"
			// inside the thumbnail folder.
			File favoritesFile = new File(appData.folderPathImageThumbs, getPathHash(domain, "favorites") + ".png");
			if (favoritesFile.exists()) {
				DomainDetails domainDetails = appData.domainDetails.get(domain);
				addressBarText.setBackgroundColor(Color.argb(domainDetails.bgColorAlpha, domainDetails.bgColorRed,
						domainDetails.bgColorGreen, domainDetails.bgColorBlue));
				addressBarText.setVisibility(View.VISIBLE);
				Bitmap bmp = BitmapOperations
						.decodeBitmapThumb(favoritesFile.getAbsolutePath());
				showBitmap.setImageBitmap(bmp);
				// If decoding failed or gave a recycled bitmap, the tile falls back to the first
				// letter of this class's getDomain, for example "e" for "example".
				if (bmp != null && !bmp.isRecycled()) {
					addressBarText.setVisibility(View.VISIBLE);
					addressBarText.setText("");
					showBitmap.setVisibility(View.VISIBLE);
				} else {
					addressBarText.setVisibility(View.VISIBLE);
					addressBarText.setText("" + getDomain(url).charAt(0));
					showBitmap.setVisibility(View.GONE);
				}
			} else {
				DomainDetails domainDetails = appData.domainDetails.get(domain);
				addressBarText.setBackgroundColor(Color.argb(domainDetails.bgColorAlpha, domainDetails.bgColorRed,
						domainDetails.bgColorGreen, domainDetails.bgColorBlue));
				addressBarText.setVisibility(View.VISIBLE);
				addressBarText.setText("" + getDomain(url).charAt(0));
				showBitmap.setVisibility(View.GONE);
			}
		} else {
			// The colour comes from hashing the domain, so a given domain always gets the same of
			// the six tile colours.
			addressBarText.setBackgroundResource(getBackgroundResourceIdFromUrl(ApplicationModel.getDomain(url)));
			addressBarText.setVisibility(View.VISIBLE);
			addressBarText.setText("" + getDomain(url).charAt(0));
			showBitmap.setVisibility(View.GONE);
		}
	}

	/**
	 * The first stage shows only the enjoy row. No leads to the feedback card and Yes leads to the
	 * rate card. All three views share one animation set, so they slide down from one view-height
	 * above and fade in together.
	 */
	final void showEnjoyCard() {
		if (rootView == null)
			return;
		enjoyText.clearAnimation();
		enjoyNo.clearAnimation();
		enjoyYes.clearAnimation();
		rateText.clearAnimation();
		rateNo.clearAnimation();
		rateYes.clearAnimation();
		feedbackText.clearAnimation();
		feedbackNo.clearAnimation();
		feedbackYes.clearAnimation();
		enjoyText.setVisibility(View.VISIBLE);
		enjoyNo.setVisibility(View.VISIBLE);
		enjoyYes.setVisibility(View.VISIBLE);
		rateText.setVisibility(View.GONE);
		rateNo.setVisibility(View.GONE);
		rateYes.setVisibility(View.GONE);
		feedbackText.setVisibility(View.GONE);
		feedbackNo.setVisibility(View.GONE);
		feedbackYes.setVisibility(View.GONE);

		enjoyNo.setOnClickListener(new FeedbackCardClickListener(this));
		enjoyYes.setOnClickListener(new RateUsCardClickListener(this));

		if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
			TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			AnimationSet upEnjoyAnimSet = new AnimationSet(true);
			upEnjoyAnimSet.addAnimation(slideUp);
			upEnjoyAnimSet.addAnimation(fadeIn);
			upEnjoyAnimSet.setDuration(300);
			upEnjoyAnimSet.setInterpolator(new DecelerateInterpolator());
			upEnjoyAnimSet.setFillAfter(true);

			enjoyText.startAnimation(upEnjoyAnimSet);
			enjoyNo.startAnimation(upEnjoyAnimSet);
			enjoyYes.startAnimation(upEnjoyAnimSet);
		}
	}

	/**
	 * The enjoy row is made VISIBLE so it can be animated out: it slides down and fades while the
	 * feedback row slides in after a 100 ms delay. When the hide animation ends, its listener
	 * takes over. Without animations, disableEnjoyText hides the enjoy row at once.
	 */
	final void showFeedbackCard() {
		if (rootView == null)
			return;
		enjoyText.clearAnimation();
		enjoyNo.clearAnimation();
		enjoyYes.clearAnimation();
		rateText.clearAnimation();
		rateNo.clearAnimation();
		rateYes.clearAnimation();
		feedbackText.clearAnimation();
		feedbackNo.clearAnimation();
		feedbackYes.clearAnimation();
		enjoyText.setVisibility(View.VISIBLE);
		enjoyNo.setVisibility(View.VISIBLE);
		enjoyYes.setVisibility(View.VISIBLE);
		rateText.setVisibility(View.GONE);
		rateNo.setVisibility(View.GONE);
		rateYes.setVisibility(View.GONE);
		feedbackText.setVisibility(View.VISIBLE);
		feedbackNo.setVisibility(View.VISIBLE);
		feedbackYes.setVisibility(View.VISIBLE);

		// No and Yes get new listeners each time the card is shown, replacing any set earlier.
		feedbackNo.setOnClickListener(new FeedbackDeclineClickListener(this));
		feedbackYes.setOnClickListener(new FeedbackPageOpenClickListener(this));

		if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
			TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			AnimationSet upFeedAnimSet = new AnimationSet(true);
			upFeedAnimSet.addAnimation(slideUp);
			upFeedAnimSet.addAnimation(fadeIn);
			upFeedAnimSet.setStartOffset(100);
			upFeedAnimSet.setDuration(300);
			upFeedAnimSet.setInterpolator(new DecelerateInterpolator());
			upFeedAnimSet.setFillAfter(true);

			TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			AnimationSet hideEnjoyAnimSet = new AnimationSet(true);
			hideEnjoyAnimSet.addAnimation(slideDown);
			hideEnjoyAnimSet.addAnimation(fadeOut);
			hideEnjoyAnimSet.setDuration(300);
			hideEnjoyAnimSet.setInterpolator(new AccelerateInterpolator());
			hideEnjoyAnimSet.setFillAfter(true);

			hideEnjoyAnimSet.setAnimationListener(new HideEnjoyTextForFeedbackAnimationListener(this));

			feedbackText.startAnimation(upFeedAnimSet);
			feedbackNo.startAnimation(upFeedAnimSet);
			feedbackYes.startAnimation(upFeedAnimSet);

			enjoyText.startAnimation(hideEnjoyAnimSet);
			enjoyNo.startAnimation(hideEnjoyAnimSet);
			enjoyYes.startAnimation(hideEnjoyAnimSet);
		} else {
			disableEnjoyText();
		}
	}

	/**
	 * Same sequence as showFeedbackCard, but it brings in the rate row and hides the feedback row.
	 */
	final void showRateUsCard() {
		if (rootView == null)
			return;
		enjoyText.clearAnimation();
		enjoyNo.clearAnimation();
		enjoyYes.clearAnimation();
		rateText.clearAnimation();
		rateNo.clearAnimation();
		rateYes.clearAnimation();
		feedbackText.clearAnimation();
		feedbackNo.clearAnimation();
		feedbackYes.clearAnimation();
		enjoyText.setVisibility(View.VISIBLE);
		enjoyNo.setVisibility(View.VISIBLE);
		enjoyYes.setVisibility(View.VISIBLE);
		rateText.setVisibility(View.VISIBLE);
		rateNo.setVisibility(View.VISIBLE);
		rateYes.setVisibility(View.VISIBLE);
		feedbackText.setVisibility(View.GONE);
		feedbackNo.setVisibility(View.GONE);
		feedbackYes.setVisibility(View.GONE);

		rateNo.setOnClickListener(new RateDeclineClickListener(this));
		rateYes.setOnClickListener(new MarketPageOpenClickListener(this));

		if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
			TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			AnimationSet upRateAnimSet = new AnimationSet(true);
			upRateAnimSet.addAnimation(slideUp);
			upRateAnimSet.addAnimation(fadeIn);
			upRateAnimSet.setStartOffset(100);
			upRateAnimSet.setDuration(300);
			upRateAnimSet.setInterpolator(new DecelerateInterpolator());
			upRateAnimSet.setFillAfter(true);

			TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			AnimationSet hideEnjoyAnimSet = new AnimationSet(true);
			hideEnjoyAnimSet.addAnimation(slideDown);
			hideEnjoyAnimSet.addAnimation(fadeOut);
			hideEnjoyAnimSet.setDuration(300);
			hideEnjoyAnimSet.setInterpolator(new AccelerateInterpolator());
			hideEnjoyAnimSet.setFillAfter(true);

			hideEnjoyAnimSet.setAnimationListener(new HideEnjoyTextForRateUsAnimationListener(this));

			rateText.startAnimation(upRateAnimSet);
			rateNo.startAnimation(upRateAnimSet);
			rateYes.startAnimation(upRateAnimSet);

			enjoyText.startAnimation(hideEnjoyAnimSet);
			enjoyNo.startAnimation(hideEnjoyAnimSet);
			enjoyYes.startAnimation(hideEnjoyAnimSet);
		} else {
			disableEnjoyText();
		}
	}

	/**
	 * The URL is ignored; any thumbnail change triggers a full rebuild of both lists.
	 */
	final void webThumbUpdate(String url) {
		refreshItems();
	}

	/**
	 * Clears the menu and rebuilds the action bar each time it runs. On Lollipop and above the
	 * status bar colour only shows when the window draws system bar backgrounds and is not
	 * translucent, which is why those two flags change first.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		if (appData != null
				&& appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK)
						.equals(PublishingNetworks.google)) {
		}
		ActionBar.LayoutParams address_bar_layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		LayoutInflater actionLayout =
						(LayoutInflater) appData.appContext.getSystemService(appData.appContext.LAYOUT_INFLATER_SERVICE);
		addressBarText = (TextView) actionLayout.inflate(R.layout.action_bar_address_text, null);
		addressBarText.setText("");
		addressBarText.setOnClickListener(new AddressBarClickListener(this));
		getActionBar().setCustomView(addressBarText, address_bar_layoutParams);

		ColorDrawable colorDrawable = new ColorDrawable(appData.appRes.getColor(R.color.home_actionbar_background));
		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setDisplayShowCustomEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = mActivity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setStatusBarColor(getResources().getColor(R.color.home_status_bar));

		}
		// Must follow the addressBarText assignment above, or the preference write inside it would
		// be skipped.
		addressBarSuggestInit();
		// The pause item is added only while the player is playing. Its id 502 is what
		// onOptionsItemSelected matches.
		if (appData.playerMode == PlayModeTypes.player_playing) {
			MenuItem item =
					menu.add(500, 502, 502,
							"Pause");
			item.setIcon(R.drawable.ic_menu_pause_music);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only id 502 is handled here; every item still goes on to super, and super's result is
		// returned.
		switch (item.getItemId()) {
				case 502:
				/* pause player */
					if (myCallback == null)
						myCallback = (MainActivity) getActivity();
					if (myCallback != null)
						myCallback.sendToActivity(null, "musicPlayerRemoteMediaPause");
					break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		// Tells the activity the home page has loaded on every resume until initialized is set,
		// and does so before super.onResume.
		if (!initialized) {
			if (myCallback == null)
				myCallback = (MainActivity) getActivity();
			if (myCallback != null)
				myCallback.sendToActivity(null, "fragmentLoadedHomepage");
		}
		super.onResume();
	}
	
	/**
	 * Once closeRateUsCard has stored the visited flag, this never shows the card again.
	 */
	public void openRateUsCard() {
		if (rootView == null)
			return;
		if (!appData.appPrefs.getBoolean(AD.PREF_APP_IS_RATE_US_PAGE_VISITED, false))
			animateRateUsBackLogos(0, "enjoy");
	}
	
	/**
	 * Ignores its arguments and always returns null.
	 */
	@Override
	public Object sendToFragment(Object sendData, String sendWhat) {
		return null;
	}
	
	/**
	 * Rebuilds the lists first, then starts the rating prompt, which itself checks the visited
	 * flag.
	 */
	@Override
	public void showCalled() {
		super.showCalled();
		refreshItems();
		openRateUsCard();
	}
	
	public void showNativeAd() {
		if (adNativeView != null)
			adNativeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps a key to one of six colours through a non-negative hash remainder. Example:
	 * "ab".hashCode() is 97*31 + 98 = 3105, and 3105 mod 6 = 3, which gives speed_dial_tile_4. key
	 * must not be null.
	 */
	public int getBackgroundResourceIdFromUrl(String key) {
		int resourceId = 0;
		int modResult = mod(key.hashCode(), 6);
		if (modResult == 0)
			resourceId = R.color.speed_dial_tile_1;
		else if (modResult == 1)
			resourceId = R.color.speed_dial_tile_2;
		else if (modResult == 2)
			resourceId = R.color.speed_dial_tile_3;
		else if (modResult == 3)
			resourceId = R.color.speed_dial_tile_4;
		else if (modResult == 4)
			resourceId = R.color.speed_dial_tile_5;
		else
			resourceId = R.color.speed_dial_tile_6;
		return (resourceId);
	}

	/**
	 * Wraps the name's hashCode in the prefix on both sides: "a" with "favorites" gives
	 * "favorites97favorites". A null name uses a fixed middle part. A negative hash puts a '-'
	 * into the name.
	 */
	public String getPathHash(String Filename, String Prefix) {
		String path = null;
		if (Filename != null)
			path = Prefix + Filename.hashCode() + Prefix;
		else
			path = Prefix + "123456789" + Prefix;
		return (path);
	}

	/**
	 * arg must be an ObserverData, or the cast fails. This runs on whichever thread notified, so
	 * all view work is posted with runOnUiThread. Only homepage-state actions are handled.
	 */
	@Override
	public void update(Observable o, Object arg) {
		ObserverData bundle = (ObserverData) arg;
		if (bundle.mState == ModelStates.homepage) {
			if (bundle.mAction == LauncherModelActions.webThumbImageUpdate) {
				mActivity.runOnUiThread(new WebThumbUpdateRunnable(this, bundle));
			} else if (bundle.mAction == LauncherModelActions.bookmarkImagesUpdate) {
				mActivity.runOnUiThread(new RefreshItemsRunnable(this));
			}
		}
	}

	/**
	 * The visited flag is saved before the animation starts, so the prompt stays dismissed even if
	 * the animation never finishes. rateUsLyt must already be inflated. The layout slides right by
	 * its own width while fading out, and the listener runs when that ends.
	 */
	public void closeRateUsCard() {
		AD.applyPrefs(appData.appPrefs.edit().putBoolean(AD.PREF_APP_IS_RATE_US_PAGE_VISITED, true));
		if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
			TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			AnimationSet hideEnjoyAnimSet = new AnimationSet(true);
			hideEnjoyAnimSet.addAnimation(slideDown);
			hideEnjoyAnimSet.addAnimation(fadeOut);
			hideEnjoyAnimSet.setDuration(300);
			hideEnjoyAnimSet.setInterpolator(new AccelerateInterpolator());
			hideEnjoyAnimSet.setFillAfter(true);
			hideEnjoyAnimSet.setFillEnabled(true);
			hideEnjoyAnimSet.setAnimationListener(new HideRateUsLayoutAnimationListener(this));
			rateUsLyt.startAnimation(hideEnjoyAnimSet);
		} else {
			rateUsLyt.setVisibility(View.GONE);
		}
	}

}
