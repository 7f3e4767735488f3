/*
 * Holds a single PIN string that can be set but not read.
 */
package com.lanrorio;

import java.io.Serializable;

public class PinCode implements Serializable {
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }
}
