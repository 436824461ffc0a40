package payload;

/**
 * The body a RequestSpec sends; its headers are built from it.
 */
public interface Payload {
}
