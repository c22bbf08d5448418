/*
 * Generic one-method callback that hands a value of type T to its implementer.
 */
package com.calvovo.orange.comm;

public interface LookAllCommentListener<T> {
    void onLookAllCommentListener(T t);
}
