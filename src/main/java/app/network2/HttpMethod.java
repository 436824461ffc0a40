package app.network2;

/**
 * Only a subset of the available HTTP methods is supported.
 */
public enum HttpMethod {
  /**
   * Each fixed-method request subclass uses one of these three values.
   */
  POST, GET, PUT
}
