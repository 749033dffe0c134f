/*
 * Shows a sign-in screen where the user must pick a nickname before the dashboard closes. The
 * confirm button stays disabled until the edit field holds text. Pressing it sends a Profile
 * carrying only the nickname through Manager.updateProfile, and a loading dialog stays up while
 * the request is pending. The callback moves to the UI thread: on success it stores the nickname
 * in Dashboard and closes it; on failure it picks a message by error code and shows it through
 * setErrorMessage. Back offers to exit the whole program instead of returning to an earlier
 * screen.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.util.ByteLengthFilter;

public class SetupNicknameController extends SingleViewController {
	private HeadManager	m_headManager	= null;
	private Button		m_btnConfirm	= null;
	private EditText	m_editNickname	= null;
	private TextView	m_headText		= null;

	public SetupNicknameController(Activity activity) {
		super(activity, Resources.getLayoutId(activity, "nm_setup_nickname"));

		String signIn = activity.getString(Resources.getResIdByName(activity, "string", "nm_sign_in"));

		/******************************************************************************
		 * Head
		 ******************************************************************************/
		m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_setup_nickname_head"));
		m_headManager.setText(signIn);
		// The head offers no back control, so leaving this screen is handled by onBackPressed.
		m_headManager.getTitleLeftButton().setVisibility(View.INVISIBLE);

		// The head text view also serves as the error line, because setErrorMessage overwrites its
		// text and color.
		m_headText = (TextView) findViewById(Resources.getViewId(activity, "nm_setup_nickname_head_text_view"));

		/******************************************************************************
		 * Body
		 ******************************************************************************/
		m_editNickname = (EditText) findViewById(Resources.getViewId(activity, "nm_nickname_edit"));
		m_editNickname.setFilters(new InputFilter[] { new ByteLengthFilter(24, "utf-8") });
		m_editNickname.setSingleLine();
		m_editNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text, even whitespace, enables confirm, and clearing the field
				// disables it again. m_btnConfirm is assigned further down, which works because
				// this watcher only runs on later edits.
				if (m_editNickname.getText().toString().length() != 0) {
					m_btnConfirm.setEnabled(true);
				} else {
					m_btnConfirm.setEnabled(false);
				}
			}

		});

		m_btnConfirm = (Button) findViewById(Resources.getViewId(activity, "nm_nickname_confirm_button"));
		// Starts disabled, and the watcher enables it after the first non-empty edit.
		m_btnConfirm.setEnabled(false);
		m_btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String nickName = m_editNickname.getText().toString();

				// Empty text normally leaves the button disabled, so the else branch is a fallback
				// that shows the no-nickname message.
				if (!nickName.equals("")) {
					OnUpdateProfileCallback callback = new OnUpdateProfileCallback() {

						@Override
						public void onReceive(final int errorCode, final boolean result, final String additionalInformation) {
							// The profile callback may arrive off the UI thread, so all view and
							// dialog work is posted to it.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Every message is looked up by resource name on each reply,
									// though at most one is used.
									String nickNameUpdateDuplicate = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_duplicate"));
									String nickNameUpdateFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_failure"));
									String nickNameBlank = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_blank"));
									String nickNameValidation = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_validation"));
									String nickNameLength = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_length"));

									// Dismissed first so the dialog shown before the request
									// closes on both success and failure.
									LoadingDialog.dismiss();

									if (result == true) {
										// The accepted nickname is stored before closing, so
										// Dashboard has the new value once this screen is gone.
										Dashboard.setNickName(nickName);
										Dashboard.close(getActivity());
									} else {
										String errorMsg;
										switch (errorCode) {
										case 9473: // duplicate nickname
											setErrorMessage(nickNameUpdateDuplicate);
											break;
										case 9475: // blank nickname
											setErrorMessage(nickNameBlank);
											break;
										case 9476: // nickname validation failed
											if (additionalInformation != null) {
												// The validation string is a format pattern that
												// additionalInformation fills. For example, a
												// pattern with one %s plus the detail text gives a
												// single combined sentence.
												errorMsg = String.format(nickNameValidation, additionalInformation);
												setErrorMessage(errorMsg);
											} else {
												// Without detail text, falls back to ErrorMessage's
												// text for this code, passing the generic failure
												// string as the default.
												errorMsg = ErrorMessage.getErrorMessage(errorCode, nickNameUpdateFailure);
												setErrorMessage(errorMsg);
											}
											break;
										case 9478: // invalid nickname length
											setErrorMessage(nickNameLength);
											break;
										default:
											errorMsg = ErrorMessage.getErrorMessage(errorCode, nickNameUpdateFailure);
											setErrorMessage(errorMsg);
											break;
										}
									}
								}
							});
						}
					};

					// Only the nickname is set on the new Profile; its other fields keep their
					// defaults.
					Profile profile = new Profile();
					profile.nickname = nickName;

					// Shown before the request so it covers the wait. Either the callback or the
					// false-return branch below dismisses it.
					LoadingDialog.show(getActivity());

					// Call update profile
					if (!Manager.updateProfile(profile, callback)) {
						// nickname 변경 요청 실패시
						LoadingDialog.dismiss();
					}
				} else {
					String nickNameUpdateNoNickName = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_no_nickname"));
					setErrorMessage(nickNameUpdateNoNickName);
				}
			}
		});
	}

	/**
	 * Replaces the head text with the message in a fixed error color. Nothing shown here restores
	 * the original text or color.
	 */
	public void setErrorMessage(String errorMsg) {
		m_headText.setText(errorMsg);
		m_headText.setTextColor(0xffd30f0f);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		Activity activity = getActivity();
		String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
		String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
		String programExitMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_program_exit_message"));

		// Not cancelable, so the user must choose a button; cancel only closes the dialog and
		// stays on this screen.
		Dialog dlgDisconnect = new AlertDialog.Builder(activity).setTitle(programExitMessage).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Order matters: the dashboard closes and the platform is torn down before the
				// home screen is launched and the process is killed, since nothing runs after
				// killProcess.
				Dashboard.close(getActivity());

				// zalvovan M platform destroy
				try {
					// getInstance can throw InstantiationException or IllegalAccessException. Both
					// are only printed, so the exit sequence continues even if the platform is not
					// destroyed.
					Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
					platform.destroy(getActivity());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// A MAIN action with the HOME category brings up the device launcher, so the user
				// lands on the home screen as the process ends.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				startActivity(intent);

				// Ends the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		dlgDisconnect.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// None of the three menu callbacks adds items or acts on a selection; each just returns
		// true.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void open() {
		// open leads to update, which does nothing here, so opening leaves the views as the
		// constructor set them.
		open(null);
	}

	@Override
	public void open(Bundle param) {
		update(param);
	}

	public void update(Bundle param) {
	}
}
