/*
 * Drives the profile home screen of one user, who is identified by the cn and nickname intent
 * extras, with two contents: games the user played and the user's buddies. update() shows a
 * loading dialog and starts a chain of Manager requests, in which each callback starts the next
 * request; on the device owner's own home, the cached profile and game history come from Dashboard
 * instead. Callbacks never touch views: they post Messages to a weakly referencing Handler, and
 * handleMessage applies them by code (0 profile, 1 game history, 2 block list and button state, 98
 * status error, 99 toast). The list controllers are created lazily and receive the same list
 * instances this class refills in place. Successful buddy or block changes refetch both lists,
 * which ends in message 2 and redraws the buttons.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.HomeActivity;
import net.zalvovan.m.platform.dashboard.activity.TalkActivity;
import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.BuddyUtility;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyExtendListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddy;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.ListViewController;
import net.zalvovan.m.platform.uilib.controller.MultiViewController;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

/**
 * Uses navigation buttons and content numbers 0 (games) and 1 (buddies); the superclass receives
 * the nm_home layout and the nm_home_navi_button prefix.
 */
public class HomeController extends MultiViewController {
    /**
     * Created by _getController the first time content 0 or 1 is set, then kept and reused.
     */
    private HomeGameController m_homeGameListController = null;
    private HomeBuddyController m_homeBuddyListController = null;
    private HeadManager m_headManager = null;
    private ErrorMessage errorManager = null;
    private Button m_btnMemo = null;
    private Button m_btnBuddy = null;
    private Button m_btnBlack = null;
    private TextView m_txtNickname = null;
    private TextView m_txtMessage = null;
    private ImageView m_imgThumbnail = null;

    /**
     * cn of the user whose home is shown; comparing it with Manager.getCn() separates the owner's
     * own home from another user's home.
     */
    private String m_strCn = null;
    /**
     * Starts as the intent extra and is replaced by the fetched profile's nickname in message 0;
     * used in the header and passed to the talk, remove and block requests.
     */
    private String m_strUserNickname = null;

    /**
     * Filled with Copy in message 0, so this instance itself never changes.
     */
    private Profile m_buddyProfile = new Profile();
    /**
     * Shared by reference with HomeGameController, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<GamePlayHistory> m_listUserGames = new ArrayList<GamePlayHistory>();
    /**
     * Buddy list searched in message 2 to tell whether the viewed cn is already a buddy; on the
     * own home it comes from the extended list, otherwise from getBuddyList through
     * myBuddyCallback.
     */
    private BuddyList m_listBuddy = new BuddyList();
    /**
     * Rows of the buddy content, shared by reference with HomeBuddyController; rows whose cn is in
     * the block list are marked BLACK_LIST in message 2.
     */
    private List<BuddyUIData> m_listUserBuddies = new ArrayList<BuddyUIData>();

    private OnAddBuddyCallback addBuddyCallback = null;
    private OnRemoveBuddyCallback removeBuddyCallback = null;

    private OnAddBlockBuddyCallback addBlockBuddyCallback = null;
    private OnRemoveBlockBuddyCallback removeBlockBuddyCallback = null;

    /**
     * Sequence numbers of the viewed user's buddy and block entries. Each is reset to 0 when a new
     * list arrives and set in message 2 only when the cn is found, so a value from an earlier load
     * is never reused.
     */
    private long buddySeq = 0;
    private long blockBuddySeq = 0;

    /**
     * Created in the constructor before any callback exists, because every callback reports
     * through it.
     */
    private MPDHomeControllerHandler m_handler = null;

    /**
     * Sorts newest lastLoginDate first: compare(a, b) compares b's date with a's, so when a is
     * later than b the result is negative and a goes ahead.
     */
    private final static Comparator<GamePlayHistory> m_compareUserGame = new Comparator<GamePlayHistory>() {
        @Override
        public int compare(GamePlayHistory rGame, GamePlayHistory lGame) {
            return lGame.lastLoginDate.compareTo(rGame.lastLoginDate);
        }
    };

    /**
     * Sorts LIKE rows first, then ordinary rows by most recent lastLoginDate, then BLACK_LIST rows
     * last. Two LIKE rows or two BLACK_LIST rows compare equal, and Collections.sort is stable, so
     * those keep their earlier relative order.
     */
    private final static Comparator<BuddyUIData> m_compareBuddyInfo = new Comparator<BuddyUIData>() {
        @Override
        public int compare(BuddyUIData rInfo, BuddyUIData lInfo) {
            // Also the result if an IllegalArgumentException is thrown below: its trace is printed
            // and a sorts after b.
            int result = 1;
            try {
                if (rInfo.buddyType == BuddyType.BLACK_LIST) {
                    result = lInfo.buddyType == BuddyType.BLACK_LIST ? 0 : 1;
                } else if (rInfo.buddyType == BuddyType.LIKE) {
                    result = lInfo.buddyType == BuddyType.LIKE ? 0 : -1;
                } else {
                    if (lInfo.buddyType == BuddyType.BLACK_LIST) {
                        result = -1;
                    } else if (lInfo.buddyType == BuddyType.LIKE) {
                        result = 1;
                    } else {
                        // Example: a logged in later than b, so b's date compared with a's is
                        // negative and a sorts ahead.
                        result = lInfo.gamePlayHistory.lastLoginDate
                                .compareTo(rInfo.gamePlayHistory.lastLoginDate);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    private OnGetBlockBuddyListCallback blockBuddyCallback = null;

    private OnGetBuddyListCallback myBuddyCallback = null;

    /**
     * Resolves every message string once as a final local so the anonymous callbacks can capture
     * it, reads the viewed user from the intent, wires the header and buttons, and builds the
     * callbacks; this constructor itself starts no request.
     */
    public HomeController(Activity activity) {
        super(activity, Resources.getLayoutId(activity, "nm_home"), activity.getPackageName(),
                "nm_home", "nm_home_navi_button", 2);
        final String nm_guest = activity.getString(Resources.getResIdByName(activity, "string",
                "nm_guest"));
        final String nm_buddy_add_success = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_buddy_add_success"));
        final String nm_buddy_add_failure = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_buddy_add_failure"));
        final String nm_buddy_add_failure_exist = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_buddy_already_exist"));
        final String nm_buddy_add_failure_limit = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_buddy_limit_buddy_count_over"));
        final String nm_buddy_add_failure_self = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_buddy_self_id"));

        final String nm_buddy_remove_success = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_buddy_remove_success"));
        final String nm_buddy_remove_failure = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_buddy_remove_failure"));

        final String nm_block_add_success = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_block_add_success"));
        final String nm_block_add_failure = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_block_add_failure"));

        final String nm_block_remove_success = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_block_remove_success"));
        final String nm_block_remove_failure = activity.getString(Resources.getResIdByName(
                activity, "string", "nm_block_remove_failure"));

        final String nm_buddy_home_format = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_buddy_home_format"));
        final String nm_cannot_loading = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_cannot_loading"));

        m_handler = new MPDHomeControllerHandler(this);

        // Missing extras become empty strings, and an empty nickname makes the header show the
        // guest text.
        m_strCn = getIntent().hasExtra("nm_buddy_cn") ? getIntent().getStringExtra(
                "nm_buddy_cn") : "";
        m_strUserNickname = getIntent().hasExtra("nm_buddy_nickname") ? getIntent()
                .getStringExtra("nm_buddy_nickname") : "";

        m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_home_head"));
        m_headManager.setText(String.format(nm_buddy_home_format,
                !m_strUserNickname.equals("") ? m_strUserNickname : nm_guest));
        // The title's left button behaves like onBackPressed: it ends the activity with
        // RESULT_CANCELED.
        Button prevButton = m_headManager.getTitleLeftButton();
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_headManager.endActivity(getActivity());
                finish(Activity.RESULT_CANCELED);
            }
        });
        // backbutton 설정

        m_txtNickname = (TextView) findViewById(Resources.getViewId(activity,
                "nm_home_nickname_text_view"));

        m_txtMessage = (TextView) findViewById(Resources.getViewId(activity,
                "nm_home_introduction_text_view"));

        m_imgThumbnail = (ImageView) findViewById(Resources.getViewId(activity,
                "nm_home_profile_image_view"));
        // The three listeners set just below do nothing; working listeners are installed by
        // _setBuddyButton, _setBlackButton and _setMemoButton when message 2 arrives for another
        // user's home.
        m_btnMemo = (Button) findViewById(Resources.getViewId(activity, "nm_home_talk_button"));
        m_btnBuddy = (Button) findViewById(Resources.getViewId(activity, "nm_home_buddy_button"));
        m_btnBlack = (Button) findViewById(Resources.getViewId(activity, "nm_home_block_button"));
        // memo button 기본세팅
        m_btnMemo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        m_btnBuddy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        m_btnBlack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        errorManager = new ErrorMessage(getActivity(),
                Resources.getViewId(activity, "nm_home_error"));

        // On success, refetches the buddy list, which ends in message 2 and redraws the buttons,
        // then toasts success. Three specific error codes select the already-exists, limit and
        // self messages; any other nonzero code selects the generic failure.
        addBuddyCallback = new OnAddBuddyCallback() {
            @Override
            public void onReceive(int errorCode, long buddySeq) {
                Message toastMsg = new Message();
                toastMsg.what = 99;
                if (errorCode == 0) {
                    // A false return means the chain ends here, so the dialog is dismissed instead
                    // of waiting for blockBuddyCallback.
                    if (!Manager.getBuddyList(myBuddyCallback))
                        LoadingDialog.dismiss();
                    toastMsg.obj = nm_buddy_add_success;
                } else {
                    if (8449 == errorCode) {
                        toastMsg.obj = nm_buddy_add_failure_exist;
                    } else if (8450 == errorCode) {
                        toastMsg.obj = nm_buddy_add_failure_limit;
                    } else if (8451 == errorCode) {
                        toastMsg.obj = nm_buddy_add_failure_self;
                    } else {
                        toastMsg.obj = nm_buddy_add_failure;
                    }
                }
                m_handler.sendMessage(toastMsg);
            }
        };

        // Both errorCode 0 and result true are needed for success and a refetch; every other
        // combination toasts the remove failure.
        removeBuddyCallback = new OnRemoveBuddyCallback() {
            @Override
            public void onReceive(int errorCode, boolean result) {
                Message toastMsg = new Message();
                toastMsg.what = 99;
                if (errorCode == 0) {
                    if (result) {
                        if (!Manager.getBuddyList(myBuddyCallback))
                            LoadingDialog.dismiss();
                        toastMsg.obj = nm_buddy_remove_success;
                    } else {
                        toastMsg.obj = nm_buddy_remove_failure;
                    }
                } else {
                    toastMsg.obj = nm_buddy_remove_failure;
                }
                m_handler.sendMessage(toastMsg);
            }
        };

        // Follows the same pattern as addBuddyCallback, with one failure message for any nonzero
        // code.
        addBlockBuddyCallback = new OnAddBlockBuddyCallback() {
            @Override
            public void onReceive(int errorCode, long blockSeq) {
                Message toastMsg = new Message();
                toastMsg.what = 99;
                if (errorCode == 0) {
                    if (!Manager.getBuddyList(myBuddyCallback))
                        LoadingDialog.dismiss();
                    toastMsg.obj = nm_block_add_success;
                } else {
                    toastMsg.obj = nm_block_add_failure;
                }
                m_handler.sendMessage(toastMsg);
            }
        };

        // Success again needs errorCode 0 and result true; only then is the buddy list refetched.
        removeBlockBuddyCallback = new OnRemoveBlockBuddyCallback() {
            @Override
            public void onReceive(int errorCode, boolean result) {
                Message toastMsg = new Message();
                toastMsg.what = 99;
                if (errorCode == 0) {
                    if (result) {
                        if (!Manager.getBuddyList(myBuddyCallback))
                            LoadingDialog.dismiss();
                        toastMsg.obj = nm_block_remove_success;
                    } else {
                        toastMsg.obj = nm_block_remove_failure;
                    }
                } else
                    toastMsg.obj = nm_block_remove_failure;
                m_handler.sendMessage(toastMsg);
            }
        };
        // Last step of every load chain. It always dismisses the dialog, then posts message 2 with
        // the block list or message 98 with an error text.
        blockBuddyCallback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int resultCode, BlockBuddyList blockBuddyList) {
                blockBuddySeq = 0;
                LoadingDialog.dismiss();
                if (resultCode == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = blockBuddyList;

                    m_handler.sendMessage(msg);
                } else {
                    Message errorMsg = new Message();
                    errorMsg.what = 98;
                    errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_cannot_loading);
                    m_handler.sendMessage(errorMsg);
                }
            }
        };

        // Refreshes only m_listBuddy and leaves m_listUserBuddies untouched, then continues to the
        // block list; it runs after another user's extended list and after each successful add or
        // remove.
        myBuddyCallback = new OnGetBuddyListCallback() {
            @Override
            public void onReceive(int resultCode, BuddyList myBuddyList) {
                buddySeq = 0;
                if (resultCode == 0) {
                    // 친구 새로 받기.
                    m_listBuddy.Copy(myBuddyList);
                    if (!Manager.getBlockBuddyList(blockBuddyCallback))
                        LoadingDialog.dismiss();
                } else {
                    LoadingDialog.dismiss();
                    Message errorMsg = new Message();
                    errorMsg.what = 98;
                    errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_cannot_loading);
                    m_handler.sendMessage(errorMsg);
                }
            }
        };
    }

    /**
     * Runs on the handler's thread and applies one posted result to the views; the strings are
     * looked up again on each message.
     */
    private void handleMessage(Message msg) {
        Activity activity = getActivity();

        String nm_guest = activity.getString(Resources.getResIdByName(activity, "string",
                "nm_guest"));
        String nm_no_introduction = activity.getString(Resources.getResIdByName(activity, "string",
                "nm_no_introduction"));
        String nm_buddy_home_format = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_buddy_home_format"));
        String nm_played_game_format = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_played_game_format"));
        String nm_buddy_format = activity.getString(Resources.getResIdByName(activity, "string",
                "nm_buddy_format"));

        switch (msg.what) {
            // Message 0 comes from the profile request, or from Dashboard's cache on the own home.
            case 0:
                Profile profile = (Profile) msg.obj;
                m_buddyProfile.Copy(profile);

                m_strUserNickname = m_buddyProfile.nickname;
                m_headManager.setText(String.format(nm_buddy_home_format,
                        !m_strUserNickname.equals("") ? m_strUserNickname : nm_guest));

                m_txtNickname
                        .setText(!m_buddyProfile.nickname.equals("") ? m_buddyProfile.nickname
                                : nm_guest);
                m_txtMessage
                        .setText(!m_buddyProfile.introduceText.equals("") ? m_buddyProfile.introduceText
                                : nm_no_introduction);

                // The placeholder intro is drawn at alpha 100, and a real intro at full 255, while
                // the existing colours are kept.
                ColorStateList introTextColor = m_txtMessage.getTextColors();
                m_txtMessage.setTextColor(introTextColor.withAlpha(!m_buddyProfile.introduceText
                        .equals("") ? 255
                        : 100));

                ImageDownloader.download(m_buddyProfile.profileImage,
                        10, m_imgThumbnail);
                break;
            case 1:
                GamePlayHistoryList gamePlayHistoryList = (GamePlayHistoryList) msg.obj;
                // A null list or null infos counts as zero games: the label shows 0 and the shared
                // list is emptied.
                if (gamePlayHistoryList == null || gamePlayHistoryList.infos == null) {
                    getNaviBtns()[0].setText(String.format(nm_played_game_format, 0));
                    m_listUserGames.clear();
                } else {
                    // Refilled in place because HomeGameController holds this same list.
                    m_listUserGames.clear();
                    m_listUserGames.addAll(gamePlayHistoryList.infos);
                    Collections.sort(m_listUserGames, m_compareUserGame);
                    getNaviBtns()[0].setText(String.format(nm_played_game_format,
                            m_listUserGames.size()));
                }
                break;
            case 2:
                BlockBuddyList blockBuddyList = (BlockBuddyList) msg.obj;
                Boolean bBuddy = false;
                Boolean bBlack = false;
                // Only on another user's home is the viewed cn searched for; the first match in
                // each list sets its flag and sequence number for the buttons.
                if (!m_strCn.equals(Manager.getCn())) {

                    for (Buddy user : m_listBuddy.infos) {
                        if (m_strCn.equals(user.profile.cn)) {
                            bBuddy = true;
                            buddySeq = user.seq;
                            break;
                        }
                    }
                    for (BlockBuddy blockBuddy : blockBuddyList.infos) {
                        if (m_strCn.equals(blockBuddy.cn)) {
                            bBlack = true;
                            blockBuddySeq = blockBuddy.seq;
                            break;
                        }
                    }
                    _setBuddyButton(bBuddy);
                    _setBlackButton(bBlack);
                } else {
                    // The own home disables the memo button and hides all three action buttons.
                    m_btnMemo.setEnabled(false);
                    m_btnBuddy.setVisibility(View.GONE);
                    m_btnBlack.setVisibility(View.GONE);
                    m_btnMemo.setVisibility(View.GONE); 
                }                

                // Runs over every row for each block entry and marks matches BLACK_LIST with their
                // block sequence; rows that do not match keep their current type.
                for (BlockBuddy blockBuddy : blockBuddyList.infos) {
                    for (BuddyUIData buddy : m_listUserBuddies) {
                        if (blockBuddy.cn.equals(buddy.profile.cn)) {
                            buddy.buddyType = BuddyType.BLACK_LIST;
                            buddy.blockSeq = blockBuddy.seq;
                        }
                    }
                }
                // Sorting after the marking moves newly blocked rows to the end.
                Collections.sort(m_listUserBuddies, m_compareBuddyInfo);
                getNaviBtns()[1].setText(String.format(nm_buddy_format, m_listUserBuddies.size()));
                // The navigation layout is made visible here, only after the whole chain has
                // succeeded.
                getNaviLayout().setVisibility(View.VISIBLE);
                // Reopens the current content so it runs again with the refreshed lists.
                open(getContentNumber());
                break;

            // Error text from any failed step, shown in the error view instead of a toast.
            case 98:
                String errorMsg = (String) msg.obj;
                errorManager.setStatusText(errorMsg);
                break;
            // Result toasts of the add, remove, block and unblock callbacks.
            case 99:
                String toastMsg = (String) msg.obj;
                ErrorMessage.showErrorMessageByToast(getActivity(), toastMsg, 3, Gravity.CENTER);
                break;
        }
    }

    /**
     * Every open variant ends in update(), so each open reloads all data; the Bundle is passed
     * along but update does not read it.
     */
    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Bundle param) {
        update(param);
    }

    /**
     * Lets the superclass switch content, then sends a code through Dashboard.sendRDCode for
     * content 0 or 1.
     */
    @Override
    public void open(int num, Bundle param) {
        super.open(num, param);
        switch (num) {
            case 0:
                Dashboard.sendRDCode(201207210118L);
                break;
            case 1:
                Dashboard.sendRDCode(Constants.RD_HOME_BUDDY);
                break;
            default:
                break;
        }
    }

    /**
     * The superclass handles the switch first, then the matching list controller is opened with
     * the same param.
     */
    @Override
    public void setContent(int num, Bundle param) {
        super.setContent(num, param);
        // Called only to create the controller when it does not exist yet; the returned value is
        // not used here.
        _getController(num);
        switch (num) {
            case 0:
                m_homeGameListController.open(param);
                break;
            case 1:
                m_homeBuddyListController.open(param);
                break;
            default:
                break;
        }
    }

    /**
     * Lazily builds the controller for content 0 or 1 and passes it the shared lists, so later
     * in-place refills reach it; any other number returns null.
     */
    private SingleViewController _getController(int num) {

        ListViewController controller = null;
        switch (num) {
            case 0:
                if (this.m_homeGameListController == null) {
                    this.m_homeGameListController = new HomeGameController(getActivity(),
                            m_listUserGames);
                }
                controller = this.m_homeGameListController;
                break;
            case 1:
                if (m_homeBuddyListController == null) {
                    m_homeBuddyListController = new HomeBuddyController(getActivity(),
                            m_listUserBuddies, m_listBuddy, this);
                }
                controller = m_homeBuddyListController;
                break;
            default:
                break;
        }
        return controller;
    }

    /**
     * Any returning activity, such as the talk screen, triggers a full reload whatever the request
     * and result codes are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        open();
    }

    @Override
    public void onBackPressed() {
        m_headManager.endActivity(getActivity());
        finish(Activity.RESULT_CANCELED);
    }

    /**
     * Starts a fresh load of the profile, games, buddies and block list, choosing the own-home
     * path or the other-user path.
     */
    public void update(Bundle param) {
        Activity activity = getActivity();
        final String nm_cannot_loading = activity.getString(Resources.getResIdByName(activity,
                "string", "nm_cannot_loading"));
        final String nm_no_user = activity.getString(Resources.getResIdByName(activity, "string",
                "nm_no_user"));
        // The dialog stays up across the chain; an error callback, a request that returns false,
        // or blockBuddyCallback at the end dismisses it.
        LoadingDialog.show(activity);

        String cn = Manager.getCn();

        // 본인홈인지 아닌지 먼저  판단하고 로직을 수행함. 
        
        if (cn.equals(m_strCn)) {
            // Cached data is posted only when Dashboard has it; otherwise those views keep what
            // they showed before.
            Profile myProfile = Dashboard.getProfile();
            if (myProfile != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = myProfile;
                m_handler.sendMessage(msg);
            }
            GamePlayHistoryList gamePlayHistoryList = Dashboard.getGamePlayHistoryList();
            if (gamePlayHistoryList != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = gamePlayHistoryList;
                m_handler.sendMessage(msg);
            }

            // 업데이트 형식으로 사용하는 건 Manager 로 기기 소유자의 친구 목록을 다시 받아야 할때.
            OnGetBuddyExtendListCallback buddyCallback = new OnGetBuddyExtendListCallback() {
                @Override
                public void onReceive(int resultCode, BuddyList myBuddyList) {
                    if (resultCode == 0) {
                        // 친구 새로 받기.
                        m_listUserBuddies.clear();
                        // Rows are rebuilt as new objects, so BLACK_LIST marks set on earlier rows
                        // do not carry over.
                        for (Buddy buddy : myBuddyList.infos) {
                            BuddyUIData mpdBuddy = new BuddyUIData();
                            mpdBuddy.Copy(buddy);
                            m_listUserBuddies.add(mpdBuddy);
                        }
                        // On the own home both lists come from the same response, so the own-home
                        // path never calls getBuddyList.
                        m_listBuddy.Copy(myBuddyList);
                        if (!Manager.getBlockBuddyList(blockBuddyCallback))
                            LoadingDialog.dismiss();
                    } else {
                        LoadingDialog.dismiss();
                        Message errorMsg = new Message();
                        errorMsg.what = 98;
                        errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_cannot_loading);
                        m_handler.sendMessage(errorMsg);
                    }
                }
            };// buddyCallback
            // Own-home chain: extended buddy list, then block list, then message 2.
            if(!Manager.getBuddyExtendList(buddyCallback))
                LoadingDialog.dismiss();
            
        }
        else {

            // Other-user chain order: profile (message 0), game history (message 1), extended
            // buddy list into m_listUserBuddies, getBuddyList into m_listBuddy, block list
            // (message 2). Locals must be declared before an anonymous class can capture them, so
            // the callbacks are declared in reverse order.
            OnGetBuddyExtendListCallback userBuddyCallback = new OnGetBuddyExtendListCallback() {
                @Override
                public void onReceive(int resultCode, BuddyList buddyList) {
                    if (resultCode == 0) {

                        m_listUserBuddies.clear();
                        // Cleared so message 2 sets buddySeq only when the cn appears in the newly
                        // fetched list.
                        buddySeq = 0;
                        for (Buddy buddy : buddyList.infos) {
                            BuddyUIData mpdBuddy = new BuddyUIData();
                            mpdBuddy.Copy(buddy);
                            m_listUserBuddies.add(mpdBuddy);
                        }
                        if (!Manager.getBuddyList(myBuddyCallback))
                            LoadingDialog.dismiss();
                    } else {
                        LoadingDialog.dismiss();
                        Message errorMsg = new Message();
                        errorMsg.what = 98;
                        errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_cannot_loading);
                        m_handler.sendMessage(errorMsg);
                    }
                }
            };

            // 게임 히스토리
            OnGetGamePlayHistoryListCallback gamePlayHistoryCallback = new OnGetGamePlayHistoryListCallback() {
                @Override
                public void onReceive(int resultCode, String userCn,
                        GamePlayHistoryList gamePlayHistoryList) {
                    if (resultCode == 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = gamePlayHistoryList;
                        m_handler.sendMessage(msg);

                        // Game history is posted before the buddy request starts, so the games
                        // count can show while buddies still load.
                        if (!Manager.getBuddyExtendList(userBuddyCallback))
                            LoadingDialog.dismiss();
                    } else {
                        LoadingDialog.dismiss();
                        Message errorMsg = new Message();
                        errorMsg.what = 98;
                        errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_cannot_loading);
                        m_handler.sendMessage(errorMsg);
                    }
                }
            };

            // 프로필
            OnGetProfileCallback profileCallback = new OnGetProfileCallback() {
                @Override
                public void onReceive(int resultCode, Profile profile) { // 프로필
                    if (resultCode == 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = profile;
                        m_handler.sendMessage(msg);

                        if (!Manager.getGamePlayHistoryList(m_strCn, gamePlayHistoryCallback))
                            LoadingDialog.dismiss();

                    } else {
                        // 에러처리 구간.
                        LoadingDialog.dismiss();
                        Message errorMsg = new Message();
                        errorMsg.what = 98;
                        // One specific result code selects the no-user text; every other code
                        // selects the cannot-load text.
                        switch (resultCode) {
                            case 9474:
                                errorMsg.obj = ErrorMessage.getErrorMessage(resultCode, nm_no_user);
                                break;
                            default:
                                errorMsg.obj = ErrorMessage.getErrorMessage(resultCode,
                                        nm_cannot_loading);
                                break;
                        }
                        m_handler.sendMessage(errorMsg);
                    }
                }
            };

            // Starts the other-user chain; a false return ends it at once, so the dialog is
            // dismissed here.
            if(!Manager.getProfile(m_strCn, profileCallback))
                LoadingDialog.dismiss();
        }
    }

    /**
     * Disables the memo button while the viewed user is blocked; otherwise enables it and opens a
     * talk screen for that user's cn and nickname.
     */
    private void _setMemoButton(Boolean blackflag) {

        if (blackflag) {
            m_btnMemo.setEnabled(false);
            m_btnMemo.setClickable(false);
        } else {
            m_strCn.equals(Manager.getCn());
            m_btnMemo.setEnabled(true);
            m_btnMemo.setClickable(true);
            m_btnMemo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    Intent intent = new Intent(activity, TalkActivity.class);
                    intent.putExtra("nm_buddy_cn", m_strCn);
                    intent.putExtra("nm_buddy_nickname", m_strUserNickname);
                    // Request code 0; returning from the talk screen reloads this home through
                    // onActivityResult.
                    activity.startActivityForResult(intent, 0);
                }
            });
        }

    }

    /**
     * Shows add or remove according to flag and installs the matching tap action; flag is
     * captured, so the button keeps this mode until message 2 calls this again.
     */
    private void _setBuddyButton(Boolean flag) {
        final Context context = getContext();
        final String nm_buddy_add = context.getString(Resources.getResIdByName(context, "string",
                "nm_buddy_add"));
        final String nm_buddy_remove = context.getString(Resources.getResIdByName(context,
                "string", "nm_buddy_remove"));

        m_btnBuddy.setText(!flag ? nm_buddy_add : nm_buddy_remove);
        Styles.setTopFunctionButtonStyle(
                getActivity(),
                m_btnBuddy,
                Resources.getDrawableId(context, flag ? "nm_top_function_icon_remove"
                        : "nm_top_function_icon_add"));
        
        m_btnBuddy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the loading dialog is showing, for example during a load
                // chain.
                if (!LoadingDialog.isProgressShowing()) {
                    if (flag) {
                        // buddySeq is read at tap time, so it holds the value found by the latest
                        // message 2.
                        BuddyUtility.requestRemoveBuddy(getActivity(), buddySeq,
                                m_strUserNickname, removeBuddyCallback);
                        Dashboard.sendRDCode(Constants.RD_HOME_REMOVE_BUDDY);
                    } else {
                        // Adding goes straight to Manager, unlike remove, block and unblock, which
                        // go through BuddyUtility.
                        Manager.addBuddy(m_strCn, addBuddyCallback);
                        Dashboard.sendRDCode(201207210116L);
                    }
                }
            }
        });
    }

    /**
     * Shows block or unblock according to flag and installs the matching tap action; blockBuddySeq
     * is read at tap time.
     */
    private void _setBlackButton(Boolean flag) {
        final Context context = getContext();
        final String nm_block = context
                .getString(Resources.getResIdByName(context, "string", "nm_block"));
        final String nm_unblock = context.getString(Resources.getResIdByName(context, "string",
                "nm_unblock"));
        m_btnBlack.setText(!flag ? nm_block : nm_unblock);

        if (flag) {
            Styles.setTopFunctionButtonStyle(
                    getActivity(),
                    m_btnBlack,
                    Resources.getDrawableId(context, "nm_top_function_icon_remove_block"));
        } else {
            Styles.setTopFunctionButtonStyle(getActivity(), m_btnBlack,
                    Resources.getDrawableId(context, "nm_top_function_icon_block"));
        }

        m_btnBlack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoadingDialog.isProgressShowing()) {
                    if (flag) {
                        BuddyUtility.requestRemoveBlockBuddy(getActivity(), blockBuddySeq,
                                m_strUserNickname, removeBlockBuddyCallback);
                        Dashboard.sendRDCode(Constants.RD_HOME_REMOVE_BLACK_BUDDY);
                    } else {
                        BuddyUtility.requestBlockBuddy(getActivity(), m_strCn, m_strUserNickname,
                                addBlockBuddyCallback);
                        Dashboard.sendRDCode(201207210117L);
                    }
                }
            }
        });

        // The memo button follows the block state, so this call must come after the flag is known
        // and not from _setBuddyButton.
        _setMemoButton(flag);
    }

    /**
     * context must be an Activity, because it is cast to start HomeActivity for result 0; the cn
     * and nickname go under the same extra keys this controller reads.
     */
    public static void goHome(Context context, String cn, String nickname, Boolean isMyBuddy) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("nm_buddy_cn", cn);
        intent.putExtra("nm_buddy_nickname", nickname);
        intent.putExtra("nm_buddy_flag", isMyBuddy);
        ((Activity)context).startActivityForResult(intent, 0);
    }

    /*
     * Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one menu item, the back-to-game entry with the exit icon.
        final Context context = getContext();
        final String nm_back_to_game = context.getString(Resources.getResIdByName(context,
                "string", "nm_back_to_game"));
        menu.add(0, 0, 0, nm_back_to_game);
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu available every time it is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever item is selected, the dashboard is closed; only one item exists.
        Dashboard.close(getActivity());
        return true;
    }

    /**
     * Gives out the same callback the buddy button uses, so a request made elsewhere shows the
     * same toasts and triggers the same refresh.
     */
    public OnAddBuddyCallback getOnAddBuddyCallback() {
        return addBuddyCallback;
    }
    
    /**
     * Holds the controller only weakly, so a queued message does not keep it alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class MPDHomeControllerHandler extends Handler {
        private final WeakReference<HomeController> controllerRef;

        public MPDHomeControllerHandler(HomeController controller) {
            controllerRef = new WeakReference<HomeController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the controller has been garbage collected, in which case the message is
            // ignored.
            HomeController controller = controllerRef.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }
}
