/*
 * Constant holder with two integer mode values, 1 and 2.
 */
package app.scanner;

public final class ScanMode
{
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;

  protected ScanMode() {
  }
}
