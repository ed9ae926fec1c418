/*
 * Starts a MediaPlayer once it is prepared. If start throws IllegalStateException, it tells the
 * owning Camera through onStartFailed.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlaybackStarter implements MediaPlayer.OnPreparedListener {
    public final Camera owner;
    public PlaybackStarter(Camera owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
        } catch(IllegalStateException e) {
           owner.onStartFailed();
        }
    }
}
