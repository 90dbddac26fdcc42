/*
 * Handles image recovery. It also serves every type string RecoverManager does not recognise,
 * because that dispatcher falls back to this class. Each request builds a runnable, tagged with
 * the image type where it takes one, and passes it to the pool from
 * ThreadPool.getSingleThreadPool(). The scan and recovered-list runnables stay in inherited fields
 * for later control calls. Filter queries go straight to RecoverDao.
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

public class ImgRecoverManager extends BaseRecoverManager {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private static volatile ImgRecoverManager instance;

    public static ImgRecoverManager getInstance() {
        // Unlocked fast path; the second check inside the synchronized block keeps concurrent
        // first calls from creating two managers.
        if (instance == null) {
            synchronized (ImgRecoverManager.class) {
                if (instance == null) {
                    instance = new ImgRecoverManager();
                }
            }
        }
        return instance;
    }

    private ImgRecoverManager() {

    }

    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     */
    @Override
    public void deleteContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // Delete runnables are not stored, so there is no handle to stop one after it is queued.
        DeleteRunnable deleteRunnable = new DeleteRunnable(infos, progressCallback);
        ThreadPool.getSingleThreadPool().execute(deleteRunnable);
    }

    /**
     * 获取已恢复的文件
     *
     * @param recoveredCallback 进度回调
     */
    @Override
    public void getRecoveredContent(RecoveredCallback recoveredCallback) {
        // Overwrites the previous recovered-list runnable; stopRecoveredContent then controls only
        // this one.
        scanRecoveredRunnable = new ScanRecoveredRunnable(RecoverManager.RECOVER_TYPE_IMG, recoveredCallback);
        ThreadPool.getSingleThreadPool().execute(scanRecoveredRunnable);
    }

    /**
     * 请求扫描暂停
     */
    @Override
    public void pauseScan() {
        // Ignored until startScan has created a scan for images.
        if (scanRunnable != null) {
            scanRunnable.pause();
        }
    }

    /**
     * 恢复所选内容
     *
     * @param infos            需要恢复的图片列表
     * @param progressCallback 进度回调
     */
    @Override
    public void recoverContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // The types in infos are not checked here; the runnable gets the list as given, with no
        // image tag.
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
        // Each call replaces scanRunnable, so pause, resume and stop reach only the newest image
        // scan.
        scanRunnable = new ScanRunnable(RecoverManager.RECOVER_TYPE_IMG, scanCallback);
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
        // Uses getInstance(null). RecoverManager.init is the only shown call that passes a
        // context, so it should have run first.
        return RecoverDao.getInstance(null).queryBySizeRange(RecoverManager.RECOVER_TYPE_IMG, minSize, maxSize);
    }

    @Override
    public List<RecoverModel> getContentByTimeOrSize(long minTime, long maxTime, long minSize, long maxSize) {
        return RecoverDao.getInstance(null).queryByTimeAndSizeRange(RecoverManager.RECOVER_TYPE_IMG, minTime,maxTime,minSize,maxSize);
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
