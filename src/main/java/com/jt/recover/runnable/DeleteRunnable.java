/*
 * Deletes each listed model's file on disk and then its database row. It reports a running count
 * after each deletion and the final count on finish.
 */
package com.jt.recover.runnable;

import android.text.TextUtils;

import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.model.RecoverModel;

import java.io.File;
import java.util.List;

/**
 * 执行删除操作
 */
public class DeleteRunnable extends BaseRunnable {
    private List<? extends RecoverModel> models;

    private int deletedCount;

    private ProgressCallback callback;

    public DeleteRunnable(List<? extends RecoverModel> models, ProgressCallback callback) {
        this.models = models;
        this.callback = callback;
        deletedCount = 0;
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.complete(deletedCount);
        }
    }

    @Override
    public void process() {
        // An empty or null list still reaches onFinish through run, so callers receive
        // complete(0).
        if (models == null || models.isEmpty()) {
            return;
        }

        for (RecoverModel model : models) {
            waitIfPaused();
            checkStopped(); // 每删除一个文件前检查是否已被标记为停止

            String path = model.path;

            // Models with no path, or whose file is already gone, are skipped without counting and
            // without touching the database.
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            File file = new File(path);
            if (!file.exists()) {
                continue;
            }

            // A file that could not be deleted keeps its row and is not counted.
            if (!file.delete()) {
                continue;
            }

            // The row is removed only after the file delete succeeded.
            RecoverDao.getInstance(null).deleteByPath(model);

            // For three deletions the callback sees 1, 2 and 3, and complete then receives 3.
            int count = ++deletedCount;
            if (callback != null) {
                callback.progress(count);
            }
        }
    }
}
