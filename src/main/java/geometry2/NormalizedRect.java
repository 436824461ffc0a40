/*
 * Holds a rectangle as left, top, width and height, which isValid treats as fractions of a unit
 * square. It converts the rectangle to an android RectF of corner coordinates, and to and from a
 * Parcel. The fields are set only by the constructors, so an instance does not change after it is
 * created.
 */
package geometry2;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class NormalizedRect implements Parcelable {

	private float mLeft;
	private float mTop;

	private float mWidth;
	private float mHeight;

	public NormalizedRect(float left, float top, float width, float height) {
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
	}

	private static boolean isUnitValue(float val) {
		return val >= 0 && val <= 1;
	}

	public static NormalizedRect unit() {
		return new NormalizedRect(0, 0, 1, 1);
	}

	public float getHeight() {
		return mHeight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getTop() {
		return mTop;
	}

	/**
	 * True only when all four values lie in 0..1 and the right and bottom edges stay at or inside
	 * 1. For example, left 0.6 with width 0.5 fails because 1.1 exceeds 1.
	 */
	public boolean isValid() {
		return isUnitValue(mLeft) &&
				isUnitValue(mTop) &&
				isUnitValue(mWidth) &&
				isUnitValue(mHeight) &&
				(mLeft + mWidth) <= 1.0f &&
				(mTop + mHeight) <= 1.0f;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Rectangle[");
		sb.append(mLeft).append(", ").append(mTop).append(", ").append(mWidth).append(", ").append(mHeight).append("]");
		return sb.toString();
	}

	public RectF toRectF() {
		// RectF takes right and bottom edges, so width and height are added to left and top: left
		// 0.2 with width 0.3 gives right 0.5.
		return new RectF(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order left, top, width, height must match the read order in the Parcel
		// constructor.
		out.writeFloat(mLeft);
		out.writeFloat(mTop);
		out.writeFloat(mWidth);
		out.writeFloat(mHeight);
	}

	public static final Creator<NormalizedRect> CREATOR = new Creator<NormalizedRect>() {
		@Override
		public NormalizedRect createFromParcel(Parcel in) {
			return new NormalizedRect(in);
		}

		@Override
		public NormalizedRect[] newArray(int size) {
			return new NormalizedRect[size];
		}
	};

	private NormalizedRect(Parcel in) {
		mLeft = in.readFloat();
		mTop = in.readFloat();
		mWidth = in.readFloat();
		mHeight = in.readFloat();
	}
}
