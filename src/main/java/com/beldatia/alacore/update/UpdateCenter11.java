/*
 * Checks a remote service for a newer app version and, when one exists, downloads and installs its
 * APK. Calls from onApplicationStart or checkUpdate go through getUpdateInfo, whose callback saves
 * the new version's details. The callback then starts a silent download or shows dialogs that lead
 * to a foreground download with a progress bar or a background one. Each download runs on a worker
 * thread. That thread writes to a temporary file, reports progress through MyHandler and, at the
 * end, launches the installer and kills the process. The fields updating, interceptFlag, progress
 * and apkFile are shared between the caller, the worker thread and the handler.
 */
package com.beldatia.alacore.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.beldatia.alacore.R;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.UpdateEntity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.ui.UpdateListUI;
import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.util.UpdateUtils;
import com.beldatia.alacore.view.HorizontalProgressBarWithNumber;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class UpdateCenter11 {

    /**
     * Message codes understood by MyHandler: DOWN_UPDATE refreshes the bar, DOWN_FINISH starts
     * installation.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_FINISH = 2;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateCenter11 manager;
    /**
     * Activity from the most recent onApplicationStart or checkUpdate call; the progress dialog
     * and its forced-cancel exit use it.
     */
    private Activity context;
    /**
     * True from the start of a download until the worker's finally block or a failure path clears
     * it; while true, a new check only shows a toast.
     */
    private boolean updating = false;
    /**
     * Reset to false at every download start and checked by the download loop after each written
     * chunk.
     */
    private boolean interceptFlag = false;//用户取消下载
    private AlertDialog progressDialog;
    private File apkFile;
    private HorizontalProgressBarWithNumber mProgress;
    /**
     * Percentage written by the download thread and read by MyHandler when it refreshes the bar.
     */
    private int progress = 0;
    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the first
     * getInstance call must happen on a thread that has one.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Filled and saved in getUpdateInfo; dialog-triggered downloads take the APK URL from here,
     * and getVersionName reads its stored version.
     */
    private NewestVersionInfo versionInfo = new NewestVersionInfo();

    private UpdateCenter11() {
    }

    public static UpdateCenter11 getInstance() {
        if (manager == null) {
            manager = new UpdateCenter11();
        }
        return manager;
    }

    /**
     * 应用程序启动时在后台检查升级。
     *
     * @param activity
     */
    public void onApplicationStart(Activity activity) {
        // Background check: no waiting dialog, no toast when already up to date, and skipped
        // entirely while a download is running.
        context = activity;
        if (!updating) {
            getUpdateInfo(activity, false, null);
        }
    }

    /**
     * 点击更新检查更新。
     *
     * @param activity
     */
    public void checkUpdate(Activity activity, boolean foreground) {
        // With foreground true, a non-cancelable waiting dialog is shown and passed on so the
        // result callback can dismiss it.
        context = activity;
        if (updating) {
            MiscUtils.showMessageToast("正在下载更新，请稍侯...");
        } else if (foreground) {
            ProgressDialog pd = UIUtils.showWaiting(activity, "正在检查更新，请稍侯...");
            pd.setCancelable(false);
            pd.show();
            getUpdateInfo(activity, foreground, pd);
        } else {
            getUpdateInfo(activity, foreground, null);
        }
    }

    /**
     * 显示下载进度.
     *
     * @param info
     */
    private void showDownloadProgressDialog(final UpdateEntity.NewestVersionEntity info) {
        // Sets mProgress before the download starts, because MyHandler writes to it on every
        // DOWN_UPDATE. For forced updates the dialog cannot be dismissed with the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("更新进度");

        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.ala__update_progress, null);
        mProgress = (HorizontalProgressBarWithNumber) v.findViewById(R.id.progress);
        builder.setView(v);

        if (info.getIsForce() == 1) {
            builder.setCancelable(false);
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The worker thread sees this after its current chunk and leaves the loop without
                // installing; for a forced update the process is then killed.
                interceptFlag = true;
                // 如果是强制升级则点取消后,直接退出。
                if (info.getIsForce() == 1) {
                    finishApplication(context);
                }
            }
        });

        progressDialog = builder.show();

        try {
            // foreground true makes the worker post DOWN_UPDATE and DOWN_FINISH so the bar moves
            // and installation goes through the handler.
            downloadByHttpUrlConnection(versionInfo.getApkUrl(), true);
        } catch (IOException e) {
            e.printStackTrace();
            MiscUtils.showMessageToast("更新失败");
        }

    }

    /**
     * 获取升级信息
     */
    private void getUpdateInfo(final Activity activity, final boolean foreground, final ProgressDialog pd) {
        // The response callback decides among silent download, prompt dialog or a toast; pd is
        // dismissed first on both success and failure.
        UpdateManager updateManager = UpdateUtils.getUpdateManagerImpl(activity);
        updateManager.requestListUpdate(UpdateUtils.getUpdateParams(), new UpdateListUI() {
                    @Override
                    public void onSuccess(UpdateEntity response) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        final UpdateEntity.NewestVersionEntity versionEntity = response.getNewestVersion();
                        String myVersionCode = InfoUtils.getVersionCode();
                        // Remote integer code against the installed code parsed from a string,
                        // e.g. remote 12 against "11" means a newer version.
                        if (versionEntity.getVersionCode() > (Integer.valueOf(myVersionCode))) {
                            // 有新版本
                            // 保存升级信息
                            versionInfo.setApkUrl(versionEntity.getApkUrl());
                            versionInfo.setIsForce(versionEntity.getIsForce());
                            versionInfo.setIsSilence(versionEntity.getIsSilence());
                            versionInfo.setVersionDesc(versionEntity.getVersionDesc());
                            // Saved before choosing a path, so later dialog clicks can read the
                            // URL from versionInfo.
                            versionInfo.save();
                            // Silent download happens only on Wi-Fi, for a non-forced update,
                            // during a background check; a forced update on Wi-Fi still goes to
                            // the dialog.
                            if ("WIFI".equals(MiscUtils.getNetworkType())// 有WIFI的升级
                                    && versionEntity.getIsForce() != 1 // 不是强制升级的
                                    && !foreground// 不是前台升级的。
                                    ) {
                                try {
                                    downloadByHttpUrlConnection(versionEntity.getApkUrl(), false);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    MiscUtils.showMessageToast("更新失败");
                                    updating = false;
                                }
                            } else {
                                showUpdateProgramDialog(activity, versionEntity, foreground);
                            }
                        } else if (foreground) {
                            // 已经是最新版本
                            MiscUtils.showMessageToast("当前版本已经是最新版!");
                            // In a background check with no newer version nothing is shown and the
                            // flag is left as it was.
                            updating = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // A failed check clears updating; only a foreground check tells the user.
                        updating = false;
                        if (foreground) {
                            MiscUtils.showMessageToast("检查更新失败!");
                        }
                    }
                }

        );

    }

    /**
     * 安装下载下来的apk包.
     *
     * @param apkFile
     */
    private void installApk(File apkFile) {
        // Opens the package installer for the file through ACTION_VIEW and then kills this
        // process; NEW_TASK is needed because the start uses the application context. Nothing
        // happens if the file does not exist.
        if (apkFile.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            AlaConfig.getContext().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Runs on the Looper thread the handler was bound to, so it may touch mProgress while the
     * download thread only sends messages.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    // At 100 percent, pending refresh messages are dropped.
                    if (progress >= 100) {
                        mHandler.removeMessages(DOWN_UPDATE);
                    }
                    break;
                case DOWN_FINISH:
                    // The bar is reset to zero before the installer is posted.
                    progress = 0;
                    mProgress.setProgress(progress);
                    mHandler.removeMessages(DOWN_FINISH);
                    AlaConfig.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            installApk(apkFile);
                        }
                    });
                    break;
            }
        }
    }


    /**
     * 下载文件.
     *
     * @param apkUrl
     * @throws IOException
     */
    private void downloadByHttpUrlConnection(final String apkUrl, final boolean foreground)
            throws IOException {
        // Both flags are set on the calling thread before the worker starts, so updating is
        // already true when this method returns.
        updating = true;
        interceptFlag = false;
        // 启动新线程下载软件
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {

                    String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
                    String timeDir = System.currentTimeMillis() + File.separator + fileName;
                    // The download goes into a new file named with 32 hex characters plus ".apk"
                    // (a UUID without dashes); apkFile is assigned on the worker thread and later
                    // read by the install step.
                    String tempFileName = UUID.randomUUID().toString().replace("-", "") + ".apk";

                    apkFile = DataUtils.createIfNotExistsOnPhone(tempFileName);
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Total size from the server response, used as the divisor for the progress
                    // percentage.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        // Reads up to 1024 bytes; read returns -1 at end of stream.
                        int readCount = is.read(buf);
                        count += readCount;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);

                        //如果是前台下载，则更新进度条。
                        if (foreground) {
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }

                        // End of stream: foreground downloads hand installation to MyHandler
                        // through DOWN_FINISH, background downloads post installApk directly.
                        if (readCount <= 0) {
                            progress = 0;
                            updating = false;
                            if (foreground) {
                                mHandler.sendEmptyMessage(DOWN_FINISH);
                            } else {
                                AlaConfig.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        installApk(apkFile);
                                    }
                                });
                            }
                            break;
                        }
                        fos.write(buf, 0, readCount);

                    } while (!interceptFlag);
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, cancel and exceptions alike: closes whatever was opened,
                    // disconnects, and clears updating.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    updating = false;
                }

            }
        });

    }

    /**
     * Ignores null and prints close failures instead of throwing, so the finally block always
     * reaches disconnect.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built inside a runnable handed to AlaConfig.postOnUiThread and cannot be
     * dismissed without a button. Confirming leads to the progress dialog for foreground checks,
     * or otherwise to a background download of the saved URL.
     */
    private void showUpdateProgramDialog(final Activity activity, final UpdateEntity.NewestVersionEntity info, final boolean foreground) {
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("发现新版本: " + info.getVersionName());
                builder.setMessage(info.getVersionDesc());
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (foreground) {
                            // 显示下载对话框
                            showDownloadProgressDialog(info);
                        } else {
                            try {
                                downloadByHttpUrlConnection(versionInfo.getApkUrl(), false);
                            } catch (IOException e) {
                                e.printStackTrace();
                                MiscUtils.showMessageToast("更新失败");
                                updating = false;
                            }
                        }
                    }
                });

                // A forced update gets only the confirm button.
                if (info.getIsForce() != 1) { // 不是强制更新
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The website prompt is offered only when the response carries a
                            // non-empty site address.
                            if (MiscUtils.isNotEmpty(info.getWEB_SITE())) {
                                doNotForceUpdateDialog(activity, info);
                            }
                        }
                    });
                }
                builder.show();
            }
        });

    }

    /**
     * 如果是不强制升级,点取消则提示去官网下载最新版本
     *
     * @param context
     * @param info
     */
    private static void doNotForceUpdateDialog(final Activity context, final UpdateEntity.NewestVersionEntity info) {
        // Confirming opens the site address in a viewer activity through ACTION_VIEW; cancelling
        // just closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您可到官网下载最新版本.\n官网地址：" + info.getWEB_SITE());
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getWEB_SITE()));
                context.startActivity(it);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static int getVersionCode() {
        // -1 is returned when the package lookup throws.
        int code = -1;
        try {
            code = AlaConfig.getContext().getPackageManager().getPackageInfo(
                    AlaConfig.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * 获取当前应用程序版本名字。
     *
     * @return
     */
    public static String getPackageVersionName() {
        String versionName = null;
        try {
            versionName = AlaConfig.getContext().getPackageManager()
                    .getPackageInfo(AlaConfig.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MiscUtils.isEmpty(versionName)) {
            versionName = "0.0.0.0";
        }
        return versionName;
    }

    /**
     * 获取版本名称。
     *
     * @return 版本名称
     */
    public String getVersionName() {
        String versionName = versionInfo.getStoredVersion();
        if (MiscUtils.isEmpty(versionName)) {
            try {
                versionName = AlaConfig.getContext().getPackageManager().getPackageInfo(
                        AlaConfig.getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "1.0.0.0";
            }
        }
        return versionName;
    }

    /**
     * 强制结束应用
     *
     * @param context
     */
    private void finishApplication(Activity context) {
        // Kills the current process by its own pid.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        context.finish();
    }

}
