/*
 * Carries an old and a new PIN string, set through the constructor or the setters; the class has
 * no getters.
 */
package com.lanrorio;

import java.io.Serializable;

public class PinChangeRequest implements Serializable {
    public PinChangeRequest() {
    }

    private String oldPin;
    private String newPin;

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public PinChangeRequest(String oldPin, String newPin) {
        this.oldPin = oldPin;
        this.newPin = newPin;
    }
}
