package com.elnoren.fanya.common.api;

/** Whether a background load of the course service succeeded. */
public class LoadResult {
    public boolean success;
}
