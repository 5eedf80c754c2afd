package com.liulishuo.okdownload.core.cause;

/**
 * Stand-in for okdownload's EndCause: why a task ended.
 */
public enum EndCause {
    COMPLETED,
    ERROR,
    CANCELED
}
