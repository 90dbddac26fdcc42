package com.jt.recover.callback;

import com.jt.recover.model.RecoverModel;

/**
 * Reports each found model with a running total, then completion or abort.
 */
public interface ScanCallback {
    void progress(int currentTotal, int lastProgress, RecoverModel newRecover);

    void complete(boolean isAbort, int lastProgress, int total);
}
