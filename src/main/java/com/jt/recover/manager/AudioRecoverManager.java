/*
 * Handles audio recovery. Scan, recover, delete and recovered-list requests each become a
 * runnable, tagged with the audio type where the runnable takes one, and go to the pool from
 * ThreadPool.getSingleThreadPool(). Results come back through the callbacks, not return values.
 * The scan and recovered-list runnables stay in the inherited fields, so later pause, resume and
 * stop calls can reach them. Size and time filters query RecoverDao directly with the audio type.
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

public class AudioRecoverManager extends BaseRecoverManager {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile AudioRecoverManager instance;

    public static AudioRecoverManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating a manager.
        if (instance == null) {
            synchronized (AudioRecoverManager.class) {
                if (instance == null) {
                    instance = new AudioRecoverManager();
                }
            }
        }
        return instance;
    }

    private AudioRecoverManager() {

    }

    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     */
    @Override
    public void deleteContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // This runnable is not kept in a field, so this manager offers no way to pause or stop a
        // delete once it is queued.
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
        // Replaces any earlier recovered-list runnable, so stopRecoveredContent reaches only this
        // latest one.
        scanRecoveredRunnable = new ScanRecoveredRunnable(RecoverManager.RECOVER_TYPE_AUDIO, recoveredCallback);
        ThreadPool.getSingleThreadPool().execute(scanRecoveredRunnable);
    }

    /**
     * 请求扫描暂停
     */
    @Override
    public void pauseScan() {
        // Before the first startScan the field is null and the request is simply ignored.
        if (scanRunnable != null) {
            scanRunnable.pause();
        }
    }

    /**
     * 恢复所选内容
     *
     * @param infos            需要恢复的音频列表
     * @param progressCallback 进度回调
     */
    @Override
    public void recoverContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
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
        // Overwrites scanRunnable; later pause, resume and stop calls act only on this newest
        // scan.
        scanRunnable = new ScanRunnable(RecoverManager.RECOVER_TYPE_AUDIO, scanCallback);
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
        // Passes null as the context. RecoverManager.init is the only shown call that gives
        // RecoverDao a real context, so init should run before any query.
        return RecoverDao.getInstance(null).queryBySizeRange(RecoverManager.RECOVER_TYPE_AUDIO, minSize, maxSize);
    }

    @Override
    public List<RecoverModel> getContentByTimeOrSize(long minTime, long maxTime, long minSize, long maxSize) {
        return RecoverDao.getInstance(null).queryByTimeAndSizeRange(RecoverManager.RECOVER_TYPE_AUDIO, minTime,maxTime,minSize,maxSize);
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
