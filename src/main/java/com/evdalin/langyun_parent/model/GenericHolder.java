/*
 * Holds a count, an item of type T, a label and an extra of type S. All four are written through
 * setters, and the class has no getters.
 */
package com.evdalin.langyun_parent.model;

public class GenericHolder<T, S> {
    private int count;
    private T item;
    private String label;
    private S extra;

    public GenericHolder() {
    }

    public void setCount(int value) {
        count = value;
    }

    public void setItem(T value) {
        item = value;
    }

    public void setLabel(String value) {
        label = value;
    }

    public void setExtra(S value) {
        extra = value;
    }
}
