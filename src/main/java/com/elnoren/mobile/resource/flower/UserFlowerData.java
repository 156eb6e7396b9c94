/*
 * Two int figures; FlowerView shows pv as the flower count.
 */
package com.elnoren.mobile.resource.flower;

/** 一个用户的使用量（pv）和阅读时长（分钟）。 */
public class UserFlowerData {
    private int pv;
    private int readDuration;

    public int getPv() { return pv; }
    public int getReadDuration() { return readDuration; }
}
