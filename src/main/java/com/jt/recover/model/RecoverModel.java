/*
 * Holds one file's path, size, modification time, type, name, duration and recovered flag, as
 * passed between the scanning, recovering and deleting workers. Two models are equal when their
 * paths match, and hashCode hashes that same path so the two stay consistent. Natural ordering
 * puts the newest time first.
 */
package com.jt.recover.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 文件信息模型：用于保存待恢复或已恢复文件的信息
 */
public class RecoverModel implements Serializable, Comparable<RecoverModel> {
    public String path;//文件的绝对路径

    public long size;//文件大小 byte

    public long time;//文件最后修改时间

    public boolean isRecover = false;//是否被恢复

    public String type;//文件类型

    public String name;//文件名

    /**
     * Formatted as hh:mm:ss by the recovered-file scan, and left empty there for images.
     */
    public String duration;//音视频时长

    public RecoverModel() {

    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof RecoverModel)) {
            return false;
        }

        RecoverModel other = (RecoverModel) o;

        // TextUtils.equals treats two null paths as equal, so all models without a path are equal
        // to each other.
        return TextUtils.equals(this.path, other.path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which agrees with equals treating null paths as equal.
        return path == null ? 0 : path.hashCode();
    }

    public RecoverModel(String path, long size, String type) {
        this.path = path;
        this.size = size;
        this.type = type;
    }

    /**
     * A larger time sorts first. For times 5000 and 3000, the 5000 model gets a negative result
     * and comes before the other.
     */
    @Override
    public int compareTo(@NonNull RecoverModel o) {
        try {
            return Long.compare(o.time, this.time);
        } catch (Exception e) {
            return 0;
        }
    }

    public RecoverModel(String path, long size, long time, String type) {
        this.path = path;
        this.size = size;
        this.time = time;
        this.type = type;
    }

    @Override
    public String toString() {
        return "RecoverModel{" +
                "path='" + path + '\'' +
                ", size=" + size +
                ", time=" + time +
                ", isRecover=" + isRecover +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
