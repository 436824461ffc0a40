/*
 * Interpolates between two Quadrilateral values for an android animator. Each corner moves
 * linearly as start plus fraction times (end minus start), and the color blends through
 * ArgbEvaluator. Every call writes into and returns the same result object, so a returned value
 * changes on the next call.
 */
package geometry2;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;

import com.microblink.geometry.Quadrilateral;

public class QuadrilateralEvaluator implements TypeEvaluator<Quadrilateral> {
    private Quadrilateral result;
    private ArgbEvaluator colorEvaluator;

    public QuadrilateralEvaluator() {
        colorEvaluator = new ArgbEvaluator();

        result = new Quadrilateral();
    }

    @Override
    public Quadrilateral evaluate(float fraction, Quadrilateral startValue, Quadrilateral endValue) {
        final int color = (int)colorEvaluator.evaluate(fraction, startValue.getColor(), endValue.getColor());

        // The in-place subtraction and scaling act on a copy, not on the point endValue returns.
        // With start x 10, end x 30 and fraction 0.5, the delta is 10 and the new x is 20.
        Point2 upperLeftDelta = endValue.getUpperLeft().copy();
        upperLeftDelta.minusInPlace(startValue.getUpperLeft()).scaleInPlace(fraction);

        Point2 upperRightDelta = endValue.getUpperRight().copy();
        upperRightDelta.minusInPlace(startValue.getUpperRight()).scaleInPlace(fraction);

        Point2 lowerLeftDelta = endValue.getLowerLeft().copy();
        lowerLeftDelta.minusInPlace(startValue.getLowerLeft()).scaleInPlace(fraction);

        Point2 lowerRightDelta = endValue.getLowerRight().copy();
        lowerRightDelta.minusInPlace(startValue.getLowerRight()).scaleInPlace(fraction);
        result.setPoints(startValue.getUpperLeft().plus(upperLeftDelta), startValue.getUpperRight().plus(upperRightDelta), startValue.getLowerLeft().plus(lowerLeftDelta), startValue.getLowerRight().plus(lowerRightDelta));
        result.setColor(color);
        // The flag is cleared on each call, so it does not persist on the shared result.
        result.setIsDefaultQuad(false);
        // The result is marked as default only when the end is default and either the fraction is
        // past 0.95 or the start was default as well.
        if (endValue.isDefaultQuad() == true) {
            if (fraction > 0.95 || startValue.isDefaultQuad() == true) {
                result.setIsDefaultQuad(true);
            }
        }
        return result;
    }
}
