package app.util2;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vibrations the game's script asks for.
 */
public class VibrationUtils {

    private static Vibrator vibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }

    /** One vibration of the given length; strength 1..255, else the device's default. */
    public static void vibrateOneShot(Context context, int milliseconds, int strength) {
        Vibrator vibrator = vibrator(context);
        if (vibrator == null || milliseconds <= 0) {
            return;
        }
        int amplitude = strength > 0 ? Math.min(strength, 255) : VibrationEffect.DEFAULT_AMPLITUDE;
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
    }

    /** Alternating off and on times in ms (the numbers of the pattern), repeated from index loop (-1: once). */
    public static void vibrateWaveform(Context context, String pattern, int loop) {
        Vibrator vibrator = vibrator(context);
        if (vibrator == null || TextUtils.isEmpty(pattern)) {
            return;
        }
        List<Long> times = new ArrayList<>();
        for (String part : pattern.split("\\D+")) {
            if (!part.isEmpty()) {
                times.add(Long.parseLong(part));
            }
        }
        if (times.isEmpty()) {
            return;
        }
        long[] timings = new long[times.size()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = times.get(i);
        }
        int repeat = loop >= 0 && loop < timings.length ? loop : -1;
        vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
    }

    public static void cancel(Context context) {
        Vibrator vibrator = vibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
