/*
 * Combines a type, a time range, a size range and two counters into one serializable filter. The
 * constructor starts from the first time entry and the first size entry DbHelper returns, and the
 * two setters later swap in a chosen range by copying its name and both bounds.
 */
package com.brivevan.seek.model;

import android.content.Context;

import com.brivevan.seek.helper.DbHelper;

import java.io.Serializable;

public class TSSModel implements Serializable {
    public String sizeName;
    public String timeName;
    public long startTime;
    public long endTime;
    public long startSize;
    public long endSize;
    public String type;
    public int fileNum;
    public int contentNum;

    public TSSModel(Context context, String type) {
        this.type = type;
        // If either list DbHelper returns is empty, get(0) throws and no model is built.
        TSModel timeTs = DbHelper.getTimeModels(context).get(0);
        this.timeName = timeTs.name;
        this.startTime = timeTs.startValue;
        this.endTime = timeTs.endValue;
        TSModel sizeTs = DbHelper.getSizeModels(context).get(0);
        this.sizeName = sizeTs.name;
        this.startSize = sizeTs.startValue;
        this.endSize = sizeTs.endValue;
    }

    public void setSizeModel(TSModel model) {
        this.sizeName = model.name;
        this.startSize = model.startValue;
        this.endSize = model.endValue;
    }

    public void setTimeModel(TSModel model) {
        this.timeName = model.name;
        this.startTime = model.startValue;
        this.endTime = model.endValue;
    }
}
