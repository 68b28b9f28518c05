/*
 * Gets one result of type T per call; each use fixes the type.
 */
package com.igexin.push.image;

// Told which part of the popup was tapped.
public interface ViewCallback<T> {
    void onResult(T node);
}
