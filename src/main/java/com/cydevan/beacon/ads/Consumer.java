/*
 * Single-method callback that takes one value of type T.
 */
package com.cydevan.beacon.ads;

public interface Consumer<T> {
    void accept(T value);
}
