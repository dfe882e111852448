/*
 * Runs when the info card's slide-out animation ends. It hides the card and saves in the dialog's
 * app preferences that the files info was dismissed. This is the same flag InfoCardClickListener
 * writes directly when animations are off, and the card and dialog are reached through that click
 * listener.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;

import info.solretor.filedownloaderpro.main.structs.AD;

class InfoCardAnimationListener implements Animation.AnimationListener {
    final InfoCardClickListener clickListener;

    InfoCardAnimationListener(InfoCardClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE frees the card's layout space, which the fill-after translation alone would keep.
        clickListener.infoCard.setVisibility(View.GONE);
        SharedPreferences.Editor edit = clickListener.dialog.appData.appPrefs.edit();
        edit.putBoolean("pref_files_is_files_info_dismissed", true);
        AD.applyPrefs(edit);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
