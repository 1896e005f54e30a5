/*
 * Reports the music stream's volume, converted by a VolumeCalculator from its current and maximum
 * levels, to a VolumeListener. start() reads and reports the value once, then registers for
 * changes anywhere under Settings.System, descendants included. Each onChange, delivered on the
 * constructor's Handler, rereads the volume and reports it only if it differs from the last
 * reported value. stop() unregisters.
 */
package app.audio;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeCalculator calculator;
    private final VolumeListener listener;
    /**
     * Last value passed to the listener; start() sets it before registering, so onChange always
     * compares against a real reading.
     */
    private float lastVolume;

    public VolumeObserver(Handler handler, Context context,
                          VolumeCalculator calculator, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        this.calculator = calculator;
        this.listener = listener;
    }

    private float readVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return calculator.calculate(current, max);
    }

    private boolean hasChanged(float value) {
        return value != lastVolume;
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    public void start() {
        lastVolume = readVolume();
        notifyListener();
        context.getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float current = readVolume();
        // Exact float comparison, so a settings change that leaves the calculated value equal is
        // dropped.
        if (hasChanged(current)) {
            lastVolume = current;
            notifyListener();
        }
    }
}
