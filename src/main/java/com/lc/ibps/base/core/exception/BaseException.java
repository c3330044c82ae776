/*
 * Unchecked platform exception whose only constructor wraps an existing cause.
 */
package com.lc.ibps.base.core.exception;

/** 平台的运行时异常 */
public class BaseException extends RuntimeException {

    public BaseException(Throwable cause) {
        super(cause);
    }

}
