/*
 * Looks up per-task models by id. a creates a model through the factory and registers it. b finds
 * one without removing it and creates one only when recover-all is on. c finds and removes one,
 * falling back to a fresh model that is never stored.
 */
package com.liulishuo.okdownload.core.g.a;

import android.util.SparseArray;

/**
 * Holds one model per task id: the first one in a single slot, any further ones in a map.
 */
public class c<T extends c.a> {
    final SparseArray<T> b = new SparseArray<>();
    volatile T a;

    private final b<T> d;
    /**
     * Tri-state flag: null means unset, and a() reports unset as false.
     */
    private Boolean c;

    c(b<T> factory) {
        this.d = factory;
    }

    T a(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info) {
        // The factory runs outside the lock, and only registration and seeding are synchronized.
        // The slot is filled whenever it is empty, even if the map already holds models.
        final T result = d.b(task.c());

        synchronized (this) {
            if (a == null) {
                a = result;
            } else {
                b.put(task.c(), result);
            }
            if (info != null) result.a(info);
        }
        return result;
    }

    public void a(boolean alwaysRecoverAll) {
        this.c = alwaysRecoverAll;
    }

    public boolean a() {
        return this.c != null && this.c;
    }

    T b(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info) {
        final int id = task.c();

        a result;
        synchronized (this) {
            // Only the slot check is locked; the map lookup that follows runs without the lock.
            if (a != null && a.a() == id) {
                result = a;
            } else {
                result = null;
            }
        }

        if (result == null) {
            result = b.get(id);
        }

        if (result == null) {
            // When recover-all is off, a missing model is returned as null.
            if (a()) {
                return a(task, info);
            }
        }

        //noinspection unchecked
        return (T) result;
    }

    public void b(boolean alwaysRecoverAll) {
        if (this.c == null) this.c = alwaysRecoverAll;
    }

    T c(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info) {
        final int id = task.c();

        a result;
        // Removal either clears the slot or deletes the map entry, so the next lookup for this id
        // misses.
        synchronized (this) {
            if (a != null && a.a() == id) {
                result = a;
                a = null;
            } else {
                result = b.get(id);
                b.remove(id);
            }
        }

        if (result == null) {
            result = d.b(id);
            if (info != null) result.a(info);
        }

        //noinspection unchecked
        return (T) result;
    }

    public interface a {
        int a();

        void a(com.liulishuo.okdownload.core.a.b info);
    }

    public interface b<T extends c.a> {
        T b(int id);
    }
}
