package callback;

/**
 * What a RequestSpec's caller is told the result through.
 */
public interface ResultCallback {
}
