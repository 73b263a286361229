/*
 * getBindCode posts one of these per request, never both.
 */
package com.md.floatball.dialog.utils;

/**
 * The answer to a request of NetUtil, delivered on the main thread.
 */
public interface DataCallBack {
    void onSuccess(Object o);

    void onFailed(String err);
}
