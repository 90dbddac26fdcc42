package com.jt.recover.callback;

/**
 * Reports the number of items done so far, then completion with a final count.
 */
public interface ProgressCallback {
    void progress(int doneCount);

    void complete(int count);
}
