package com.elnoren.mobile.resource.flower;

import java.io.Serializable;

/**
 * A user's flower figures: pv is the flower (use) count, readDuration is in minutes.
 */
public class UserFlowerData implements Serializable {
    private int pv;
    private int readDuration;

    public int getPv() {
        return pv;
    }

    public int getReadDuration() {
        return readDuration;
    }
}
