package geometry2;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;

import com.microblink.geometry.Quadrilateral;

public class QuadrilateralEvaluator implements TypeEvaluator<Quadrilateral> {
    /**
     * One instance is reused by every evaluate call, so a returned value changes on the next call.
     */
    private Quadrilateral result;
    private ArgbEvaluator colorEvaluator;

    public QuadrilateralEvaluator() {
        colorEvaluator = new ArgbEvaluator();

        result = new Quadrilateral();
    }

    @Override
    public Quadrilateral evaluate(float fraction, Quadrilateral startValue, Quadrilateral endValue) {
        final int color = (int)colorEvaluator.evaluate(fraction, startValue.c(), endValue.c());

        // The copies keep the in-place math off endValue's own points. Each point is start + (end
        // - start) * fraction, so (0,0) to (10,20) at 0.25 gives (2.5,5).
        Point2 tmpG = endValue.g().copy();
        tmpG.minusInPlace(startValue.g()).scaleInPlace(fraction);

        Point2 tmpL = endValue.l().copy();
        tmpL.minusInPlace(startValue.l()).scaleInPlace(fraction);

        Point2 tmpD = endValue.d().copy();
        tmpD.minusInPlace(startValue.d()).scaleInPlace(fraction);

        Point2 tmpE = endValue.e().copy();
        tmpE.minusInPlace(startValue.e()).scaleInPlace(fraction);
        result.E(startValue.g().plus(tmpG), startValue.l().plus(tmpL), startValue.d().plus(tmpD), startValue.e().plus(tmpE));
        result.q(color);
        // s(true) is only ever set here and never cleared, so it persists on the shared result.
        if (endValue.m() == true) {
            if (fraction > 0.95 || startValue.m() == true) {
                result.s(true);
            }
        }
        return result;
    }
}
