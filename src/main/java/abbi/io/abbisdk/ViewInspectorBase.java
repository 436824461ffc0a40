package abbi.io.abbisdk;

/**
 * Base of the inspectors that describe a view for later lookup.
 */
public abstract class ViewInspectorBase {
}
