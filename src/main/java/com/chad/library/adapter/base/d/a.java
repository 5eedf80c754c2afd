/*
 * Maps list items to int item types: subclasses classify each non-null item, and a null item gets
 * -255 without calling the subclass.
 */
package com.chad.library.adapter.base.d;

import android.util.SparseIntArray;

import java.util.List;

public abstract class a<T> {
    private SparseIntArray a = new SparseIntArray();

    /**
     * SparseIntArray.get returns 0 for a type with no entry, so an unknown type and one stored as
     * 0 look the same.
     */
    public final int a(int viewType) {
        return a.get(viewType);
    }


    protected abstract int a(T t);//在创建多布局适配器时，每个多布局的T的判定条件需要创建多布局适配器时指定


    public final int a(List<T> list, int position) {
        T t = list.get(position);
        return t != null ? a(t) : -255;//数据为null时返回的类型
    }
}
