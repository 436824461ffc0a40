/*
 * Parses the version once into integer parts and keeps the original text for toString. Comparisons
 * walk the longer of the two part lists.
 */
package version;

/**
 * A dotted version such as "1.2.10", compared part by part as numbers; a missing part counts as 0.
 */
public final class CityPickerSheet {

  private final String text;
  private final int[] parts;

  public CityPickerSheet(String version) {
    text = version;
    String[] split = version.split("\\.");
    parts = new int[split.length];
    for(int i = 0; i < split.length; i++) {
      // A part that is not a whole number throws NumberFormatException, including the empty part
      // that "1..2" splits into.
      parts[i] = Integer.parseInt(split[i]);
    }
  }

  private int compareTo(CityPickerSheet other) {
    for(int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
      int a = i < parts.length ? parts[i] : 0;
      int b = i < other.parts.length ? other.parts[i] : 0;
      if(a != b) {
        // For 1.2.10 against 1.2.9, index 2 gives 10 > 9, so the result is 1. For 1.2 against
        // 1.2.0 the loop ends and returns 0.
        return a < b ? -1 : 1;
      }
    }
    return 0;
  }

  public boolean isGreater(CityPickerSheet other) {
    return compareTo(other) > 0;
  }

  public boolean isGreaterOrEqual(CityPickerSheet other) {
    return compareTo(other) >= 0;
  }

  @Override
  public String toString() {
    return text;
  }
}
