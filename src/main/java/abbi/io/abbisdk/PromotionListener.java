/*
 * Extends the bubble host listener with callbacks for trigger events and for actions that are
 * selected or dismissed.
 */
package abbi.io.abbisdk;

public interface PromotionListener extends BubbleHost.BubbleHostListener {
    void onTriggerEvent(TriggerEvent triggerEvent);

    void onActionSelected(final PromotionAction action);

    void onActionDismissed(final PromotionAction action);
}
