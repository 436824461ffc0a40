/*
 * Holds an ordered list of Point2 values. The list can be drawn as circles on a Canvas, built from
 * and flattened to an array of alternating x and y values, and sent through a Parcel as a typed
 * list.
 */
package geometry2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Polyline implements Parcelable {

    private ArrayList<Point2> points = null;

    protected Polyline(Parcel in) {
        points = in.createTypedArrayList(Point2.CREATOR);
    }

    /**
     * An ArrayList argument is stored by reference, so later changes made through the caller's
     * list or through getPoints also change this polyline. Any other list is copied.
     */
    public Polyline(List<Point2> points) {
        if (points instanceof ArrayList) {
            this.points = (ArrayList<Point2>) points;
        } else {
            this.points = new ArrayList<Point2>(points.size());
            this.points.addAll(points);
        }
    }

    /**
     * Reads the values in pairs, x then y. The loop bound of length - 1 drops a trailing unpaired
     * value, so five floats give two points.
     */
    public Polyline(float[] floatArray) {
        points = new ArrayList<Point2>(floatArray.length / 2);
        for (int i = 0; i < floatArray.length - 1; i+=2) {
            points.add(new Point2(floatArray[i], floatArray[i+1]));
        }
    }

    public void draw(Canvas canvas, Paint paint, int radius) {
        if (points != null) {
            for (Point2 point : points) {
                point.draw(canvas, paint, radius);
            }
        }
    }

    public List<Point2> getPoints() {
        return points;
    }

    /**
     * Writes point i into slots 2i and 2i+1, which is the layout the float-array constructor reads
     * back.
     */
    public float[] toFloatArray() {
        float[] array = new float[points.size() * 2];
        for (int i = 0; i < points.size(); ++i) {
            array[i*2] = points.get(i).getX();
            array[i*2+1] = points.get(i).getY();
        }
        return array;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
    }

    public static final Creator<Polyline> CREATOR = new Creator<Polyline>() {
        @Override
        public Polyline createFromParcel(Parcel in) {
            return new Polyline(in);
        }

        @Override
        public Polyline[] newArray(int size) {
            return new Polyline[size];
        }
    };
}
