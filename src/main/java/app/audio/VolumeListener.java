package app.audio;

/**
 * Callback that receives a new volume level as a float.
 */
public interface VolumeListener {
    void onVolumeChanged(float volume);
}
