/*
 * Stand-in for okdownload's EndCause: why a task ended.
 */
package com.liulishuo.okdownload.core.cause;

/**
 * okdownload also has FILE_BUSY, SAME_TASK_BUSY and PRE_ALLOCATE_FAILED; this enum lacks them.
 */
public enum EndCause {
    COMPLETED,
    ERROR,
    CANCELED
}
