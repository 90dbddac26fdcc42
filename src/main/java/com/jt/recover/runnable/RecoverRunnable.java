/*
 * Copies each listed model's file to a new recovery path built from its type and file extension.
 * It then marks that path recovered in the database and reports a running count, with the final
 * count on finish.
 */
package com.jt.recover.runnable;

import android.text.TextUtils;

import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.model.RecoverModel;
import com.jt.recover.util.RecoverUtils;

import java.util.List;

/**
 * 执行恢复操作
 */
public class RecoverRunnable extends BaseRunnable {
    private List<? extends RecoverModel> models;

    private int recoveredCount;

    private ProgressCallback callback;

    public RecoverRunnable(List<? extends RecoverModel> models, ProgressCallback callback) {
        this.models = models;
        this.callback = callback;
        recoveredCount = 0;
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.complete(recoveredCount);
        }
    }

    @Override
    public void process() {
        if (models == null || models.isEmpty()) {
            return;
        }

        // The timestamp is taken once before the loop, and adding the running count gives each
        // copy a distinct number for its path. With ms = 1000 the first file uses 1000 and the
        // second 1001.
        long ms =  System.currentTimeMillis();

        for (RecoverModel model : models) {
            waitIfPaused();
            checkStopped();

            String path = model.path;

            if (TextUtils.isEmpty(path)) {
                continue;
            }

            String ext = RecoverUtils.getDocumentSuffix(path);

            String recoverPath = RecoverUtils.getRecoverFilePathWithSuffix(model.type, ms + recoveredCount, true, ext);

            RecoverUtils.copyFile(path, recoverPath);

            // The count rises once copyFile returns, and progress is reported before the path is
            // marked recovered.
            int count = ++recoveredCount;
            if (callback != null) {
                callback.progress(count);
            }

            RecoverDao.getInstance(null).markRecovered(model.path);
        }
    }
}
