/*
 * Lets Entity subclasses be built without arguments by passing 0 and null upward.
 */
package entities;

import com.microblink.entities.Entity;

public abstract class BaseEntity<T> extends Entity<T> {

  protected BaseEntity() {
    super(0, null);
  }

}
