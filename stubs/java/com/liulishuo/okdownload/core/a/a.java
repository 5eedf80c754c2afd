/*
 * Stand-in for okdownload's BlockInfo (obfuscated as a): one block's current offset.
 */
package com.liulishuo.okdownload.core.a;

public class a {

    private final long currentOffset;

    public a(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    /** current offset of the block */
    public long a() {
        return currentOffset;
    }
}
