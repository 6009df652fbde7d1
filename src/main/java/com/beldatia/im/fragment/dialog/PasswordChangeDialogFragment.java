/*
 * Builds a modal password-change dialog with three fields, checks them on confirm, and sends the
 * hashed old and new passwords through MineManager. One shared TextWatcher keeps the confirm
 * button enabled only while all three fields are non-empty. After a successful change the saved
 * password is cleared and the dialog closes. logoutAndLogin then logs out of the IM kit if one
 * exists and restarts the login activity on a fresh task. A failure only shows a toast and leaves
 * the dialog open for another try.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.LoginMainActivity;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.vo.ChangePassOrMobileParams;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

/**
 * 修改密码弹出框
 */
public class PasswordChangeDialogFragment extends DialogFragment {
	private static final String DIALOG_TITLE = "更改密码";
	
	/**
	 * Takes no arguments; all state lives in the views created in onCreateDialog.
	 */
	public static PasswordChangeDialogFragment newInstance() {
		PasswordChangeDialogFragment dialogFragment = new PasswordChangeDialogFragment();
		return dialogFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// use the Builder class for convenient dialog construction
		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_multi_edit_decorate, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		
        final AlertDialog dialog = builder.setView(dialogLayout).create();
        // Touching outside does not close the dialog, so a stray tap cannot discard typed
        // passwords; the cancel text closes it explicitly.
        dialog.setCanceledOnTouchOutside(false);
		// 设置对话框的标题
		TextView textTitle = (TextView) dialogLayout.findViewById(R.id.text_title);
		textTitle.setText(DIALOG_TITLE);
		// 设置修改密码对话框
		View passwordChangeLayout = ((ViewStub) dialogLayout.findViewById(R.id.view_stub_password_change)).inflate();
		final EditText oldPwdEdit = (EditText) passwordChangeLayout.findViewById(R.id.edit_old_pwd);
		final EditText newPwdEdit = (EditText) passwordChangeLayout.findViewById(R.id.edit_new_pwd);
		final EditText newPwdEditAgain = (EditText) passwordChangeLayout.findViewById(R.id.edit_new_pwd_again);
		// 取消确定按钮
		TextView textCancel = (TextView) dialogLayout.findViewById(R.id.text_cancel);
		final TextView textConfirm = (TextView) dialogLayout.findViewById(R.id.text_ok);
		// Starts disabled because all three fields begin empty; afterTextChanged enables it once
		// each has text.
		textConfirm.setEnabled(false);
		// 添加文本框变化监听器
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The same watcher is attached to all three fields, so any edit re-checks every
				// field, not only the one that changed.
				if (!MiscUtils.isEmpty(oldPwdEdit.getText().toString()) && !MiscUtils.isEmpty(newPwdEdit.getText().toString()) && !MiscUtils.isEmpty(newPwdEditAgain.getText().toString())) {
					textConfirm.setEnabled(true);
				} else {
					textConfirm.setEnabled(false);
				}
			}
		};
		oldPwdEdit.addTextChangedListener(textWatcher);
		newPwdEdit.addTextChangedListener(textWatcher);
		newPwdEditAgain.addTextChangedListener(textWatcher);
		// Each field accepts at most 20 characters as typed, which matches the upper bound checked
		// on confirm.
		oldPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		newPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		newPwdEditAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
		        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        // Any view in the dialog can supply the window token; the old-password field is
		        // used here and on confirm.
		        imm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				dialog.dismiss();
			}
		});
		textConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
		        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        String oldPwdString = oldPwdEdit.getText().toString();
		        String newPwdString = newPwdEdit.getText().toString();
		        String newPwdAgainString = newPwdEditAgain.getText().toString();
		        // The checks run in order and stop at the first failure with its own toast, so the
		        // user sees one message at a time.
		        if (MiscUtils.isEmpty(oldPwdString)) {
		        	UIUtils.showToast("请输入原密码.");
		        	return;
		        }
		        // Only emptiness and length are checked here: 7 characters is rejected, and 8
		        // through 20 pass.
		        if (MiscUtils.isEmpty(newPwdString) || newPwdString.length() < 8 || newPwdString.length() > 20) {
		        	UIUtils.showToast("请输入8-20位英文或数字新密码.");
		        	return;
		        }
		        // An exact, case-sensitive comparison; it runs only after the length check has
		        // passed.
		        if (!newPwdString.equals(newPwdAgainString)) {
		        	UIUtils.showToast("两次输入的新密码不一致.");
		        	return;
		        }
		        submitPasswordChange(oldPwdString, newPwdEdit.getText().toString());
			}
		});
		return dialog;
	}
	
	/**
	 * 提交密码修改
	 */
	private void submitPasswordChange(String strOldPwd, String strNewPwd) {
		// 提交密码修改
		MineManager manager = new MineManagerImpl(getActivity());
		// Both passwords are sent as Digests.md5 output, never as typed text, and the request type
		// is fixed to "0".
		ChangePassOrMobileParams params = new ChangePassOrMobileParams();
		params.setType("0");
		params.setPassword(Digests.md5(strOldPwd));
		params.setValue(Digests.md5(strNewPwd));
		manager.changePassOrMobile(params,
				new CommonResultUI() {

					@Override
					public void onSuccess(Boolean statusCode) {
						// Clears the saved password so the old credential is not kept after the
						// change; toLoginUI clears it again on the way to the login screen.
						MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_password", "");
						MiscUtils.showMessageToast("更改密码成功.");
						// The dialog is reached through getDialog because the local dialog from
						// onCreateDialog is not in scope here.
						getDialog().dismiss();
						logoutAndLogin();
					}

					@Override
					public void onFailure(Exception exception) {
						// Shows the wrapped cause's message when there is one, otherwise the
						// exception's own message.
						MiscUtils.showMessageToast(exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage());
					}
				});
	}
	 

	/**
	 * Public, so other code can also force a logout and return to login. Both the logout success
	 * and error callbacks open the login screen, so a failed logout still reaches it. Without an
	 * IM kit, it goes there directly.
	 */
	public void logoutAndLogin() {
		YWIMKit imKit = LoginHelper.getInstance().getIMKit();
		if (imKit != null) {
			IYWLoginService mLoginService = LoginHelper.getInstance().getIMKit().getLoginService();
			mLoginService.logout(new IWxCallback() {
				
				@Override
				public void onSuccess(Object... arg0) {
					toLoginUI();
				}
				
				@Override
				public void onProgress(int arg0) {
					
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					toLoginUI();
				}
			});
		} else {
			toLoginUI();
		}
	}
	
	private void toLoginUI() {
		MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_password", "");
		// Started from AlaConfig.getContext() instead of the activity. NEW_TASK is required when
		// that context is not an Activity, and NEW_TASK with CLEAR_TASK replaces the existing
		// task, so back does not return to logged-in screens.
		Intent intent = new Intent(AlaConfig.getContext(), LoginMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		AlaConfig.getContext().startActivity(intent);
	}
}
