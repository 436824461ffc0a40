/*
 * Base for items ranked by priority that may also carry a condition tested against a boolean flag;
 * subclasses implement pick to choose among PrioritySelector choices.
 */
package abbi.io.abbisdk;

import java.util.List;

public abstract class PriorityItem {

    public int priority;
    public int conditionMode;
    public boolean hasCondition;

    public PriorityItem(int priority) {
        this.priority = priority;
    }

    public PriorityItem(int priority, int conditionMode) {
        this(priority);
        this.hasCondition = true;
        this.conditionMode = conditionMode;
    }

    public int getPriority() {
        return priority;
    }

    public abstract PrioritySelector.Choice pick(List<PrioritySelector.Choice> choices);

    /**
     * Mode 2 matches any flag, mode 1 only true and mode 0 only false, and any other mode never
     * matches. Example: mode 1 with false returns false.
     */
    public final boolean matchesCondition(boolean flag) {
        return conditionMode == 2
                || (conditionMode == 1 && flag)
                || (conditionMode == 0 && !flag);
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isSticky() {
        return false;
    }

    /**
     * Items made with the one-argument constructor have hasCondition false, so they are never
     * active.
     */
    public boolean isActive(boolean flag) {
        return hasCondition && matchesCondition(flag);
    }

    public boolean isHidden() {
        return priority < 0;
    }
}
