/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the base of recognizers and other native entities, holding the
 * native context (0: none, as here, where there is no native library) and the entity's result.
 */
package com.microblink.entities;

public abstract class Entity<T> {

    protected final long nativeContext;
    protected final T result;

    protected Entity(long nativeContext, T result) {
        this.nativeContext = nativeContext;
        this.result = result;
    }
}
