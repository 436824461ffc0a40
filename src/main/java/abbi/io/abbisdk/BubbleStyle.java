package abbi.io.abbisdk;

/**
 * One look of the power mode bubble: how the precise-capture preview, the promo button, the step
 * panel, the bubbles and the bubble text are shown.
 */
public interface BubbleStyle {
    void applyPreview(HighlightOverlay preview);

    void applyPromoButton(PromoButtonView promoButton);

    void applyAction(WalkThruEditView actionView);

    void applyBubbles(BubbleContainerView bubbleContainer);

    void applyText(BubbleTextView text);
}
