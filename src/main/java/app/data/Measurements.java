/*
 * Holds a rank, min and max bounds, a label list, a value list and named series, all fixed by the
 * constructor, while timestamp and offset stay writable.
 */
package app.data;

import java.util.List;
import java.util.Map;

public class Measurements {
  public final Integer rank;
  public final Double min;
  public final Double max;
  public final List<String> labels;
  public final List<Double> values;
  public final Map<String, List<Double>> series;
  /**
   * Boxed, so it is null until set, whereas offset starts at 0.
   */
  public Long timestamp;
  public long offset;

  public Measurements(Integer rank, Double min, Double max, List<String> labels, List<Double> values,
      Map<String, List<Double>> series) {
    this.rank=rank;
    this.min=min;
    this.max=max;
    this.labels=labels;
    this.values=values;
    this.series=series;
  }
}
