/*
 * Wraps runtime permission requests so that each method asks for the permissions one feature needs
 * and, once they are granted, starts that feature. The features are the Matisse media picker from
 * an Activity or a Fragment, the system camera writing into a given file, and the scan screen; for
 * phone state and storage nothing further is started. Every method follows the same
 * PermissionUtils flow: a rationale dialog that re-requests only on its positive button, then a
 * FullCallback whose onDenied shows a dialog offering the app's settings page. All dialogs are
 * non-cancelable, so the user must press a button. The single static field carries the storage
 * result back to requestStoragePermission.
 */
package com.pelravan.zaly.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckScanActivity;
import com.pelravan.zaly.db.model.Site;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 应用请求权限的类
 */
public class PermissionRequester {
    /**
     * Written only by requestStoragePermission's callbacks and read back by that method. It starts
     * false and keeps the last outcome between calls.
     */
    static boolean permissionGranted = false;

    /**
     * 获取存储空间外加相机读写权限
     */
    public static void requestMatisse(final Activity activity, final Set<MimeType> mimeTypes, final int requestCode) {
        // Storage write and camera are asked for in one request, matching the picker's capture
        // option set below. onGranted runs only when both are granted.
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    // Called by PermissionUtils when a rationale should be shown first; the
                    // request continues only if shouldRequest.again(true) is called from the
                    // dialog.
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {
                        new MaterialDialog.Builder(activity)
                                .content(activity.getString(R.string.duck_dialog_request_permiss_file))
                                .positiveText(activity.getString(R.string.duck_dialog_ensure))
                                .negativeText(activity.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Only the positive button calls again(true); the negative
                                        // button just dismisses the dialog and makes no further
                                        // request.
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        // The dialog is dismissed after either button, and
                                        // cancelable(false) below stops a back press or an outside
                                        // tap from closing it without a choice.
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            // On a full grant, opens the Matisse picker limited to the given MIME types with at
            // most one selectable item. The picker also offers a camera entry that saves through
            // the app's FileProvider authority, and the chosen item comes back in the activity's
            // onActivityResult under requestCode.
            @Override
            public void onGranted(List<String> permissionsGranted) {
                //激活matisse 选择器
                Matisse.from(activity)
                        .choose(mimeTypes)//mime types
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.duck.oem.fileprovider"))
                        .theme(R.style.MatisseDuck)
                        .maxSelectable(1)
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCode);
            }

            // Reached when either of the two permissions is missing, whether it was denied once or
            // forever; both cases show the same dialog.
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                new MaterialDialog.Builder(activity)
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(activity.getString(R.string.duck_dialog_ensure))
                        .negativeText(activity.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The positive button opens the app's system settings page so the
                                // user can grant the permission by hand. Nothing re-checks the
                                // permission after returning from settings.
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();
            }
        }).request();
    }


    /**
     * Fragment variant of the method above. It uses the same two permissions and picker options,
     * but the picker starts from the fragment so the result arrives in the fragment's
     * onActivityResult, and the dialogs are built on the host activity.
     */
    public static void requestMatisse(final Fragment fragment, final Set<MimeType> mimeTypes, final int requestCode) {
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {
                        // fragment.getActivity() is the dialog context, so the fragment must be
                        // attached to its activity when the rationale or denial dialog is shown.
                        new MaterialDialog.Builder(fragment.getActivity())
                                .content(fragment.getString(R.string.duck_dialog_request_permiss_file))
                                .positiveText(fragment.getString(R.string.duck_dialog_ensure))
                                .negativeText(fragment.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            // Same picker setup as the Activity overload; only the object the request starts from
            // differs, which decides where the result is delivered.
            @Override
            public void onGranted(List<String> permissionsGranted) {
                //激活matisse 选择器
                Matisse.from(fragment)
                        .choose(mimeTypes)//mime types
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.duck.oem.fileprovider"))
                        .theme(R.style.MatisseDuck)
                        .maxSelectable(1)
                        .gridExpectedSize(fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCode);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // The denial dialog is built on the host activity, while the settings page is
                // opened through PermissionUtils without needing the fragment.
                new MaterialDialog.Builder(fragment.getActivity())
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(fragment.getString(R.string.duck_dialog_ensure))
                        .negativeText(fragment.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();
            }
        }).request();
    }

    /**
     * 激活 SD 卡存储权限获取相机拍摄的照片
     *
     * @param activity 当前激活上下文
     * @param file     照片文件存储路径
     */
    public static void requestCameraCapture(final Activity activity, final File file) {
        // Asks for storage and camera before handing the photo file to the system camera, and uses
        // its own rationale string resource.
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {
                        new MaterialDialog.Builder(activity)
                                .content(activity.getString(R.string.duck_dialog_request_permiss_file_and_photo))
                                .positiveText(activity.getString(R.string.duck_dialog_ensure))
                                .negativeText(activity.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Builds the standard image-capture intent. file is the target path the caller
                // chooses, and the caller reads the photo from it after the result arrives.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Creates any missing parent directories so the camera app has a directory to
                // write the photo into.
                file.getParentFile().mkdirs();
                // Converts the file into a content URI for other apps. getUriForFile throws
                // IllegalArgumentException when the file lies outside the paths configured for
                // that authority.
                Uri uri = FileProvider.getUriForFile(activity, "com.duck.oem.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // EXTRA_OUTPUT makes the camera write the full-size image to that URI instead of
                // returning only a small bitmap in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 202 is fixed here, so the calling activity's onActivityResult must
                // check for 202 and then read the image from file.
                activity.startActivityForResult(intent, 202);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                new MaterialDialog.Builder(activity)
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(activity.getString(R.string.duck_dialog_ensure))
                        .negativeText(activity.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();
            }
        }).request();

    }

    /**
     * 请求获取相机，开启摄像头，扫码操作
     *
     * @param activity 当前上下文
     * @param site     传给扫码页面的站点
     */
    public static void requestScan(final Activity activity, final Site site) {
        // Only the camera permission is needed before opening the scan screen.
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {

                        // Camera-only rationale dialog using a string resource specific to
                        // scanning; its positive button re-requests as in the other methods.
                        new MaterialDialog.Builder(activity)
                                .content(activity.getString(R.string.duck_dialog_request_permiss_camera_with_scan))
                                .positiveText(activity.getString(R.string.duck_dialog_ensure))
                                .negativeText(activity.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // On a grant, opens DuckScanActivity with site passed as the "key_site" extra. For
                // that putExtra call to compile, Site has to be a type an Intent extra can carry.
                Intent mIntent = new Intent(activity, DuckScanActivity.class);
                mIntent.putExtra("key_site", site);
                activity.startActivity(mIntent);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                new MaterialDialog.Builder(activity)
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(activity.getString(R.string.duck_dialog_ensure))
                        .negativeText(activity.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();
            }
        }).request();
    }

    /**
     * Requests READ_PHONE_STATE and starts nothing when it is granted. Callers that need the
     * permission must check it themselves afterwards.
     */
    public static void requestPhoneState(final Activity activity) {
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {
                        new MaterialDialog.Builder(activity)
                                .content(activity.getString(R.string.duck_dialog_request_permiss_phone_state))
                                .positiveText(activity.getString(R.string.duck_dialog_ensure))
                                .negativeText(activity.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                new MaterialDialog.Builder(activity)
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(activity.getString(R.string.duck_dialog_ensure))
                        .negativeText(activity.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();
            }
        }).request();
    }


    /**
     * Requests storage write permission and returns permissionGranted as it stands once request()
     * has returned. The callbacks below set that field when the outcome is delivered, so the
     * returned value is whatever they have stored by then.
     */
    public static boolean requestStoragePermission(final Context context) {

        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity transActivity, final ShouldRequest shouldRequest) {
                        // The dialogs are built on the passed Context. Showing a dialog window
                        // needs an Activity context, so callers must pass one.
                        new MaterialDialog.Builder(context)
                                .content(context.getString(R.string.duck_dialog_request_permiss_file))
                                .positiveText(context.getString(R.string.duck_dialog_ensure))
                                .negativeText(context.getString(R.string.duck_dialog_cancel))
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            shouldRequest.again(true);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false).show();
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The stored value is seen by this call's return and by any later call of
                // requestStoragePermission.
                permissionGranted = true;
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Set to false before the dialog is built, so the method reports false after a
                // denial.
                permissionGranted = false;
                new MaterialDialog.Builder(context)
                        .content(R.string.duck_dialog_reject_permiss_dialog_notice)
                        .positiveText(context.getString(R.string.duck_dialog_ensure))
                        .negativeText(context.getString(R.string.duck_dialog_cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    //用户单机了取消，不再搞事情
                                    dialog.dismiss();
                                }
                            }
                        })
                        .cancelable(false).show();

            }
        }).request();

        return permissionGranted;
    }


}
