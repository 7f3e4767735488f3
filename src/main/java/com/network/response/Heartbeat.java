/*
 * Holds one interval value; getInterval returns 0 when it was never set.
 */
package com.network.response;

import java.io.Serializable;

public class Heartbeat implements Serializable {

    private int interval;

    public int getInterval() {
        return this.interval;
    }

}
