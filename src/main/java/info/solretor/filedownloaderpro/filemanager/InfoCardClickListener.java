/*
 * Dismisses the info card of a FolderPickDialog when it is clicked. With animations enabled, it
 * slides the card right by its own width over 300 ms and leaves hiding it and saving the dismissed
 * flag to InfoCardAnimationListener. Otherwise it does both at once. Either path stores the same
 * preference key, so the card's dismissal is remembered.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

class InfoCardClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;
    final View infoCard;

    InfoCardClickListener(final FolderPickDialog d, View card) {
        super();
        dialog = d;
        infoCard = card;
    }

    @Override
    public void onClick(View v) {
        // This is a fixed ADDef constant, not a user preference read at runtime.
        if (ADDef.DEFLT_APP_ANIMATIONS_ENABLED) {
            Animation anim = new TranslateAnimation(0, infoCard.getWidth(), 0, 0);
            anim.setDuration(300);
            // Fill-after keeps the card at its off-screen end position until the listener sets it
            // GONE, so it does not snap back in between.
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new InfoCardAnimationListener(this));
            infoCard.startAnimation(anim);
        } else {
            infoCard.setVisibility(View.GONE);
            SharedPreferences.Editor edit = dialog.appData.appPrefs.edit();
            edit.putBoolean("pref_files_is_files_info_dismissed", true);
            AD.applyPrefs(edit);
        }

    }
}
