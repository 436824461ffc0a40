package version;

/**
 * Represents a version interval.
 * Use this expression to represent the intervals
 *  - [lower,upper] - closed interval
 *  - <lower,upper> - open interval
 *  - <lower,upper] - left-open interval
 *  - [lower,upper> - right-open interval
 *
 * For both, lower and upper, you can use asterisk (*) symbol to represent the
 * positive and negative infinity.
 */
public final class VersionInterval {

  private CityPickerSheet lowerBound = null;
  private CityPickerSheet upperBound = null;
  private boolean unbounded = false;
  private boolean lowerInclusive = true;
  private boolean upperInclusive = true;

  /**
   * Create a new VersionInterval object using the provided
   * intervalExpression.
   * 
   * @param intervalExpression representing the version interval
   */
  public VersionInterval(String intervalExpression) {
    if(intervalExpression == null ||
       intervalExpression.length() == 0) {
      throw new NullPointerException(
                  "Interval expression cannot be null nor empty!");
    }

    // Only surrounding whitespace is removed. Spaces inside the brackets, such as around the
    // comma, stay part of each bound.
    String interval = intervalExpression.trim();

    // A lone asterisk is the whole range. It sets only the unbounded flag, leaves both bounds
    // null, and includes() accepts every version.
    if("*".equals(interval)) {
      unbounded = true;
      return;
    }

    if(interval.charAt(0) == '[') {
      lowerInclusive = true;
    } else if(interval.charAt(0) == '<') {
      lowerInclusive = false;
    } else {
      throw new IllegalArgumentException("Invalid version interval: " +
                                         interval);
    }

    int lastIndex = interval.length() - 1;
    if(interval.charAt(lastIndex) == ']') {
      upperInclusive = true;
    } else if(interval.charAt(lastIndex) == '>') {
      upperInclusive = false;
    } else {
      throw new IllegalArgumentException("Invalid version interval: " +
                                         interval);
    }

    // "[1.0,*]" splits into "1.0" and "*". An empty upper part, as in "[1.0,]", is dropped by
    // split, so the length check rejects it, as it rejects extra commas.
    String[] values = interval.substring(1, lastIndex).split(",");
    if(values.length != 2) {
      throw new IllegalArgumentException("Invalid version interval: " +
                                         interval);
    }

    // An asterisk bound stays null and means no limit on that side. The comparison is exact, so "
    // *" is passed to CityPickerSheet.
    if(!"*".equals(values[0])) {
      lowerBound = new CityPickerSheet(values[0]);
    }
    if(!"*".equals(values[1])) {
      upperBound = new CityPickerSheet(values[1]);
    }
  }

  /**
   * Check if this interval includes the supplied version.
   * 
   * @param version to be checked
   * @return true if the supplied version is included in this interval,
   *         false otherwise
   */
  public final boolean includes(final CityPickerSheet version) {
    // A null version is treated as inside every interval.
    if(version == null) {
      return true;
    }

    if(unbounded) {
      return true;
    }

    boolean leftOk = true;
    if(lowerBound != null) {
      if(lowerInclusive) {
        leftOk = version.isGreaterOrEqual(lowerBound);
      } else {
        leftOk = version.isGreater(lowerBound);
      }
    }
    if(!leftOk) {
      return false;
    }

    boolean rightOk = true;
    if(upperBound != null) {
      if(upperInclusive) {
        // Both sides are checked by calling the bound's or the version's isGreater methods, never
        // through a reversed comparison.
        rightOk = upperBound.isGreaterOrEqual(version);
      } else {
        rightOk = upperBound.isGreater(version);
      }
    }
    return rightOk;
  }

  @Override
  public final String toString() {
    // A null bound prints as an asterisk, so "[*,*]" prints the same way whether or not the
    // unbounded flag is set.
    StringBuilder sb = new StringBuilder();

    if(unbounded) {
      sb.append('*');
    } else {
      sb.append(lowerInclusive ? '[' : '<');
      if(lowerBound != null) {
        sb.append(lowerBound.toString());
      } else {
        sb.append('*');
      }
      sb.append(',');
      if(upperBound != null) {
        sb.append(upperBound.toString());
      } else {
        sb.append('*');
      }
      sb.append(upperInclusive ? ']' : '>');
    }

    return sb.toString();
  }
}
