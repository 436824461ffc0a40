package util;

/** String comparison as the Kotlin standard library's equals(String, String, ignoreCase) does it. */
public final class StringUtils {

    private StringUtils() {
    }

    /** Two nulls are equal; a null and a text are not. */
    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
