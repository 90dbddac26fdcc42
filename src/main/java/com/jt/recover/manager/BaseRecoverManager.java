/*
 * Defines the operations each media-type manager must supply. It also holds the two runnables that
 * a started scan and a recovered-list lookup leave behind, so later control calls can find them.
 * Each shown subclass is a singleton, so these fields exist once per media type, and managers for
 * different types never share them.
 */
package com.jt.recover.manager;

import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.model.RecoverModel;
import com.jt.recover.runnable.ScanRecoveredRunnable;
import com.jt.recover.runnable.ScanRunnable;

import java.util.List;

public abstract class BaseRecoverManager {

    /**
     * Set by each subclass's startScan and read by its pause, resume and stop methods. It is null
     * until the first scan, and in that case those methods do nothing.
     */
    protected ScanRunnable scanRunnable;
    /**
     * Set by getRecoveredContent in the subclasses; only the most recent runnable is kept.
     */
    protected ScanRecoveredRunnable scanRecoveredRunnable;

    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     */
    public abstract void deleteContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback);

    /**
     * 获取已恢复的内容
     *
     * @param recoveredCallback 进度回调
     */
    public abstract void getRecoveredContent(RecoveredCallback recoveredCallback);

    /**
     * 暂停扫描
     */
    public abstract void pauseScan();

    /**
     * 恢复所选内容
     *
     * @param infos            需要恢复的内容列表
     * @param progressCallback 进度回调
     */
    public abstract void recoverContent(List<? extends RecoverModel> infos, ProgressCallback progressCallback);

    /**
     * 请求恢复扫描
     */
    public abstract void resumeScan();

    /**
     * @param scanCallback 扫描回调
     */
    public abstract void startScan(ScanCallback scanCallback);

    /**
     * 过滤数据
     *
     * @param minSize  大小筛选
     * @param maxSize  大小筛选
     */
    public abstract List<RecoverModel> getContent(long minSize, long maxSize);


    public abstract List<RecoverModel> getContentByTimeOrSize(long minTime, long maxTime, long minSize, long maxSize);

    /**
     * 停止扫描
     */
    public abstract void stopScan();

    /**
     * Does nothing if getRecoveredContent has not yet run for this media type.
     */
    public void stopRecoveredContent() {
        if (scanRecoveredRunnable != null) {
            scanRecoveredRunnable.stop();
        }
    }

}
