/*
 * Handles recovery of the word type. Scan, recover, delete and recovered-list requests are wrapped
 * in runnables, tagged with the word type where the runnable takes one, and passed to the pool
 * from ThreadPool.getSingleThreadPool(). Outcomes come back through callbacks. The scan and
 * recovered-list runnables stay in inherited fields so that pause, resume and stop calls can reach
 * them. Size and time filters query RecoverDao directly.
 */
package com.jt.recover.manager;

import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.model.RecoverModel;
import com.jt.recover.runnable.DeleteRunnable;
import com.jt.recover.runnable.RecoverRunnable;
import com.jt.recover.runnable.ScanRecoveredRunnable;
import com.jt.recover.runnable.ScanRunnable;
import com.jt.recover.util.ThreadPool;

import java.util.List;

public class WordRecoverManager extends BaseRecoverManager {
    /**
     * Holds the one manager that serves every word-type request; it is created on the first
     * getInstance call.
     */
    private static volatile WordRecoverManager instance;

    /**
     * Creation is guarded by a lock on the class and a second null check; the field is volatile, so
     * no thread sees a half-built instance.
     */
    public static WordRecoverManager getInstance() {
        if (instance == null) {
            synchronized (WordRecoverManager.class) {
                if (instance == null) {
                    instance = new WordRecoverManager();
                }
            }
        }
        return instance;
    }
    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     */
    @Override
    public void deleteContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // The delete runnable is not stored, so nothing here can stop it once queued.
        DeleteRunnable deleteRunnable = new DeleteRunnable(infos, progressCallback);
        ThreadPool.getSingleThreadPool().execute(deleteRunnable);
    }

    /**
     * 获取已恢复的word
     *
     * @param recoveredCallback 进度回调
     */
    @Override
    public void getRecoveredContent(RecoveredCallback recoveredCallback) {
        // Overwrites scanRecoveredRunnable; stopRecoveredContent then stops only this latest
        // lookup.
        scanRecoveredRunnable = new ScanRecoveredRunnable(RecoverManager.RECOVER_TYPE_WORD, recoveredCallback);
        ThreadPool.getSingleThreadPool().execute(scanRecoveredRunnable);
    }

    /**
     * 请求扫描暂停
     */
    @Override
    public void pauseScan() {
        // Ignored while no word scan has been started.
        if (scanRunnable != null) {
            scanRunnable.pause();
        }
    }

    /**
     * 恢复所选内容
     *
     * @param infos            需要恢复的word列表
     * @param progressCallback 进度回调
     */
    @Override
    public void recoverContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // The list goes to the runnable untouched, with no word tag; progress arrives through
        // progressCallback.
        RecoverRunnable recoverRunnable = new RecoverRunnable(infos, progressCallback);
        ThreadPool.getSingleThreadPool().execute(recoverRunnable);
    }

    /**
     * 请求恢复扫描
     */
    @Override
    public void resumeScan() {
        if (scanRunnable != null) {
            scanRunnable.resume();
        }
    }

    /**
     * 开始扫描
     *
     * @param scanCallback 扫描回调
     */
    @Override
    public void startScan(ScanCallback scanCallback) {
        // Each call replaces scanRunnable, so pause, resume and stop reach only the newest word
        // scan.
        scanRunnable = new ScanRunnable(RecoverManager.RECOVER_TYPE_WORD, scanCallback);
        ThreadPool.getSingleThreadPool().execute(scanRunnable);
    }

    @Override
    public List<RecoverModel> getContent(long minSize, long maxSize) {
        // Queries the word type's stored records by size through a DAO fetched with a null
        // context, so RecoverManager.init should already have run.
        return RecoverDao.getInstance(null).queryBySizeRange(RecoverManager.RECOVER_TYPE_WORD, minSize, maxSize);
    }

    @Override
    public List<RecoverModel> getContentByTimeOrSize(long minTime, long maxTime, long minSize, long maxSize) {
        // Passes the word type with both time bounds and both size bounds to
        // queryByTimeAndSizeRange, in parameter order.
        return RecoverDao.getInstance(null).queryByTimeAndSizeRange(RecoverManager.RECOVER_TYPE_WORD, minTime,maxTime,minSize,maxSize);
    }

    /**
     * 请求扫描结束
     */
    @Override
    public void stopScan() {
        // Does nothing before the first startScan for this type.
        if (scanRunnable != null) {
            scanRunnable.stop();
        }
    }
}
