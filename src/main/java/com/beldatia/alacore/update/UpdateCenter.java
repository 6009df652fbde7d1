/*
 * Checks a remote service for a newer app build and prompts the user to download it.
 * onApplicationStart and checkUpdate both lead into getUpdateInfo, which sends the request through
 * UpdateUtils and handles the reply in an UpdateListUI callback. On success the callback dismisses
 * any waiting dialog, compares the server's version code with the installed one, saves the new
 * details into the shared NewestVersionInfo, and then shows either a dialog with no cancel button
 * for forced updates or one with a cancel button. The foreground flag decides whether a waiting
 * dialog and the "already latest" or failure toasts appear, so background checks show something
 * only when an update exists.
 */
package com.beldatia.alacore.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.UpdateEntity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.ui.UpdateListUI;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.util.UpdateUtils;

public class UpdateCenter {
	private static UpdateCenter manager;
	/**
	 * Created together with the single UpdateCenter, so it starts from the last saved state; the
	 * success callback updates it and saves it.
	 */
	private NewestVersionInfo versionInfo = new NewestVersionInfo();
	
	public static UpdateCenter getInstance() {
		if(manager == null) {
			manager = new UpdateCenter();
		}
		return manager;
	}
	
	private UpdateCenter() {
	}
	
    /**
     * Background check: no waiting dialog is shown, and no toast appears when the app is already
     * up to date or when the request fails.
     */
    public void onApplicationStart(Activity activity) {
		getUpdateInfo(activity, false, null);
    }
    
	/**
	 * A foreground check first shows a non-cancelable waiting dialog, and the callback dismisses
	 * it on both success and failure.
	 */
	public void checkUpdate(Activity activity, final boolean foreground) {
		if (foreground){
			ProgressDialog pd = UIUtils.showWaiting(activity, "正在检查更新，请稍侯...");
			pd.setCancelable(false);
			pd.show();
			getUpdateInfo(activity, foreground, pd);
		} else {
			getUpdateInfo(activity, foreground, null);
		}
	}
	
	/**
	 * pd is null for background checks, which is why both callbacks test it before dismissing.
	 */
	private void getUpdateInfo(final Activity activity, final boolean foreground, final ProgressDialog pd) {
		UpdateUtils.getUpdateManagerImpl(activity).requestListUpdate(
				UpdateUtils.getUpdateParams(),
				new UpdateListUI() {
					public void onSuccess(UpdateEntity response) {
						if (pd != null) {
							pd.dismiss();
						}
						UpdateEntity.NewestVersionEntity versionEntity = response.getNewestVersion();
						String myVersionCode = InfoUtils.getVersionCode();

						// The installed code comes back as a string and is parsed here; for
						// example, a server code of 12 against an installed "11" takes the update
						// path, while an equal or lower server code takes the up-to-date branch.
						if (versionEntity.getVersionCode() > Integer.valueOf(myVersionCode)) {
							//需要更新
							versionInfo.setApkUrl(versionEntity.getApkUrl());
							// Only the URL, the force and silence flags and the description are
							// copied before save(); the other stored fields keep their earlier
							// values.
							versionInfo.setIsForce(versionEntity.getIsForce());
							versionInfo.setIsSilence(versionEntity.getIsSilence());
							versionInfo.setVersionDesc(versionEntity.getVersionDesc());
							versionInfo.save();
							
							if (versionEntity.getIsForce() == NewestVersionInfo.FORCE_UPDATE) {
								//需要强制更新
								showForceUpdateProgramDialog(activity, versionEntity);
							} else {
								if (foreground) {
									showUpdateProgramDialog(activity, versionEntity, true);
								} else {
									showUpdateProgramDialog(activity, versionEntity, false);
								}
							}
						} else {
							if (foreground) {
								MiscUtils.showMessageToast("当前版本已经是最新版!");
							}
						}
					}

					public void onFailure() {
						if (pd != null) {
							pd.dismiss();
						}
						if (foreground) {
							MiscUtils.showMessageToast("检查更新失败!");
						}
					}
				});
	}
	
	private void showForceUpdateProgramDialog(final Activity activity,
			final UpdateEntity.NewestVersionEntity info) {
		// The dialog is built inside AlaConfig.postOnUiThread because Android views must be
		// created on the main thread.
		AlaConfig.postOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("发现新版本: " + info.getVersionName());
				builder.setMessage(info.getVersionDesc());
				// It cannot be cancelled and has no negative button, so the only way out is the
				// confirm button, which opens the APK URL.
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_VIEW hands the URL to whichever installed app handles that URI,
						// such as a browser, which then performs the download.
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkUrl()));
						activity.startActivity(it);
					}
				});
				builder.show();
			}
		});
	}
	
	private void showUpdateProgramDialog(final Activity activity,
			final UpdateEntity.NewestVersionEntity info, boolean foreground) {
		AlaConfig.postOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("发现新版本: " + info.getVersionName());
				builder.setMessage(info.getVersionDesc());
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkUrl()));
						activity.startActivity(it);
					}
				});
				// The cancel button is added only when the update is not forced.
				if (info.getIsForce() != NewestVersionInfo.FORCE_UPDATE) {
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				builder.show();
			}
		});
	}
	
	/**
	 * Reads versionCode from the PackageManager for this package and returns -1 if the lookup
	 * throws; it does not read the saved update info.
	 */
	public static int getVersionCode() {
		int i = -1;
		try {
			i = AlaConfig.getContext().getPackageManager().getPackageInfo(
					AlaConfig.getContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return i;
	}
	
	public String getVersionName() {
		String versionName = versionInfo.getStoredVersion();
		if(MiscUtils.isEmpty(versionName)) {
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
}
