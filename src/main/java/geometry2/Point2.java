/*
 * A mutable 2D vector of x and y with a lazily cached length. Methods ending in InPlace, the
 * mirror methods and the setters change this point and reset the cache. plus, minus, scaled, copy,
 * the mirrored methods, limitLength and withLength return new points and leave this one as it is.
 * Parcels carry x, y and the cache value in that order.
 */
package geometry2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

public class Point2 implements Parcelable {
    private float x;
    private float y;
    /**
     * A negative value means not yet computed. length() fills it on its first call and reuses it
     * until the point changes.
     */
    private float cachedLength = -1;

    public Point2() {
        x = 0;
        y = 0;
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Subtracts other from this point and returns this, so calls can chain, as in
     * minusInPlace(a).scaleInPlace(f).
     */
    public Point2 minusInPlace(Point2 other) {
        x = x - other.x;
        y = y - other.y;
        cachedLength = -1;
        return this;
    }

    public Point2 scaled(float factor) {
        return new Point2(x * factor, y * factor);
    }

    public Point2 scaleInPlace(float factor) {
        x = x * factor;
        y = y * factor;
        cachedLength = -1;
        return this;
    }

    public Point2 plus(Point2 other) {
        float xx = x + other.x;
        float yy = y + other.y;
        return new Point2(xx, yy);
    }

    public void setX(float x) {
        this.x = x;
        cachedLength = -1;
    }

    /**
     * Returns a new point in the same direction that is no longer than limitLength. (6, 8) has
     * length 10, so a limit of 5 gives (3, 4). A shorter point is copied unchanged.
     */
    public Point2 limitLength(float limitLength) {
        if (length() > limitLength) {
            return withLength(limitLength);
        }
        return new Point2(x, y);
    }

    public void setY(float y) {
        this.y = y;
        cachedLength = -1;
    }

    public void draw(Canvas canvas, Paint paint, int radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public float getX() {
        return x;
    }

    /**
     * Reads x, y and the cached length in the order writeToParcel writes them, so a received point
     * keeps the sender's cache value.
     */
    protected Point2(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        cachedLength = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getY() {
        return y;
    }

    /**
     * Compares only x and y with ==, so the cache value has no effect on equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Point2) {
            Point2 other = (Point2) obj;
            if (x == other.x && y == other.y) {
                return true;
            }
        }
        return false;
    }

    public Point2 copy() {
        return new Point2(x, y);
    }

    public Point2 mirroredX(float xx) {
        Point2 copy = copy();
        copy.mirrorX(xx);
        return copy;
    }

    /**
     * Reflects x across the vertical line at xx/2: with xx 100, x 30 becomes 70.
     */
    public void mirrorX(float xx) {
        x = xx - x;
        cachedLength = -1;
    }

    /**
     * Applies the same reflection to both coordinates, which reflects the point through (xx/2,
     * yy/2).
     */
    public void mirror(float xx, float yy) {
        x = xx - x;
        y = yy - y;
        cachedLength = -1;
    }

    public Point2 mirroredY(float yy) {
        Point2 copy = copy();
        copy.mirrorY(yy);
        return copy;
    }

    public void mirrorY(float yy) {
        y = yy - y;
        cachedLength = -1;
    }

    public float length() {
        if (cachedLength < 0) {
            cachedLength = (float) Math.sqrt(x * x + y * y);
        }
        return cachedLength;
    }

    /**
     * Scales each coordinate by targetLength over the current length, so (3, 4) with a target of
     * 10 becomes (6, 8).
     */
    public Point2 withLength(float targetLength) {
        float length = length();
        return new Point2(x * targetLength / length, y * targetLength / length);
    }

    @Override
    public String toString() {
        return "Point{" +
                "mX=" + x +
                ", mY=" + y +
                '}';
    }

    public static final Creator<Point2> CREATOR = new Creator<Point2>() {
        @Override
        public Point2 createFromParcel(Parcel in) {
            return new Point2(in);
        }

        @Override
        public Point2[] newArray(int size) {
            return new Point2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(cachedLength);
    }

    public Point2 minus(Point2 other) {
        float xx = x - other.x;
        float yy = y - other.y;
        return new Point2(xx, yy);
    }
}
