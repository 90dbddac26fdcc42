/*
 * Builds the paths the recovery engine writes and copies files to them. A path is the id plus an
 * extension, taken from a document suffix or else from the recovery type, under one of two
 * RecoverConstant folders.
 */
package com.jt.recover.util;

import android.text.TextUtils;

import com.jt.recover.constant.RecoverConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the recovery engine: copies and the names of the copies.
 */
public class RecoverUtils {

    /**
     * Checked in this order against a lower-cased path; the dot before each suffix keeps "doc"
     * from matching ".docx".
     */
    private static final String[] DOCUMENT_SUFFIXES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};

    /**
     * Copies the file, making the target's folder first. Errors are printed, as elsewhere in the
     * engine.
     */
    public static void copyFile(String from, String to) {
        File target = new File(to);
        File dir = target.getParentFile();
        // The result of mkdirs is not checked; a folder that cannot be made shows up as an
        // IOException when the target opens.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The source opens first, so a missing source never creates the target. An error mid-copy
        // leaves a partial target, and both streams are closed either way.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A path named by id, in recoverDir for a recovery the user asked for, or in hiddenRecoverDir
     * for the copies a scan keeps, ending in the type's extension.
     */
    public static String getRecoverFilePath(String type, long id, boolean recovered) {
        return getRecoverFilePathWithSuffix(type, id, recovered, "");
    }

    /**
     * As getRecoverFilePath, ending in the document's suffix (e.g. "docx"); an empty suffix gives
     * the type's extension.
     */
    public static String getRecoverFilePathWithSuffix(String type, long id, boolean recovered, String suffix) {
        String dir = recovered ? RecoverConstant.recoverDir : RecoverConstant.hiddenRecoverDir;
        // For example, type "recoverImg", id 42, recovered true and no suffix give recoverDir +
        // "/42.jpg", while suffix "docx" gives "/42.docx".
        String extension = TextUtils.isEmpty(suffix) ? getTypeExtension(type) : "." + suffix;
        return dir + File.separator + id + extension;
    }

    /**
     * The suffix of a Word, Excel, PowerPoint or PDF file, without the dot; empty for any other
     * path.
     */
    public static String getDocumentSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Locale.ROOT keeps lower-casing independent of the device language, so "Report.DOCX"
        // gives "docx".
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : DOCUMENT_SUFFIXES) {
            if (lower.endsWith("." + suffix)) {
                return suffix;
            }
        }
        return "";
    }

    private static String getTypeExtension(String type) {
        if (TextUtils.equals(type, "recoverImg")) {
            return ".jpg";
        } else if (TextUtils.equals(type, "recoverAudio")) {
            return ".mp3";
        } else if (TextUtils.equals(type, "recoverVideo")) {
            return ".mp4";
        }
        // Any other type gets no extension, so the path ends in the bare id.
        return "";
    }
}
