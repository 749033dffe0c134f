/*
 * Runs the dashboard's settings screen for a parent MainController. The constructor binds most
 * layout buttons to this class's onClick, which matches the clicked view against each field and
 * ignores every click while the shared LoadingDialog is showing. update() runs from open() and
 * again whenever a launched activity returns a result. It shows the loading dialog, fetches the
 * game list if none is cached, and then fetches the block list, whose callback starts the profile
 * fetch. The block count reaches the screen through a weakly held Handler and the push flag
 * through runOnUiThread. m_iNotificationType (0 on, 1 off) is shared by the profile load, the
 * notification dialog and its label.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.BlockActivity;
import net.zalvovan.m.platform.dashboard.activity.FAQActivity;
import net.zalvovan.m.platform.dashboard.activity.NoticeActivity;
import net.zalvovan.m.platform.dashboard.activity.PrivacyPolicyActivity;
import net.zalvovan.m.platform.dashboard.activity.ProfileActivity;
import net.zalvovan.m.platform.dashboard.activity.ProvisionActivity;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.view.StrokeTextView;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.sign.listener.SignOutListener;

/**
 * 환경설정 컨트롤러
 *
 */
public class SetupController extends SingleViewController implements View.OnClickListener {

    /** 프로파일 버튼 */
    private Button m_btnProfile = null;
    /** 계정 업데이트 버튼 */
    private Button m_btnUpdateAccount = null;
    /** 공지사항 버튼 */
    private Button m_btnNotice = null;
    /** 도움말 버튼 */
    private Button m_btnHelp = null;
    /** 알림 버튼 */
    private Button m_btnNotification = null;
    /** 차단목록 버튼 */
    private Button m_btnBlock = null;
    /** 버전 버튼 */
    private Button m_btnVersion = null;
    /** 네마 버튼 */
    private Button m_btnZalvovan = null;
    /** 이용약관 버튼 */
    private Button m_btnTermsOfUse = null;
    /** 개인정보 보호정책 버튼 */
    private Button m_btnPrivacyPolicy = null;
    /** 버전 텍스트뷰 */
    private StrokeTextView m_txtVersion = null;
    /** 알림 텍스트뷰 */
    private StrokeTextView m_txtNotification = null;
    /** 차단 텍스트뷰 */
    private StrokeTextView m_txtBlock = null;
    /** 알림버튼 다이얼로그 */
    private AlertDialog m_dlgNotification = null;
    /**알림 버튼 문자열 */
    private String[] m_aStrNotification;
    /** 로그아웃 버튼 */
    private Button m_btnLogout = null;
    /** 알림 설정값 */
    private int m_iNotificationType = 0;
    /** 로그아웃 리스너 */
    private SignOutListener signOutListener = null;
    /** 계정 업데이트 다이얼로그 */
    private Dialog m_dlgUpdateAccount = null;
    /** 메인 컨트롤러 */
    private MainController m_parentController = null;
    /** 핸들러 */
    private MPDMyhomeSetupControllerHandler m_handler = null;
    /**
     * 생성자
     * @param activity
     * @param parentController
     */
    public SetupController(final Activity activity, MainController parentController)
    {
        super(activity);
        // Kept so update can set the parent's header text once the game list arrives.
        m_parentController = parentController;
        activity.getString(Resources.getResIdByName(activity, "string", "nm_setup"));
        // Index 0 is "on" and index 1 is "off". This order must match the values of
        // m_iNotificationType and the rows of the single-choice dialog.
        m_aStrNotification = new String[] {
            activity.getString(Resources.getResIdByName(activity, "string", "nm_on")),
            activity.getString(Resources.getResIdByName(activity, "string", "nm_off"))
        };
        // A Handler built with no Looper argument binds to the thread running this constructor, so
        // block-count messages are handled on that thread.
        m_handler = new MPDMyhomeSetupControllerHandler(this);

        m_btnProfile = (Button) findViewById(Resources.getViewId(activity, "nm_setup_profile_button"));
        m_btnProfile.setOnClickListener(this);

        FrameLayout layout = (FrameLayout) findViewById(Resources.getViewId(activity, "nm_setup_update_account_frame"));
        m_btnUpdateAccount = (Button) findViewById(Resources.getViewId(activity, "nm_setup_update_account_button"));
        m_btnUpdateAccount.setOnClickListener(this);
        m_btnNotice = (Button) findViewById(Resources.getViewId(activity, "nm_setup_notice_button"));
        m_btnNotice.setOnClickListener(this);
        m_btnHelp = (Button) findViewById(Resources.getViewId(activity, "nm_setup_faq_button"));
        m_btnHelp.setOnClickListener(this);
        m_btnVersion = (Button) findViewById(Resources.getViewId(activity, "nm_setup_version_button"));
        // The version row is display-only and gets no click listener, so onClick never sees it.
        m_btnVersion.setEnabled(false);
        m_txtVersion = (StrokeTextView) findViewById(Resources.getViewId(activity, "nm_setup_version_text_view"));
        m_txtVersion.setText("1.0.0");
        m_btnNotification = (Button) findViewById(Resources.getViewId(activity, "nm_setup_notification_button"));
        m_btnNotification.setOnClickListener(this);
        m_txtNotification = (StrokeTextView) findViewById(Resources.getViewId(activity, "nm_setup_notification_text_view"));
        m_btnBlock = (Button) findViewById(Resources.getViewId(activity, "nm_setup_block_button"));
        m_btnBlock.setOnClickListener(this);
        m_txtBlock = (StrokeTextView) findViewById(Resources.getViewId(activity, "nm_setup_block_text_view"));

        m_btnLogout = (Button) findViewById(Resources.getViewId(activity, "nm_setup_logout_button"));
        m_btnLogout.setOnClickListener(this);

        m_btnZalvovan = (Button) findViewById(Resources.getViewId(activity, "nm_setup_zalvovan_button"));
        m_btnZalvovan.setOnClickListener(this);

        m_btnTermsOfUse = (Button) findViewById(Resources.getViewId(activity, "nm_setup_provision_button"));
        m_btnTermsOfUse.setOnClickListener(this);

        m_btnPrivacyPolicy = (Button) findViewById(Resources.getViewId(activity, "nm_setup_privacy_policy_button"));
        m_btnPrivacyPolicy.setOnClickListener(this);

        // One listener is reused for every sign-out. It posts its work with runOnUiThread, so
        // closing the dashboard runs on the UI thread whatever thread reports the sign-out.
        signOutListener = new SignOutListener() {
            @Override
            public void onSignOut(Result result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 대시보드 닫고 PUSH 정보 Update
                        Dashboard.close(getActivity());
                        // Push info is updated after the dashboard is closed, and its result is
                        // ignored.
                        Manager.pushUpdate(getContext(), null, null, null, new UpdatePushListener() {
                            @Override
                            public void onUpdated(net.zalvovan.m.common.Result result) {
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Reached only through MPDMyhomeSetupControllerHandler, so it runs on the handler's thread.
     */
    private void handleMessage(Message message) {
        Activity activity = getActivity();
        String num_people = activity.getString(Resources.getResIdByName(activity, "string", "nm_num_people"));

        // Only what 0, the block count, is handled; any other code is dropped.
        switch (message.what) {
            case 0:
                int nBlockPeople = message.arg1;
                // arg1 is the blocked-buddy count, e.g. 4 is formatted into the "nm_num_people"
                // string.
                m_txtBlock.setText(String.format(num_people, nBlockPeople));
                break;
        }
    }

    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Bundle extras) {
        update(extras);
    }

    /**
     * 알림 타입 반환
     * @return m_iNotificationType 알림 설정값
     */
    private int getNotificationType() {
        return m_iNotificationType;
    }

    /**
     * 알림유무를 선택하는 다이얼로그
     */
    private void _askNotification()
    {
        Activity activity = getActivity();
        String notification = activity.getString(Resources.getResIdByName(activity, "string", "nm_notification"));

        // Built on first use and then reused. The checked row is set from
        // getNotificationType() before each show.
        if(m_dlgNotification == null) {
            m_dlgNotification = new AlertDialog.Builder(getContext())
            .setTitle(notification)
            .setSingleChoiceItems(m_aStrNotification, getNotificationType(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Fetched at tap time, so the profile callbacks below post to the activity
                    // that is current then.
                    final Activity activity = getActivity();
                    switch(item) {
                    case 0:
                        // While the loading dialog is up, a tap sends no request, but the dialog
                        // is still dismissed below, so the state and label stay as they were.
                        if (LoadingDialog.isProgressShowing() == false) {
                            Profile profile = new Profile();
                            // Only enableTalkPush is set on a fresh Profile; the update carries no
                            // other field.
                            profile.enableTalkPush = true;
                            Manager.updateProfile(profile, new OnUpdateProfileCallback() {
                                @Override
                                public void onReceive(final int errorCode, boolean result, String additionalInformation) {
                                    // The callback thread is not known, so the label change is
                                    // posted to the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // State and label change only on success. On failure
                                            // the old value stays, and the next showing re-checks
                                            // the old row.
                                            if (errorCode == 0) {
                                                m_iNotificationType = 0;
                                                m_txtNotification.setText(m_aStrNotification[0]);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    case 1:
                        if (LoadingDialog.isProgressShowing() == false) {

                            Profile profile = new Profile();
                            // Mirror of case 0, storing "off" as value 1.
                            profile.enableTalkPush = false;
                            Manager.updateProfile(profile, new OnUpdateProfileCallback() {
                                @Override
                                public void onReceive(final int errorCode, boolean result, String additionalInformation) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (errorCode == 0) {
                                                m_iNotificationType = 1;
                                                m_txtNotification.setText(m_aStrNotification[1]);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    }
                    // dialog close
                    dialog.dismiss();
                }
            }).create();
        }
        // getListView is available here because create() has already run on this or an earlier
        // call.
        m_dlgNotification.getListView().setItemChecked(getNotificationType(), true);
        m_dlgNotification.show();
    }

    protected void actRightButton() {

    }

    /**
     * 계정정보업데이트 버튼 클릭시
     */
    private void onClickUpdateAccount() {
        // Declared final so the button listeners below can pass it to modifyPassword and
        // modifyPhoneNumber.
        final Activity activity = getActivity();
        String updateAccount = activity.getString(Resources.getResIdByName(activity, "string", "nm_update_account"));
        String updatePassword = activity.getString(Resources.getResIdByName(activity, "string", "nm_update_password"));
        String updateMobilePhoneNumber = activity.getString(Resources.getResIdByName(activity, "string", "nm_update_mobilephone_number"));
        String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));

        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding and bottom margins are in pixels, while the text size on the next lines is in
        // dip.
        btnLayout.setPadding(3, 3, 3, 3);
        TextView txtUpdateUserInfoDesc = new TextView(activity);
        txtUpdateUserInfoDesc.setText(updateAccount);
        txtUpdateUserInfoDesc.setTextColor(Color.WHITE);
        txtUpdateUserInfoDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams txtUpdateUserInfoDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtUpdateUserInfoDescParams.bottomMargin = 3;
        txtUpdateUserInfoDesc.setLayoutParams(txtUpdateUserInfoDescParams);
        btnLayout.addView(txtUpdateUserInfoDesc);
        Button btnUpdatePW = new Button(getContext());
        btnUpdatePW.setText(updatePassword);
        LinearLayout.LayoutParams btnUpdatePWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnUpdatePWParams.bottomMargin = 3;
        btnUpdatePW.setLayoutParams(btnUpdatePWParams);
        btnUpdatePW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call modify Password
                try {

                    // The shared Manager comes from AbstractManager.getInstance. Any of the three
                    // checked exceptions is printed and ignored, and the dialog is still
                    // dismissed.
                    Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
                    // The result listener is empty, so the outcome of the password change does not
                    // reach this screen.
                    platform.modifyPassword(activity, new ModifyPasswordListener() {
                        @Override
                        public void onModified(net.zalvovan.m.platform.api.Result result) {
                        }
                    });

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ZalvovanException e) {
                    e.printStackTrace();
                }
                // Non-null by the time a user can tap, because the dialog is assigned before it is
                // first shown.
                m_dlgUpdateAccount.dismiss();
            }
        });
        btnLayout.addView(btnUpdatePW);
        Button btnUpdatePhoneNumber = new Button(getContext());
        btnUpdatePhoneNumber.setText(updateMobilePhoneNumber);
        btnUpdatePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // 모바일폰번호 수정 클릭
                    Manager platform = (Manager) AbstractManager.getInstance(Manager.class);
                    // As with the password button, the result is ignored.
                    platform.modifyPhoneNumber(activity, new ModifyPhoneNumberListener() {
                        @Override
                        public void onModified(net.zalvovan.m.platform.api.Result result) {
                        }
                    });
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ZalvovanException e) {
                    e.printStackTrace();
                }
                m_dlgUpdateAccount.dismiss();
            }
        });
        btnLayout.addView(btnUpdatePhoneNumber);
        if(m_dlgUpdateAccount == null) {
            m_dlgUpdateAccount = new AlertDialog.Builder(getContext())
            .setView(btnLayout)
            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        // The only button built into the dialog is Cancel; the two update buttons close it
        // themselves after starting their flow.
        m_dlgUpdateAccount.show();
    }

    public void update(Bundle data) {
        // The dialog is dismissed when any request fails to start (a false return) or when the
        // profile callback arrives.
        LoadingDialog.show(getActivity());

        final String cn = Manager.getCn();
        final Activity activity = getActivity();
        String gameCode = Manager.getGameCode();
        // A cached entry for the current game code skips the game-list request entirely.
        GameMaster masterData = Dashboard.getGame(gameCode);
        if (masterData == null) {
            OnGetGameMasterListCallback listener = new OnGetGameMasterListCallback() {
                @Override
                public void onReceive(int errorCode, final GameMasterList gameMasterList) {
                    // On error nothing is done, so the parent's header text stays unchanged.
                    if (errorCode == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dashboard.setGameList(gameMasterList);
                                // setGameList runs first so that getGameTitle reads from the new
                                // list.
                                m_parentController.setHeadText(Dashboard.getGameTitle());
                            }
                        });
                    }
                }
            };
            // A false return means the request was not started, so the loading dialog is dismissed
            // at once.
            if(Manager.getGameMasterExtendList(listener) == false) {
                LoadingDialog.dismiss();
            }
        }

        // Declared before the block-list callback because that callback starts the profile fetch
        // with it.
        final OnGetProfileCallback profileListener = new OnGetProfileCallback() {
            @Override
            public void onReceive(final int errorCode, final Profile profile) {
                // Dismissed on the callback's own thread, before the UI work is posted.
                LoadingDialog.dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( errorCode == 0 ) {
                            // A missing flag counts as "on". Example: null gives 0, true gives 0,
                            // false gives 1, and the label then shows m_aStrNotification[1].
                            if( profile.enableTalkPush == null ) {
                                m_iNotificationType = 0;
                            } else {
                                if(profile.enableTalkPush) {
                                    m_iNotificationType = 0;
                                } else {
                                    m_iNotificationType = 1;
                                }
                            }
                            // The index is always 0 or 1 here, matching the two entries of
                            // m_aStrNotification.
                            m_txtNotification.setText(m_aStrNotification[m_iNotificationType]);
                        }
                    }
                });
            }
        };

        OnGetBlockBuddyListCallback blockBuddyListListener = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
                // The profile is requested only from inside the block-list callback, so the two
                // requests run one after the other. The profile fetch starts whatever error code
                // the block list returned.
                if (Manager.getProfile(cn, profileListener) == false) {
                    LoadingDialog.dismiss();
                }

                // The count goes through m_handler rather than runOnUiThread; the handler drops it
                // if the controller is gone.
                Message message = new Message();
                message.what = 0;
                if ( errorCode == 0 ) {
                    // Example: infos holding 3 entries sends arg1 3. On error the label shows a
                    // count of 0.
                    message.arg1 = (blockBuddyList.infos).size();
                } else {
                    message.arg1 = 0;
                }
                m_handler.sendMessage(message);
            }
        };
        // The block-list request starts the chain; if it cannot start, the profile is never
        // fetched and the loading dialog is closed.
        if(Manager.getBlockBuddyList(blockBuddyListListener) == false) {
            LoadingDialog.dismiss();
        }
    }

    /**
     * Empty, so hardware back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity started here with startActivityForResult triggers a full refresh when it
        // returns, with the same requests as open().
        open();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // The strings are read on every click, although only the logout branch uses them.
        String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
        String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
        String logoutMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_logout_message"));

        // All buttons are ignored while update's requests are in flight.
        if (LoadingDialog.isProgressShowing() == false) {
            // Views are matched against the stored fields one by one; a view that matches none
            // does nothing.
            if(v.equals(m_btnProfile)) {
                // profile activity start
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                startActivityForResult(intent, 0);
                // The tracking code is sent after the launch, and only for the branches that start
                // a screen or a URL.
                Dashboard.sendRDCode(Constants.RD_SETUP_PROFILE);
            } else if(v.equals(m_btnUpdateAccount)) {
                // No tracking code is sent for this button or for the notification button.
                onClickUpdateAccount();
            } else if(v.equals(m_btnNotice)) {
                // notice activity start
                Intent intent = new Intent(getContext(), NoticeActivity.class);
                startActivityForResult(intent, 0);
                Dashboard.sendRDCode(Constants.RD_SETUP_NOTICE);
            } else if(v.equals(m_btnHelp)) {
                // FAQ activity start
                Intent intent = new Intent(getContext(), FAQActivity.class);
                startActivityForResult(intent, 0);
                Dashboard.sendRDCode(Constants.RD_SETUP_FAQ);
            } else if(v.equals(m_btnNotification)) {
                // Notification show
                _askNotification();
            } else if(v.equals(m_btnBlock)) {
                // block list activity start
                Intent intent = new Intent(getContext(), BlockActivity.class);
                startActivityForResult(intent, 0);
                Dashboard.sendRDCode(Constants.RD_SETUP_GET_BLACK_BUDDY);
            } else if(v.equals(m_btnZalvovan)) {
                // The URL opens through ACTION_VIEW with request code 0, so returning from it also
                // refreshes the screen.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getZalvovanUrl())), 0);
                Dashboard.sendRDCode(Constants.RD_SETUP_ZALVOVAN);
            } else if(v.equals(m_btnTermsOfUse)) {
                // provision activity start
                Context context = getContext();
                Intent intent = new Intent(context, ProvisionActivity.class);
                // Started with plain startActivity, so returning from terms of use does not call
                // onActivityResult or refresh the screen.
                context.startActivity(intent);
                Dashboard.sendRDCode(Constants.RD_SETUP_PROVISION);
            } else if(v.equals(m_btnPrivacyPolicy)) {
                // privacy policy activity start
                Context context = getContext();
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                // Same as terms of use: no result and no refresh on return.
                context.startActivity(intent);
                Dashboard.sendRDCode(Constants.RD_SETUP_PRIVACY_POLICY);
            } else if(v.equals(m_btnLogout)) {
                // A new confirmation dialog is built for each logout tap.
                Dialog logoutDlg = new AlertDialog.Builder(getContext())
                .setTitle(logoutMessage)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sign-out completion is handled by signOutListener, which closes the
                        // dashboard and updates push info.
                        Manager.signOut(getContext(), signOutListener);
                        // dialog close
                        dialog.dismiss();
                        // The logout code is sent only when the user confirms, not on cancel.
                        Dashboard.sendRDCode(Constants.RD_SETUP_LOGOUT);
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dialog close
                        dialog.dismiss();
                    }
                }).create();
                logoutDlg.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        Context context = getContext();
        String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));

        // The menu is cleared before the item is added, so preparing it again never duplicates the
        // item.
        menu.clear();
        // Group 0, id 0, order 0; getItem(0) below therefore returns this item.
        menu.add(0, 0, 0, backToGame);
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item closes the dashboard; the only item added is "back to game".
        Dashboard.close(getActivity());
        return true;
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep the controller
     * alive.
     */
    private static class MPDMyhomeSetupControllerHandler extends Handler {
        private final WeakReference<SetupController> controllerRef;

        public MPDMyhomeSetupControllerHandler(SetupController controller) {
            controllerRef = new WeakReference<SetupController>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            SetupController controller = controllerRef.get();
            // Messages that arrive after the controller has been collected are dropped.
            if(controller != null) {
                controller.handleMessage(message);
            }
        }
    }
}
