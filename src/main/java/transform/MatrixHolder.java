/*
 * Abstract base that builds one android Matrix from a values array and hands out that same
 * instance.
 */
package transform;

import android.graphics.Matrix;

public abstract class MatrixHolder {

  // attr
  protected Matrix ymatrix;

  protected MatrixHolder(float[] values) {

    ymatrix = new Matrix();
    this.ymatrix.setValues(values);
  }

  public final Matrix getMatrix() {
    return ymatrix;
  }
}
