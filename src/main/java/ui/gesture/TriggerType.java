/*
 * Two trigger kinds, passed to ActionListener callbacks.
 */
package ui.gesture;

public enum TriggerType {
    GESTURE,
    METHOD
}
