package app.network2;

import java.util.Map;
import java.util.Set;

/**
 * A key-value store of string values.
 */
public interface KeyValueStore {

  /**
   * The scale is a float kept apart from the string entries.
   */
  float getScale();

  /**
   * Get a string value.
   *
   * @param key the key to use
   * @param defaultVal the default value
   */
  String getString(String key, String defaultVal);

  /**
   * Place a string value into the store.
   *
   * @param key the key to use
   * @param val the value to placed
   */
  void putString(String key, String val);

  /**
   * The value passed here becomes the scale that getScale returns.
   */
  void setScale(float defaultValue);

  /**
   * Get a string value.
   *
   * @param key the key to use
   */
  String getValue(String key);

  void remove(String key);

  Set<String> getKeys();

  void clear();

  void putEntry(String key, String val);

  /**
   * putNested, clearNamespace and getMap all take the same leading namespace.
   */
  void putNested(String namespace, String key, String val);

  void clearNamespace(String namespace);

  Map<String, String> getMap(String namespace);
}
