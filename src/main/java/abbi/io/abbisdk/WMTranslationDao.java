package abbi.io.abbisdk;

/**
 * Access to the WMTranslation table (contextId, key, value). Nothing in the SDK reads or writes
 * translations yet, so it declares no queries.
 */
public interface WMTranslationDao {
}
