package abbi.io.abbisdk;

/**
 * A single-method callback that hands back a String result.
 */
public interface StringCallback {

    /**
     * Callback which return result as {@code String}
     */
    void onResult(String result);

}
