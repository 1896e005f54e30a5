/*
 * Turns a level into a fraction of max: 3 of 12 gives 0.25, and a max of zero or less gives 0.
 */
package app.audio;

public class VolumeCalculator {
    public float calculate(int current, int max) {
        return max > 0 ? (float) current / max : 0f;
    }
}
