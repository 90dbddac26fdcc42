/*
 * Handles video recovery. Scan, recover, delete and recovered-list requests become runnables,
 * tagged with the video type where the runnable takes one, and run on the pool from
 * ThreadPool.getSingleThreadPool(). Results reach the caller only through the callbacks. The
 * inherited scanRunnable and scanRecoveredRunnable fields keep the latest scan and recovered-list
 * runs, so pause, resume and stop can act on them later. Filter queries read RecoverDao
 * synchronously with the video type.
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

public class VideoRecoverManager extends BaseRecoverManager {

    /**
     * Volatile, which lets the double-checked locking below hand out the instance without a
     * half-finished constructor showing.
     */
    private static volatile VideoRecoverManager instance;

    public static VideoRecoverManager getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from each
        // creating a manager.
        if (instance == null) {
            synchronized (VideoRecoverManager.class) {
                if (instance == null) {
                    instance = new VideoRecoverManager();
                }
            }
        }
        return instance;
    }

    private VideoRecoverManager() {

    }

    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     */
    @Override
    public void deleteContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // Kept only as a local, so a queued delete cannot be stopped or paused here.
        DeleteRunnable deleteRunnable = new DeleteRunnable(infos, progressCallback);
        ThreadPool.getSingleThreadPool().execute(deleteRunnable);
    }

    /**
     * 获取已恢复的视频
     *
     * @param recoveredCallback 进度回调
     */
    @Override
    public void getRecoveredContent(RecoveredCallback recoveredCallback) {
        // Replaces the earlier recovered-list runnable; only this one can then be stopped through
        // stopRecoveredContent.
        scanRecoveredRunnable = new ScanRecoveredRunnable(RecoverManager.RECOVER_TYPE_VIDEO, recoveredCallback);
        ThreadPool.getSingleThreadPool().execute(scanRecoveredRunnable);
    }

    /**
     * 请求扫描暂停
     */
    @Override
    public void pauseScan() {
        // A no-op until startScan has run for videos.
        if (scanRunnable != null) {
            scanRunnable.pause();
        }
    }

    /**
     * 恢复所选内容
     *
     * @param infos            需要恢复的视频列表
     * @param progressCallback 进度回调
     */
    @Override
    public void recoverContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // Like delete, the recover runnable is not stored, and its progress is reported only
        // through progressCallback.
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
        // Overwrites scanRunnable, so control calls reach only this newest video scan.
        scanRunnable = new ScanRunnable(RecoverManager.RECOVER_TYPE_VIDEO, scanCallback);
        ThreadPool.getSingleThreadPool().execute(scanRunnable);
    }

    /**
     * 过滤数据
     *
     * @param minSize  大小筛选
     * @param maxSize  大小筛选
     */
    @Override
    public List<RecoverModel> getContent(long minSize, long maxSize) {
        // Passes null for the context. RecoverManager.init is the only shown caller that supplies
        // one, so call init first.
        return RecoverDao.getInstance(null).queryBySizeRange(RecoverManager.RECOVER_TYPE_VIDEO, minSize, maxSize);
    }

    @Override
    public List<RecoverModel> getContentByTimeOrSize(long minTime, long maxTime,
                                                     long minSize, long maxSize) {
        // Hands the video type, both time bounds and both size bounds to queryByTimeAndSizeRange
        // in the same order as the parameters.
        return RecoverDao.getInstance(null).queryByTimeAndSizeRange(
                RecoverManager.RECOVER_TYPE_VIDEO, minTime, maxTime, minSize, maxSize);
    }

    /**
     * 请求扫描结束
     */
    @Override
    public void stopScan() {
        if (scanRunnable != null) {
            scanRunnable.stop();
        }
    }
}
