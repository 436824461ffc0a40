/*
 * Two constant string arrays: one empty, one listing a single SDK name.
 */
package app.resourceids;

public final class ProviderNames {
    public final static String[] emptyNames = new String[0];
    public final static String[] sdkNames = { "BlinkID" };
}
