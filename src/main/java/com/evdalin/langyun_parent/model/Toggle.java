/*
 * Holds one boolean flag written through setEnabled, with no getter.
 */
package com.evdalin.langyun_parent.model;

public class Toggle {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
