/*
 * Reacts to the end of the info card's dismiss animation by hiding the card and saving that it was
 * dismissed. It reaches the fragment's preferences through the click listener it was built with.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import info.solretor.filedownloaderpro.main.structs.AD;

class InfoCardAnimationListener implements AnimationListener {
    final InfoCardClickListener infoCardListener;
    final View                  infoCard;

    InfoCardAnimationListener(InfoCardClickListener listener, View card) {
        infoCardListener = listener;
        infoCard = card;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the card's layout space, unlike INVISIBLE.
        infoCard.setVisibility(View.GONE);
        // Writes pref_music_is_music_info_dismissed as true and hands the edit to AD.applyPrefs.
        AD.applyPrefs(infoCardListener.fragment.appData.appPrefs.edit().putBoolean("pref_music_is_music_info_dismissed",true));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
