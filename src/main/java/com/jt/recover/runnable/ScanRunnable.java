/*
 * Scans external storage for recoverable images, audio, video or documents, picking the kind from
 * the scan type string given to the constructor. process first clears the previous results of that
 * type from the database and the matching files from the hidden recovery directory. It then walks
 * the tree recursively with one scan method per type. Audio and video are measured with a shared
 * MediaPlayer and copied, documents are copied by suffix, and images are carved as JPEG bytes out
 * of cache files or files with the configured suffix. Each find goes through saveRecord, which
 * inserts it and reports counts to the callback, and onFinish releases the player and reports
 * completion.
 */
package com.jt.recover.runnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jt.recover.callback.ScanCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.model.RecoverModel;
import com.jt.recover.util.RecoverUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 扫描工作类，通过遍历手机文件夹，解析识别文件，找到可恢复的所有图片、音频、视频、文档
 */
public class ScanRunnable extends BaseRunnable {
    /**
     * Receives progress after each stored find and after each non-matching file, and the final
     * result in onFinish; it may be null, in which case nothing is reported.
     */
    private ScanCallback callback;
    /**
     * Any value other than recoverAudio, recoverVideo or recoverWord is treated as an image scan
     * by both process and deleteRecoveredFiles.
     */
    private String scanType;
    /**
     * Raised once per record inserted by saveRecord, after the insert.
     */
    private int foundCount;
    /**
     * Raised for every regular file reached, before the size check, so files of zero or one byte
     * are counted too.
     */
    private int scannedCount;

    /**
     * Created only for the audio and video scans and reused for every file with reset between
     * files; it stays null for the other types and is released in onFinish.
     */
    private MediaPlayer mediaPlayer;

    public ScanRunnable(String scanType, ScanCallback cb) {
        this.scanType = scanType;
        this.callback = cb;
        scannedCount = 0;
        foundCount = 0;
    }

    @Override
    public void process() {
        // Old rows of this type are removed so the database holds only what this run finds.
        RecoverDao.getInstance(null).deleteByType(scanType);  //清除上次结果

        // Previously extracted copies of this type are removed before new ones are written into
        // the same directory.
        deleteRecoveredFiles();

        String scanPath = RecoverConstant.EXTERNAL_STORAGE_PATH;  //扫描路径
        if (TextUtils.equals(scanType, "recoverAudio")) {  //音频
            mediaPlayer = new MediaPlayer();
            scanAudioFiles(scanPath);
        } else if (TextUtils.equals(scanType, "recoverVideo")) {  //视频
            mediaPlayer = new MediaPlayer();
            scanVideoFiles(scanPath);
        } else if(TextUtils.equals(scanType, "recoverWord")) {  //文档
            scanWordFiles(scanPath);
        } else {  //图片
            scanImageFiles(scanPath);
        }
    }

    /**
     * When the directory is missing it is created and there is nothing to delete; otherwise only
     * files of the current type are removed, judged by extension (or by a non-empty document
     * suffix for recoverWord), so results of other scan types stay.
     */
    private void deleteRecoveredFiles() {
        File dir = new File(RecoverConstant.hiddenRecoverDir);
        if (!dir.exists()) {  //如果不存在，则新建目录
            dir.mkdirs();
            return;
        }

        // listFiles gives null when the directory cannot be read, which is treated like an empty
        // one.
        File files[] = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            waitIfPaused();
            checkStopped();

            if (TextUtils.equals(scanType, "recoverVideo")) {
                if (file.getName().endsWith(".mp4")) {
                    file.delete();
                }
            } else if (TextUtils.equals(scanType, "recoverAudio")) {
                if (file.getName().endsWith(".mp3")) {
                    file.delete();
                }
            } else if (TextUtils.equals(scanType, "recoverWord")) {
                if (!TextUtils.isEmpty(RecoverUtils.getDocumentSuffix(file.getName()))) {
                    file.delete();
                }
            } else {
                if (file.getName().endsWith(".jpg")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Walks a chain of records in a cache file, reading it in chunks of up to 50 MiB. Each record
     * starts with a 20-byte header whose bytes 12 to 15 give the record's start offset in the file
     * and bytes 16 to 19 its length, both little-endian because they are passed to bytesToInt in
     * reverse order. Each record that decodes as a JPEG is written out and recorded with the cache
     * file's modification time.
     */
    private void scanCacheFile(String path, long fileModified) {
        byte[] bytes = readFileBytes(path, 0);
        // Where the chunk in bytes starts in the file; header offsets are rebased by it.
        int readStart = 0;
        // The first header is read four bytes into the file.
        int headerOffset = 4;
        // Starts at -1 so the first image of this file gets index 0.
        int imageIndex = -1;
        while (bytes != null) {
            waitIfPaused();
            checkStopped();

            while (true) {
                // The walk needs the 20 header bytes past headerOffset inside the buffer; otherwise
                // it hands over to the chunk-boundary handling below.
                if (headerOffset + 20 >= bytes.length) {
                    break;
                } else {
                    waitIfPaused();
                    checkStopped();

                    // The file offset becomes a buffer offset by subtracting readStart, e.g. file
                    // offset 52428900 in the chunk read from 52428800 gives 100.
                    int recordStart = bytesToInt(bytes[headerOffset + 15], bytes[headerOffset + 14], bytes[headerOffset + 13], bytes[headerOffset + 12]) - readStart;
                    int recordLength = bytesToInt(bytes[headerOffset + 19], bytes[headerOffset + 18], bytes[headerOffset + 17], bytes[headerOffset + 16]);
                    // The next header follows this record's 20-byte header and body, e.g. start
                    // 100 and length 30000 put it at 30120; this moves even when the record is
                    // skipped or yields no image. A header that does not move forward (a zeroed
                    // region, or one pointing back) ends the walk of this file, which could never
                    // advance.
                    if (recordStart + 20 + recordLength <= headerOffset) {
                        return;
                    }
                    headerOffset = recordStart + 20 + recordLength;
                    // Records of zero length or of 500000 bytes or more are skipped; headerOffset
                    // has already moved past them. The copy spans the length plus 20 bytes from
                    // recordStart, and extractJpeg drops whatever precedes the JPEG start marker.
                    if (recordLength > 0 && recordLength < 500000) {
                        int totalLength = recordLength + 20;
                        byte[] recordBytes = new byte[totalLength];
                        // The record lies wholly in this buffer when the next header offset is
                        // inside it or at its end.
                        if (headerOffset <= bytes.length) {  //整包同一份文件中
                            System.arraycopy(bytes, recordStart, recordBytes, 0, totalLength);
                            byte[] jpegbytes = extractJpeg(recordBytes);
                            if (jpegbytes == null) {
                                // No image here; the walk goes on to the next header in the same
                                // buffer.
                                continue;
                            }
                            imageIndex++;
                            // The long timestamp and the counter are added numerically before the
                            // text is appended, so millis 5000 and imageIndex 2 give
                            // "5002recover.jpg".
                            String fileName = System.currentTimeMillis() + imageIndex + "recover.jpg";
                            String filePath = writeBytesToFile(jpegbytes, RecoverConstant.hiddenRecoverDir, fileName);
                            // Adding imageIndex keeps the time of each image from one cache file
                            // distinct.
                            saveRecord(filePath, fileModified + imageIndex, jpegbytes.length, "recoverImg", "0", filePath.substring(filePath.lastIndexOf("/") + 1));
                        } else {  //不在一份文件中
                            // The record runs past the end of this chunk: its head is copied now,
                            // the next chunk is read and the tail is taken from that chunk's
                            // start.
                            int firstLength = bytes.length - recordStart;
                            // Rebases the next header offset into the next chunk, e.g. buffer
                            // length 52428800 and offset 52430000 give 1200.
                            headerOffset -= bytes.length;
                            System.arraycopy(bytes, recordStart, recordBytes, 0, firstLength);
                            readStart += bytes.length;
                            bytes = readFileBytes(path, readStart);
                            // No more data; the outer check then ends the walk of this file.
                            if (bytes == null) {
                                break;
                            }
                            if (totalLength - firstLength > bytes.length) {
                                break;
                            }
                            System.arraycopy(bytes, 0, recordBytes, firstLength, totalLength - firstLength);
                            byte[] jpegbytes = extractJpeg(recordBytes);
                            if (jpegbytes == null) {
                                // The new chunk is now current, so the inner walk carries on in
                                // it.
                                continue;
                            }
                            imageIndex++;
                            String fileName = System.currentTimeMillis() + imageIndex + "recover.jpg";
                            String filePath = writeBytesToFile(jpegbytes, RecoverConstant.hiddenRecoverDir, fileName);
                            saveRecord(filePath, fileModified + imageIndex, jpegbytes.length, "recoverImg", "0", filePath.substring(filePath.lastIndexOf("/") + 1));
                        }
                    }
                }
            }
            // Reached when the inner walk left the buffer; a null buffer means the file has been
            // read to its end.
            if (bytes == null) {
                break;
            }

            // The next header straddles the chunk end: the bytes left after headerOffset are kept,
            // the next chunk is read and the header is completed from its start, e.g. a 1000-byte
            // buffer with headerOffset 990 carries 10 bytes and takes 10 more.
            byte[] carriedHeader = new byte[20];
            int carried = bytes.length - headerOffset;
            System.arraycopy(bytes, headerOffset, carriedHeader, 0, carried);
            readStart += bytes.length;
            bytes = readFileBytes(path, readStart);
            if (bytes == null) {
                break;
            }
            System.arraycopy(bytes, 0, carriedHeader, carried, carriedHeader.length - carried);

            // Rebased by the new readStart, as in the inner walk.
            int recordStart = bytesToInt(carriedHeader[15], carriedHeader[14], carriedHeader[13], carriedHeader[12]) - readStart;
            int recordLength = bytesToInt(carriedHeader[19], carriedHeader[18], carriedHeader[17], carriedHeader[16]);
            // The record begins with the carried header; the next header follows it, as above.
            headerOffset = recordStart + 20 + recordLength;
            byte[] recordBytes = new byte[recordLength + 20];
            System.arraycopy(carriedHeader, 0, recordBytes, 0, carried);
            // The rest of the record must lie in the new chunk; otherwise the walk of this file
            // ends.
            if (recordBytes.length - carried > bytes.length) {
                break;
            }
            System.arraycopy(bytes, 0, recordBytes, carried, recordBytes.length - carried);
            byte[] jpegbytes = extractJpeg(recordBytes);
            // After this the outer loop resumes the header walk in the new chunk from
            // headerOffset.
            if (jpegbytes != null) {
                imageIndex++;
                String fileName = System.currentTimeMillis() + imageIndex + "recover.jpg";
                String filePath = writeBytesToFile(jpegbytes, RecoverConstant.hiddenRecoverDir, fileName);
                saveRecord(filePath, fileModified + imageIndex, jpegbytes.length, "recoverImg", "0", filePath.substring(filePath.lastIndexOf("/") + 1));
            }
        }
    }

    /**
     * Reads at most 52428800 bytes (50 MiB) starting at startIndex, so scanCacheFile can step
     * through large files chunk by chunk.
     */
    private byte[] readFileBytes(String filePath, int startIndex) {
        // Null is returned for an empty path, a missing file, a directory, nothing left to read or
        // any exception while reading.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }

        byte[] result = null;
        FileInputStream inputStream = null;
        try {
            long fileLength = file.length();
            // Bytes left from startIndex, e.g. a 60 MiB file read from 50 MiB gives a 10 MiB
            // buffer. At the exact end the buffer is empty, read returns 0 and null results; past
            // the end the negative size throws and is caught, also giving null.
            long lastLength = fileLength - startIndex;
            inputStream = new FileInputStream(file);
            inputStream.skip(startIndex);
            byte[] data = lastLength > 50 * 1024 * 1024 ? new byte[50 * 1024 * 1024] : new byte[(int) lastLength];
            // A single read is made, so the buffer may be only partly filled; any positive count is
            // accepted.
            int readLength = inputStream.read(data, 0, data.length);
            if (readLength > 0) {
                result = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Finds the first JPEG start marker, copies everything from it to the end of the input, and
     * returns the copy only if it is at least 10000 bytes long and BitmapFactory can decode it.
     */
    private byte[] extractJpeg(byte[] in) {
        int index = 0;
        int indexEnd = 10000;
        //查找JPEG起始标记FFD8
        while (true) {
            int next = index + 1;
            if (next >= in.length) {
                return null;
            }
            // Signed Java bytes: -1 is 0xFF and -40 is 0xD8.
            if (in[index] == -1 && in[next] == -40) {
                break;
            }
            indexEnd--;
            // When no marker turns up, both exits give null: leaving at the last byte leaves a
            // one-byte remainder that fails the length check below.
            if (next + 1 >= in.length && indexEnd >= 0) {
                index = next;
                break;
            }
            index = next;
        }

        int len = in.length - index;
        // E.g. a 30000-byte input with the marker at 25000 leaves 5000 bytes and is rejected.
        if (len < 10000) {
            return null;
        }
        byte[] out = new byte[len];
        System.arraycopy(in, index, out, 0, len);
        Bitmap bitmap = BitmapFactory.decodeByteArray(out, 0, len);
        if (bitmap == null) {
            return null;
        } else {
            // The bitmap is only a validity check, so its memory is freed at once and the raw
            // bytes are returned.
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Combines four bytes with src0 as the most significant, e.g. 0x00, 0x00, 0x01, 0x2C give 300;
     * masking with 0xff stops negative bytes from sign-extending.
     */
    private int bytesToInt(byte src0, byte src1, byte src2, byte src3) {
        return (src0 & 0xff) << 24 |
                (src1 & 0xff) << 16 |
                (src2 & 0xff) << 8 |
                src3 & 0xff;
    }

    /**
     * Returns null when there are no bytes or the directory cannot be created; otherwise the
     * joined path of directory and name is returned.
     */
    private String writeBytesToFile(byte[] bytes, String savePath, String fileName) {
        if (bytes == null) {
            return null;
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            if(!dir.mkdirs()) {
                return null;
            }
        }

        String path = savePath + File.separator + fileName;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Builds a record marked as not yet recovered, inserts it, raises foundCount and passes both
     * counts and the record to the callback. The pause and stop check comes before the insert, so
     * a stop at this point leaves the record unsaved.
     */
    private void saveRecord(String path, long time, long size, String type, String duration, String name) {
        RecoverModel recoverModel = new RecoverModel();
        recoverModel.path = path;
        recoverModel.time = time;
        recoverModel.size = size;
        recoverModel.isRecover = false;
        recoverModel.type = type;
        recoverModel.name = name;
        recoverModel.duration = duration;

        waitIfPaused();
        checkStopped();

        RecoverDao.getInstance(null).insert(recoverModel);
        foundCount++;
        if (this.callback != null) {
            this.callback.progress(scannedCount, foundCount, recoverModel);
        }
    }

    /**
     * Turns seconds into hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours are not
     * wrapped at 24.
     */
    private String formatDuration(long totalSeconds) {
        long h = totalSeconds / 3600;
        long mod = totalSeconds % 3600;
        long s = mod % 60;
        long m = mod / 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * 遍历手机内部存储卡中的文件
     * 递归方法
     *
     * @param path 文件夹路径
     */
    private void scanAudioFiles(String path) {
        waitIfPaused();
        checkStopped();

        // Both recovery directories are skipped so copies this scan makes are not found again.
        if (TextUtils.equals(path, RecoverConstant.hiddenRecoverDir)) {
            return;
        }
        if (TextUtils.equals(path, RecoverConstant.recoverDir)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ++this.scannedCount;
            if (file.length() <= 1) {
                return;
            }
            // Only .mp3 files are measured; getDuration gives milliseconds.
            if (path.endsWith(".mp3")) {
                int duration = 0;
                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.reset();
                } catch (Exception e) {
                    // A failed file leaves the player in its error state; it is reset for the next.
                    mediaPlayer.reset();
                } //音频解析
                // Under one second, including the 0 left when preparing failed, the file is not
                // treated as a find.
                if (duration < 1000) {
                    return;
                }
                // Milliseconds become whole seconds before formatting, e.g. 125400 becomes 125 and
                // then 00:02:05.
                String durationStr = formatDuration(duration / 1000);
                // Adding foundCount to the timestamp keeps copy names apart when several files
                // are copied within the same millisecond.
                String copyPath = RecoverUtils.getRecoverFilePath("recoverAudio", System.currentTimeMillis() + foundCount, false);
                RecoverUtils.copyFile(path, copyPath);
                saveRecord(copyPath, file.lastModified(), file.length(), "recoverAudio", durationStr, copyPath.substring(copyPath.lastIndexOf("/") + 1));
            } else {
                // Files of other kinds still report progress, with a null record, so the scanned
                // count keeps moving.
                waitIfPaused();
                checkStopped();

                if (this.callback != null) {
                    this.callback.progress(scannedCount, foundCount, null);
                }
            }
        } else {
            // A null or empty listing ends this branch; otherwise every child is visited depth
            // first.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File child : files) {
                scanAudioFiles(child.getAbsolutePath());
            }
        }
    }

    /**
     * Works like scanAudioFiles, except that a file counts as a document when
     * RecoverUtils.getDocumentSuffix returns a non-empty suffix, and no duration is measured, so
     * every such file is copied.
     */
    private void scanWordFiles(String path) {
        waitIfPaused();
        checkStopped();

        if (TextUtils.equals(path, RecoverConstant.hiddenRecoverDir)) {
            return;
        }
        if (TextUtils.equals(path, RecoverConstant.recoverDir)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ++this.scannedCount;
            if (file.length() <= 1) {
                return;
            }
            String suffix = RecoverUtils.getDocumentSuffix(path);
            if (!TextUtils.isEmpty(suffix)) {
                // The found suffix is passed on so the copy keeps the document's extension.
                String copyPath = RecoverUtils.getRecoverFilePathWithSuffix("recoverWord", System.currentTimeMillis() + foundCount, false, suffix);
                RecoverUtils.copyFile(path, copyPath);
                saveRecord(copyPath, file.lastModified(), file.length(), "recoverWord", "0", copyPath.substring(copyPath.lastIndexOf("/") + 1));
            } else {
                waitIfPaused();
                checkStopped();

                if (this.callback != null) {
                    this.callback.progress(scannedCount, foundCount, null);
                }
            }
        } else {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File child : files) {
                scanWordFiles(child.getAbsolutePath());
            }
        }
    }

    /**
     * Works like scanAudioFiles but for .mp4 files, stored as recoverVideo with their formatted
     * duration.
     */
    private void scanVideoFiles(String path) {
        waitIfPaused();
        checkStopped();

        if (TextUtils.equals(path, RecoverConstant.hiddenRecoverDir)) {
            return;
        }
        if (TextUtils.equals(path, RecoverConstant.recoverDir)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ++this.scannedCount;
            if (file.length() <= 1) {
                return;
            }
            if (path.endsWith(".mp4")) {
                int duration = 0;
                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.reset();
                } catch (Exception e) {
                    mediaPlayer.reset();
                } //视频解析
                // Videos under one second, or ones the player could not prepare, are not recorded.
                if (duration < 1000) {
                    return;
                }

                String durationStr = formatDuration(duration / 1000);
                String copyPath = RecoverUtils.getRecoverFilePath("recoverVideo", System.currentTimeMillis() + foundCount, false);
                RecoverUtils.copyFile(path, copyPath);
                saveRecord(copyPath, file.lastModified(), file.length(), "recoverVideo", durationStr, copyPath.substring(copyPath.lastIndexOf("/") + 1));
            } else {
                waitIfPaused();
                checkStopped();

                if (this.callback != null) {
                    this.callback.progress(scannedCount, foundCount, null);
                }
            }
        } else {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File child : files) {
                scanVideoFiles(child.getAbsolutePath());
            }
        }
    }

    /**
     * 遍历手机内部存储卡中的文件
     * 递归方法
     *
     * @param path 文件夹路径
     */
    private void scanImageFiles(String path) {
        waitIfPaused();
        checkStopped();

        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ++this.scannedCount;
            if (file.length() <= 1) {
                return;
            }
            // A file matching the cache name is walked for many embedded images; an exception
            // while walking it is printed and the scan goes on with the next entry.
            if (path.endsWith(RecoverConstant.CACHE_FILE_NAME)) {
                try {
                    scanCacheFile(path, file.lastModified());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (path.endsWith(RecoverConstant.FILE_SUFFIX)) {
                try {
                    long fileModifyTime = file.lastModified();
                    byte[] bytes = readFileBytes(path, 0);
                    if (bytes == null) {
                        return;
                    }
                    byte[] jpegbytes = extractJpeg(bytes);
                    if (jpegbytes == null) {
                        return;
                    }
                    // The name is the current time alone, since at most one image comes from each
                    // such file.
                    String fileName = System.currentTimeMillis() + "recover.jpg";
                    String filePath = writeBytesToFile(jpegbytes, RecoverConstant.hiddenRecoverDir, fileName);
                    saveRecord(filePath, fileModifyTime, jpegbytes.length, "recoverImg", "0", filePath.substring(filePath.lastIndexOf("/") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                waitIfPaused();
                checkStopped();

                if (this.callback != null) {
                    this.callback.progress(scannedCount, foundCount, null);
                }
            }
        } else {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File child : files) {
                scanImageFiles(child.getAbsolutePath());
            }
        }
    }

    /**
     * Runs after the scan; the player is released and cleared so it cannot be used again.
     */
    @Override
    public void onFinish() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (this.callback != null) {
            // The first argument is true only when neither the stopped nor the paused flag is set.
            this.callback.complete(!stopped && !paused, scannedCount, foundCount);
        }
    }
}
