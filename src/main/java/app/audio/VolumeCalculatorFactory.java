/*
 * Hands out a new VolumeCalculator on every call; calls share no state.
 */
package app.audio;

public class VolumeCalculatorFactory {
    public VolumeCalculator createCalculator() {
        return new VolumeCalculator();
    }
}
