/*
 * A named range of one type, running from startValue to endValue, serializable with standard Java
 * serialization.
 */
package com.brivevan.seek.model;

import java.io.Serializable;

public class TSModel implements Serializable {
    public String name;
    public String type;
    public long startValue;
    public long endValue;

    public TSModel(String name, String type, long startValue, long endValue) {
        this.name = name;
        this.type = type;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
