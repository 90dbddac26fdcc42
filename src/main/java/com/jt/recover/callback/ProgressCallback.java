package com.jt.recover.callback;

/**
 * Reports progress as a percentage, then completion with a final count.
 */
public interface ProgressCallback {
    void progress(int percent);

    void complete(int count);
}
