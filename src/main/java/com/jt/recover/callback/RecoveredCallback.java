/*
 * Callback that receives the list of recovered items once recovery finishes.
 */
package com.jt.recover.callback;

import com.jt.recover.model.RecoverModel;

import java.util.List;

public interface RecoveredCallback {
    void complete(List<RecoverModel> recoverList);
}
