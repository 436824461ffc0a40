package status;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Status codes a response check treats specially.
 */
public final class ErrorEntry {

    /** No Content: refused even though it lies in the 2xx range. */
    public static final int REJECTED_CODE = 204;

    /** Not Modified: accepted outside the 2xx range, the held content still holds. */
    public static final Set<Integer> ACCEPTED_CODES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(304)));

    private ErrorEntry() {
    }
}
