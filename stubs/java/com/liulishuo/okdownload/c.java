/*
 * Stand-in for okdownload's DownloadTask (obfuscated as c): a task id and its breakpoint info,
 * the two members the listener-assist fragments call.
 */
package com.liulishuo.okdownload;

public class c {

    private final int id;
    private final com.liulishuo.okdownload.core.a.b info;

    public c(int id, com.liulishuo.okdownload.core.a.b info) {
        this.id = id;
        this.info = info;
    }

    /** task id */
    public int c() {
        return id;
    }

    /** breakpoint info */
    public com.liulishuo.okdownload.core.a.b w() {
        return info;
    }
}
