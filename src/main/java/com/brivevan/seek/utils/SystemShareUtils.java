/*
 * Launches Android share intents for text and images, either through the system chooser
 * (shareText, shareImage) or aimed at fixed QQ, QZone and WeChat activities. The targeted methods
 * first call isAppInstalled, which maps a share id to a package through getPackageNameForShareType
 * and scans the installed packages. Every image path checks that the file exists, inserts it into
 * the MediaStore images collection, and sends the returned URI as EXTRA_STREAM. The two generic
 * methods also require a network connection and start the chooser with REQUEST_CODE_SHARE, so the
 * calling activity can match the result in onActivityResult. Failures are reported to the user as
 * toasts rather than exceptions.
 */
package com.brivevan.seek.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dzm.liblibrary.internet.NetWorkUtils;
import com.brivevan.seek.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class SystemShareUtils {
    /**
     * 微信包名
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * QQ包名
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * 判断手机是否安装某个APP
     *
     * @param context      上下文
     * @param shareGroupId 第三方 Id ，值是固定的
     * @return 如果对应应用已安装，返回true
     */
    private static boolean isAppInstalled(Context context, String shareGroupId) {
        final PackageManager packageManager = context.getPackageManager();
        // A flags value of 0 asks only for basic package info, which is enough because only
        // packageName is compared in the loop below.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // A null list is treated the same as "not installed", so the callers show their install
        // prompt.
        if (installedPackages == null) {
            return false;
        }
        // The id must be non-null, because a switch on a null String throws NullPointerException.
        String packageName = getPackageNameForShareType(shareGroupId);
        // Unknown ids map to an empty name and are reported as not installed instead of matching
        // anything.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Linear scan with exact string equality, so for example "com.tencent.mm" does not match
        // "com.tencent.mm.plugin".
        for (PackageInfo info : installedPackages) {
            if (TextUtils.equals(info.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据第三方ID去获取相应的第三方包名
     *
     * @param shareGroupId 第三方 Id ，值是固定的
     * @return 相应的包名
     */
    private static String getPackageNameForShareType(String shareGroupId) {
        // SHARE_WX and SHARE_WX_FRIEND_CIRCLE both resolve to the WeChat package, so a single
        // installed check covers both chat and moments sharing.
        switch (shareGroupId) {
            case SHARE_WX:
            case SHARE_WX_FRIEND_CIRCLE:
                return WECHAT_PACKAGE;
            case SHARE_QQ:
                return QQ_PACKAGE;
            case SHARE_QQ_ZONE:
                return QZONE_PACKAGE;
            default:
                return "";
        }
    }


    /**
     * 分享文本，如果文本为空，则不做任何处理。
     *
     * @param activity 上下文
     * @param shareStr 分享的文本
     * @return 是否能分享
     */
    public static boolean shareText(AppCompatActivity activity, String shareStr) {
        // A null activity or empty text returns false without a toast, so the caller cannot tell
        // this case apart from the offline case.
        if (!TextUtils.isEmpty(shareStr) && activity != null) {

            // Connectivity is checked before any intent is built; when offline the user sees a
            // toast and the method reports false.
            if (!NetWorkUtils.isConnected()) {
                Utils.showToast(activity, "请确定您的网络情况");
                return false;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The app name from resources becomes the subject, and the caller's text becomes the
            // body.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);

            // createChooser makes the picker appear every time instead of reusing a default
            // handler, and REQUEST_CODE_SHARE tags the result for the caller.
            activity.startActivityForResult(Intent.createChooser(shareIntent, "分享"), REQUEST_CODE_SHARE);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享图片，如果图片不存在，则提示并返回 false。
     *
     * @param activity      上下文
     * @param imgFileString 图片路径
     * @return 是否能分享
     */
    public static boolean shareImage(AppCompatActivity activity, String imgFileString) {
        // Same guard as shareText: an empty path or null activity returns false silently.
        if (!TextUtils.isEmpty(imgFileString) && activity != null) {

            if (!NetWorkUtils.isConnected()) {
                Utils.showToast(activity, "请确定您的网络情况");
                return false;
            }

            File imageFile = new File(imgFileString);
            // The existence check comes before the MediaStore insert, so a bad path gets the
            // specific "file missing" toast rather than the generic failure.
            if (!imageFile.exists()) {
                Utils.showToast(activity, "文件不存在");
                return false;
            }

            String imageUri = null;
            try {
                // insertImage adds the file to the shared images collection and returns the new
                // entry's URI as a String, or null if the insert fails.
                imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        imgFileString, imageFile.getName(), "你对图片的描述");
            } catch (FileNotFoundException e) {
                // A FileNotFoundException only logs and leaves imageUri null, so the emptiness
                // check below handles both kinds of failure.
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageUri)) {
                Utils.showToast(activity, "分享失败");
                return false;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed to JPEG whatever the file's real format is.
            shareIntent.setType("image/jpeg");

            // Uri.parse turns the string from insertImage back into a content Uri that receiving
            // apps can read.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));

            activity.startActivityForResult(Intent.createChooser(shareIntent, "分享"), REQUEST_CODE_SHARE);

            return true;
        } else {
            return false;
        }
    }

    /**
     * QQ 分享标识号
     */
    public static final String SHARE_QQ = "share_qq";
    /**
     * 分享 request Code
     */
    public static final int REQUEST_CODE_SHARE = 11011;
    /**
     * WeChat 分享标识号
     */
    public static final String SHARE_WX = "share_wx";
    /**
     * moments 分享标识号
     * <p>PS: moments , 微信朋友圈</p>
     */
    public static final String SHARE_WX_FRIEND_CIRCLE = "share_wx_friend_circle";
    /**
     * QQ 空间包名
     */
    private static final String QZONE_PACKAGE = "com.qzone";
    /**
     * QQ Zone 分享标识号
     */
    public static final String SHARE_QQ_ZONE = "share_qq_zone";

    /**
     * QQ 直接分享图片
     *
     * @param context      上下文
     * @param imgFileString 图片路径
     */
    public static void shareImageToQq(Context context, String imgFileString) {
        // Unlike shareImage, there is no connectivity check here; a missing QQ app leads straight
        // to the install toast.
        if (isAppInstalled(context, SHARE_QQ)) {
            File imageFile = new File(imgFileString);
            if (!imageFile.exists()) {
                Utils.showToast(context, "文件不存在");
                return;
            }
            Intent intent = new Intent();//创建Intent对象
            String imageUri = null;
            try {
                // Same insert-then-check sequence as shareImage: a null or exception result ends
                // with the failure toast.
                imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFileString, imageFile.getName(), "你对图片的描述");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageUri)) {
                Utils.showToast(context, "分享失败");
                return;
            }
            intent.setAction(Intent.ACTION_SEND);
            //通过Intent传递图片Uri
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            //在新任务中启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_ACTIVITY_NEW_TASK is set above because context need not be an Activity.
            // Starting an activity from a non-Activity context requires that flag, so the chooser
            // that is started carries it too.
            intent.setType("image/*");

            // The explicit component pins the intent to QQ's JumpActivity instead of letting every
            // app that can receive images answer it.
            intent.setComponent(new ComponentName(QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity"));
            context.startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Utils.showToast(context,"请先安装QQ客户端");
        }
    }

    /**
     * QQ 分享图片到QQ 空间
     *
     * @param context   上下文
     * @param imgFileString 图片路径
     */
    public static void shareImageToQzone(Context context, String imgFileString) {
        // Installation is checked against the separate QZone package, not the QQ package.
        if (isAppInstalled(context, SHARE_QQ_ZONE)) {
            File imageFile = new File(imgFileString);
            if (!imageFile.exists()) {
                Utils.showToast(context, "文件不存在");
                return;
            }
            Intent intent = new Intent();//创建Intent对象
            String imageUri = null;
            try {
                imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFileString, imageFile.getName(), "你对图片的描述");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageUri)) {
                Utils.showToast(context, "分享失败");
                return;
            }
            //指定由QQ空间的发表界面接收
            intent.setComponent(new ComponentName(QZONE_PACKAGE, "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));

            // The receiving activity was pinned by the explicit component set just above.
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            //通过Intent传递图片Uri
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));

            // Started directly, with no chooser and no FLAG_ACTIVITY_NEW_TASK, so context has to
            // be an Activity for this launch to succeed.
            context.startActivity(intent);
        } else {
            Utils.showToast(context,"请先安装QQ空间客户端");
        }
    }

    /**
     * wechat 分享的图片会调用微信
     *
     * @param context   上下文
     * @param imgFileString 图片路径
     */
    public static void shareImageToWechat(Context context, String imgFileString) {
        // The WeChat check uses the same package as the moments check, so both image methods
        // behave the same when WeChat is missing.
        if (isAppInstalled(context, SHARE_WX)) {
            File imageFile = new File(imgFileString);
            if (!imageFile.exists()) {
                Utils.showToast(context, "文件不存在");
                return;
            }

            String imageUri = null;
            try {
                imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFileString, imageFile.getName(), "你对图片的描述");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageUri)) {
                Utils.showToast(context, "分享失败");
                return;
            }

            Intent intent = new Intent();//创建Intent对象
            // The explicit component sends the image to WeChat's ShareImgUI activity.
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));

            intent.setAction(Intent.ACTION_SEND);
            //设置Intent分享的类型，如文字  图片等
            intent.setType("image/jpeg");
            //通过Intent传递图片Uri
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));

            // As in shareImageToQzone, no FLAG_ACTIVITY_NEW_TASK is added, so context has to be an
            // Activity.
            context.startActivity(Intent.createChooser(intent, "分享图片"));
        } else {
            Utils.showToast(context,"请先安装微信客户端");
        }
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param context   上下文
     * @param imgFileString 图片路径
     */
    public static void shareImageToWechatMoments(Context context, String imgFileString) {
        // Follows the same steps as shareImageToWechat and differs only in the target activity.
        if (isAppInstalled(context, SHARE_WX_FRIEND_CIRCLE)) {
            File imageFile = new File(imgFileString);
            if (!imageFile.exists()) {
                Utils.showToast(context, "文件不存在");
                return;
            }
            String imageUri = null;
            try {
                imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFileString, imageFile.getName(), "你对图片的描述");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageUri)) {
                Utils.showToast(context, "分享失败");
                return;
            }
            Intent intent = new Intent();//创建Intent对象
            // ShareToTimeLineUI is the component pinned for this method, whereas
            // shareImageToWechat pins ShareImgUI.
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));

            intent.setAction(Intent.ACTION_SEND);
            //通过Intent传递图片Uri
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            //设置Intent分享的类型，如文字  图片等
            intent.setType("image/jpeg");
            context.startActivity(Intent.createChooser(intent, "分享图片"));
        } else {
            Utils.showToast(context,"请先安装微信客户端");
        }
    }

    /**
     * 直接分享文本到QQ
     *
     * @param context 上下文
     * @param content 分享的内容
     */
    public static void shareTextToQq(Context context, String content) {
        // There is no empty-content check; whatever string is passed goes into EXTRA_TEXT
        // unchanged.
        if (isAppInstalled(context, SHARE_QQ)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // FLAG_ACTIVITY_NEW_TASK lets this direct launch work from a non-Activity context such
            // as an Application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //直接分享文字
            intent.setComponent(new ComponentName(QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity"));
            // Started without a chooser, so QQ opens directly once installed.
            context.startActivity(intent);
        } else {
            Utils.showToast(context,"请先安装QQ客户端");
        }
    }

    /**
     * 直接将文本信息分享到微信
     *
     * @param context 上下文
     * @param moment  分享的内容
     */
    public static void shareTextToWechatMoments(Context context, String moment) {
        // The text goes in EXTRA_TEXT with no MIME type set, and NEW_TASK allows launching from
        // any Context.
        if (isAppInstalled(context, SHARE_WX_FRIEND_CIRCLE)) {
            // 直接分享文字
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, moment);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Utils.showToast(context,"请先安装微信客户端");
        }
    }

}
