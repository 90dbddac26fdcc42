/*
 * Extends a recovery result with list-display state: a header flag, fold and check flags, a title
 * and a file size. The copy constructors take each listed field across from an existing result so
 * it can be wrapped for display; the extra fields stay at their defaults unless set, apart from
 * isTitle in the two-argument form.
 */
package com.brivevan.seek.model;

import com.jt.recover.model.RecoverModel;

public class ScanningModel extends RecoverModel {

    public String title;

    public int fileSize;

    public boolean isFold;

    public boolean isCheck;

    public boolean isTitle;

    public ScanningModel() {
        super();
    }

    public ScanningModel(RecoverModel model) {
        super();
        this.type = model.type;
        this.path = model.path;
        this.time = model.time;
        this.size = model.size;
        this.isRecover = model.isRecover;
        this.name = model.name;
        this.duration = model.duration;
    }

    public ScanningModel(RecoverModel model, boolean isTitle) {
        super();
        this.type = model.type;
        this.path = model.path;
        this.time = model.time;
        this.size = model.size;
        this.isRecover = model.isRecover;
        this.name = model.name;
        this.duration = model.duration;
        this.isTitle = isTitle;
    }
}
