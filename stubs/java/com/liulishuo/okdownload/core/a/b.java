/*
 * Stand-in for okdownload's BreakpointInfo (obfuscated as b): the blocks of a task.
 */
package com.liulishuo.okdownload.core.a;

public class b {

    private final a[] blocks;

    public b(a... blocks) {
        this.blocks = blocks;
    }

    /** total offset: the sum of the blocks' current offsets */
    public long f() {
        long total = 0;
        for (a block : blocks) {
            total += block.a();
        }
        return total;
    }

    /** block count */
    public int e() {
        return blocks.length;
    }

    /** block at index */
    public a a(int index) {
        return blocks[index];
    }
}
