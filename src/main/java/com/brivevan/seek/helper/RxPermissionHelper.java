/*
 * Asks for runtime permissions after showing a custom explanation dialog, and reports one boolean
 * through PermissionCallback. attach must be called first with a FragmentActivity; until then, or
 * once that activity is collected, requests report false. Permissions that are already granted
 * report true with no dialog. Otherwise storage and camera permissions are grouped into labelled
 * rows. Confirming runs the RxPermissions request, and cancelling reports false.
 */
package com.brivevan.seek.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzm.liblibrary.ui.permission.PermissionCallback;
import com.dzm.liblibrary.ui.permission.PermissionsChecker;
import com.dzm.liblibrary.ui.permission.PermissonView;
import com.brivevan.seek.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RxPermissionHelper implements PermissonView {

    /**
     * Held weakly so this helper does not keep a finished activity reachable.
     */
    private WeakReference<Activity> activityRef;
    private RxPermissions permissions;

    @Override
    public void attach(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException here.
        this.permissions = new RxPermissions((FragmentActivity) activity);
    }

    @Override
    public boolean hasPermissions(String...permissions) {
        // Counts as granted only when PermissionsChecker reports no denied permission.
        return PermissionsChecker.getDeniedPermissions(permissions).isEmpty();
    }

    @Override
    public void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        if (this.activityRef == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        final Activity activity = activityRef.get();
        if (null == activity) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // Maps permissions to display groups. Read and write storage share one label and
        // duplicates are skipped, so READ, WRITE and CAMERA give two rows, and other permissions
        // add none. The labels are also the keys showPermissionDialog matches to choose each
        // message, so both places must use identical strings.
        List<String> groups = new ArrayList<String>();
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!groups.contains("存储权限")) {
                    groups.add("存储权限");
                }
            } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                if (!groups.contains("相机权限")) {
                    groups.add("相机权限");
                }
            }
        }

        showPermissionDialog(activity, groups, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxPermissions emits one Boolean for the whole array, true only when every
                // permission is granted.
                RxPermissionHelper.this.permissions.request(permissions).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (null != callback) {
                            callback.onResult(granted);
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Left empty; results arrive through the RxPermissions subscription in requestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * With no groups there is nothing to explain, so confirm runs at once with a null view and the
     * request follows without a dialog. Otherwise the dialog cannot be cancelled by back or an
     * outside touch, so it closes only through its two buttons and exactly one listener runs.
     */
    private void showPermissionDialog(Activity activity, List<String> tips, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        if (tips == null || tips.size() == 0) {
            confirmListener.onClick(null);
        } else {
            final Dialog dialog = new Dialog(activity, R.style.MaterialDesignDialog);
            dialog.setContentView(R.layout.dlg_permission);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            TextView tvEnsure = dialog.findViewById(R.id.tv_ensure);
            LinearLayout permissionContainer = dialog.findViewById(R.id.layout_permission);

            // One inflated row per group, with the label as title and its explanation as body. An
            // unknown label shows itself as the message.
            for (String tip : tips) {
                String msg = tip;
                if (TextUtils.equals(tip, "存储权限")) {
                    msg = "该权限要获取软件内文件的读、写权限，以保证此软件内的功能可正常使用，若您不想使用该功能，您可以拒绝申请。需要使用此权限的功能有视频剪辑等功能。";
                } else if (TextUtils.equals(tip, "相机权限")) {
                    msg = "为获取照片消息发现好友，我们需要打开摄像头（用于OCR识别、实名认证）、获取文件读、写权限，若您不想使用该功能，您可以拒绝申请。拒绝该权限，不影响除联系客服外其他功能的使用。";
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.dlg_view_permission, null);
                ((TextView) view.findViewById(R.id.tvTitle)).setText(tip);
                ((TextView) view.findViewById(R.id.tvMsg)).setText(msg);
                permissionContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            tvEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmListener.onClick(v);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelListener.onClick(v);
                }
            });
            dialog.show();
        }
    }
}
