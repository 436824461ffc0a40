package abbi.io.abbisdk;

/**
 * An element a walkthrough step points at, found on screen.
 */
public interface EffectTarget {
    /**
     * Whether the element is visible and can be used.
     */
    void setActive(boolean active);

    /**
     * True when the step shows its effect over a web element rather than a native view.
     */
    boolean shouldApplyEffect();
}
