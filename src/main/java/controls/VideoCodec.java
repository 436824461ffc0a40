package controls;

/**
 * Codec of recorded video.
 */
public enum VideoCodec implements Option {
    DEVICE_DEFAULT, H_263, H_264
}
