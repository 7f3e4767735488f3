/*
 * Holds a start offset in seconds and a disabled flag; only the flag has a setter.
 */
package com.lanrorio;

import java.io.Serializable;

public class TimeWindow implements Serializable {

    private int secondStart;

    private boolean disabled;

    public int getSecondStart() {
        return secondStart;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
