/*
 * Callbacks for a response's outcome: onError gets the exception that ended it, and onComplete
 * runs when it finishes.
 */
package com.igexin.net.session.listener;

public interface ResponseListener {
    void onError(Exception error);

    void onComplete();
}
