/*
 * Wraps a possibly null value in an immutable holder, so that a null result can be passed on where
 * null itself is not accepted; get rejects null and getIncludeNull does not.
 */
package com.belnera.component.threadutils;

import java.util.NoSuchElementException;

/**
 * RxJava2不允许发射null，用于包装可能为null的结果
 */
public class Optional<M> {

    private final M optional;

    public Optional(M optional) {
        this.optional = optional;
    }

    /**
     * 获取非空结果，结果为null时抛出NoSuchElementException
     */
    public M get() {
        if (optional == null) {
            throw new NoSuchElementException("No value present");
        }
        return optional;
    }

    /**
     * 获取结果，可能为null
     */
    public M getIncludeNull() {
        return optional;
    }
}
