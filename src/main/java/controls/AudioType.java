package controls;

/**
 * Audio recorded with a video.
 */
public enum AudioType implements Option {
    OFF, ON, MONO, STEREO
}
