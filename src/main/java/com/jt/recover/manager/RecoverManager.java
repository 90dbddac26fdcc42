/*
 * Acts as the entry point for callers. It maps a media-type string to that type's singleton
 * manager and forwards each request, so every public operation takes the type string. init stores
 * the context, sets up paths through RecoverConstant and calls RecoverDao with that context. The
 * per-type managers later call RecoverDao with null, so init should come before any query. A null
 * or unknown type string is treated as images.
 */
package com.jt.recover.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.model.RecoverModel;

import java.util.List;

public class RecoverManager {

    /**
     * These strings serve both as dispatch keys here and as the type tags the per-type managers
     * pass to scan runnables and DAO queries.
     */
    public static final String RECOVER_TYPE_IMG = "recoverImg";
    public static final String RECOVER_TYPE_AUDIO = "recoverAudio";
    public static final String RECOVER_TYPE_VIDEO = "recoverVideo";
    public static final String RECOVER_TYPE_WORD = "recoverWord";
    /**
     * getBaseRecoverManager has no branch for this value, so a call with it is served by the image
     * manager.
     */
    public static final String RECOVER_TYPE_TITLE = "recoverTitle";

    /**
     * Null until init runs; getContext returns whatever init last stored.
     */
    private Context mContext;

    private static volatile RecoverManager sInstance;

    public static RecoverManager getInstance() {
        if (sInstance == null) {
            synchronized (RecoverManager.class) {
                if (sInstance == null) {
                    sInstance = new RecoverManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calling init again replaces the stored context and runs RecoverConstant.initPaths again.
     */
    public void init(Context context) {
        mContext = context;
        RecoverConstant.initPaths(mContext);
        // The returned DAO is discarded. This is the only shown call that gives RecoverDao a
        // context; the per-type managers pass null.
        RecoverDao.getInstance(context);
    }

    private RecoverManager() {

    }

    /**
     * 根据文件类型获取对应的恢复类，未匹配的类型按图片处理
     *
     * @param mediaFileType 文件类型，见定义常量
     */
    private BaseRecoverManager getBaseRecoverManager(String mediaFileType) {
        BaseRecoverManager baseRecoverManager;
        // TextUtils.equals accepts null, and none of the constants is null, so a null type falls
        // through to the image branch. For example, "recoverTitle" and "recoverImg" both end at
        // ImgRecoverManager.
        if (TextUtils.equals(mediaFileType, RECOVER_TYPE_AUDIO)) {
            baseRecoverManager = AudioRecoverManager.getInstance();
        } else if (TextUtils.equals(mediaFileType, RECOVER_TYPE_VIDEO)) {
            baseRecoverManager = VideoRecoverManager.getInstance();
        }  else if (TextUtils.equals(mediaFileType, RECOVER_TYPE_WORD)) {
            baseRecoverManager = WordRecoverManager.getInstance();
        }
        else {
            baseRecoverManager = ImgRecoverManager.getInstance();
        }
        return baseRecoverManager;
    }

    /**
     * 删除已恢复的内容
     *
     * @param infos            需要删除的内容列表
     * @param progressCallback 进度回调
     * @param mediaFileType    文件类型，见定义常量
     */
    public void deleteRecoveredContent(String mediaFileType, List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        // Returns nothing; the outcome of the delete arrives only through progressCallback.
        getBaseRecoverManager(mediaFileType).deleteContent(infos, progressCallback);
    }

    /**
     * @param mediaFileType  文件类型，见定义常量
     * @param minSize 大小筛选
     * @param maxSize 大小筛选
     */
    public List<RecoverModel> getContent(String mediaFileType, long minSize, long maxSize) {
        // The result comes straight from the chosen manager's DAO query for that type and the
        // given size bounds.
        return getBaseRecoverManager(mediaFileType).getContent(minSize, maxSize);
    }

    public List<RecoverModel> getContentByTimeOrSize(String mediaFileType, long minTime, long maxTime, long minSize, long maxSize) {
        return getBaseRecoverManager(mediaFileType).getContentByTimeOrSize(minTime,maxTime,minSize,maxSize);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取已恢复的文件
     *
     * @param mediaFileType     文件类型，见定义常量
     * @param recoveredCallback 回调
     */
    public void getRecoveredContent(String mediaFileType, RecoveredCallback recoveredCallback) {
        // Hits are reported through recoveredCallback. The runnable stays in the chosen manager so
        // that stopGetRecoveredContent with the same type can reach it.
        getBaseRecoverManager(mediaFileType).getRecoveredContent(recoveredCallback);
    }

    /**
     * 请求扫描暂停
     */
    public void pauseScan(String mediaFileType) {
        // Pause, resume and stop must use the same type as startScan, because each type's manager
        // keeps its own scanRunnable. For example, pausing "recoverAudio" does not touch a running
        // image scan.
        getBaseRecoverManager(mediaFileType).pauseScan();
    }

    /**
     * @param mediaFileType    文件类型，见定义常量
     * @param infos            需要恢复的文件列表
     * @param progressCallback 进度回调
     */
    public void recoverContent(String mediaFileType, List<? extends RecoverModel> infos, ProgressCallback progressCallback) {
        getBaseRecoverManager(mediaFileType).recoverContent(infos, progressCallback);
    }

    /**
     * 请求恢复扫描
     *
     * @param mediaFileType 文件类型，见定义常量
     */
    public void resumeScan(String mediaFileType) {
        getBaseRecoverManager(mediaFileType).resumeScan();
    }

    /**
     * @param mediaFileType 文件类型，见定义常量
     * @param scanCallback  扫描回调
     */
    public void startScan(String mediaFileType, ScanCallback scanCallback) {
        // Starting a second scan of the same type replaces the stored runnable, so later control
        // calls reach only the new scan.
        getBaseRecoverManager(mediaFileType).startScan(scanCallback);
    }

    /**
     * 停止获取已恢复文件列表
     *
     * @param mediaFileType 文件类型，见定义常量
     */
    public void stopGetRecoveredContent(String mediaFileType) {
        // With an unknown type this reaches the image manager and stops its recovered-list
        // runnable instead.
        getBaseRecoverManager(mediaFileType).stopRecoveredContent();
    }

    /**
     * 请求扫描结束
     *
     * @param mediaFileType 文件类型，见定义常量
     */
    public void stopScan(String mediaFileType) {
        getBaseRecoverManager(mediaFileType).stopScan();
    }
}
