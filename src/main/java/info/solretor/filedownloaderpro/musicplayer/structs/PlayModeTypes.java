/*
 * Names repeat, shuffle and player states as paired on/off values.
 */
package info.solretor.filedownloaderpro.musicplayer.structs;

public enum PlayModeTypes {
    repeat_on,
    repeat_off,
    shuffle_on,
    shuffle_off,
    player_playing,
    player_paused,
}
