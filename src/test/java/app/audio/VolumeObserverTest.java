/*
 * A Robolectric test of VolumeObserver. The music stream is set to its maximum, the observer is
 * started, the volume is dropped to zero and two change notifications are delivered. The listener
 * must hear the full value and then zero, each exactly once.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {

    @Test
    public void musicVolumeChangesAreToldOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at maximum volume makes the first reported value 1f.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        List<Float> heard = new ArrayList<>();
        VolumeObserver observer = new VolumeObserver(new Handler(Looper.getMainLooper()), context,
                new VolumeCalculatorFactory().createCalculator(), heard::add);

        observer.start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        observer.onChange(false);
        // The second notification finds the volume unchanged, so nothing new should be reported; a
        // result of [1f, 0f, 0f] would fail.
        observer.onChange(false);
        observer.stop();

        assertEquals(List.of(1f, 0f), heard);
    }
}
