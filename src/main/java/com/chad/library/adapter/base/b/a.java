/*
 * Generic contract exposing a settable boolean flag, a list of T, and an int.
 */
package com.chad.library.adapter.base.b;

import java.util.List;

public interface a<T> {
    void a(boolean flag);//设置状态标志

    boolean a();//读取状态标志

    List<T> b();//获取数据列表

    int c();
}
