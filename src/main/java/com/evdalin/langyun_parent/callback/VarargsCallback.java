/*
 * Single-method callback that hands any number of untyped arguments onward.
 */
package com.evdalin.langyun_parent.callback;

/**
 * 作用:数据传递
 */
public interface VarargsCallback {
    void call(Object... args);
}
