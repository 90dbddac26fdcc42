/*
 * Scan listener that gets per-item progress with running scanned and found counts, then a final
 * completion result.
 */
package com.jt.recover.callback;

import com.jt.recover.model.RecoverModel;

public interface ScanCallback {
    void progress(int scannedCount, int foundCount, RecoverModel newRecover);

    void complete(boolean completed, int scannedCount, int foundCount);
}
