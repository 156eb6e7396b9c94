package com.elnoren.mobile.unit;

import java.io.Serializable;

/**
 * A unit (school or library) that accounts belong to.
 */
public class UnitInfo implements Serializable {
    private String id;
    private String dxfid;
    private String name;

    public String getId() {
        return id;
    }

    public String getDxfid() {
        return dxfid;
    }

    public String getName() {
        return name;
    }
}
