/*
 * Lists the buddies the user has blocked and reports the result of removing one. update() shows a
 * loading dialog and asks Manager for the block list. Network callbacks never touch views
 * directly: they post Messages to a handler, which holds the controller through a WeakReference
 * and forwards each message to handleMessage. handleMessage turns those messages into an adapter
 * refresh, a status-line error or a toast. The remove callback is built here and handed out
 * through getOnRemoveBlockBuddyCallback, and a successful removal queues a reload ahead of its
 * toast.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Vector;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.BlockAdapter;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class BlockController extends ListViewController {
    private BlockAdapter m_adapter = null;
    private HeadManager m_headManager = null;
    private ErrorMessage errorManager = null;
    /**
     * Created empty in the constructor; its infos list is what the adapter is bound to, so later
     * results are copied into this same object.
     */
    private BlockBuddyList m_listBlackBuddy = null;

    public BlockController(final Activity activity) {
        super(activity, Resources.getLayoutId(activity, "nm_setup_block"), Resources.getViewId(activity, "nm_setup_block_list_view"));

        final String blockRemoveSuccess = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_remove_success"));
        final String blockRemoveFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_remove_failure"));
        final String block = activity.getString(Resources.getResIdByName(activity, "string", "nm_block"));
        //////////////////////////////////////////////////
        // Handler 설정
        //////////////////////////////////////////////////
        this.m_handler = new MPDMyhomeSetupBlockControllerHandler(this);

        //////////////////////////////////////////////////
        // 타이틀 매니저 설정
        //////////////////////////////////////////////////
        this.m_headManager = new HeadManager(this.getActivity(), Resources.getViewId(activity, "nm_setup_block_head"));
        this.m_headManager.setText(block);

        //////////////////////////////////////////////////
        // 타이틀 버튼을 눌렀을 때 이전 화면으로 이동하도록 설정
        //////////////////////////////////////////////////
        Button prevButton = this.m_headManager.getTitleLeftButton();
        prevButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_headManager.endActivity(getActivity());
                finish(Activity.RESULT_CANCELED);
            }
        });

        //////////////////////////////////////////////////
        // 오류 매니저 설정
        //////////////////////////////////////////////////
        this.errorManager = new ErrorMessage(this.getActivity(), Resources.getViewId(activity, "nm_setup_block_error"));

        //////////////////////////////////////////////////
        // 어댑터 설정
        //////////////////////////////////////////////////
        this.m_adapter = new BlockAdapter(this);
        // The adapter is bound to the infos list of an initially empty block list, so the screen
        // has no rows until update() delivers data.
        this.m_listBlackBuddy = new BlockBuddyList();
        this.m_adapter.setData(this.m_listBlackBuddy.infos);

        //////////////////////////////////////////////////
        // callbacks을 설정
        //////////////////////////////////////////////////
        this.removeBlockBuddyCallback = new OnRemoveBlockBuddyCallback() {
            @Override
            public void onReceive(int ret, boolean isOK) {
                // Only ret 0 with isOK true counts as success; for example, ret 0 with isOK false,
                // or any nonzero ret, both produce the failure text.
                Message msg = new Message();
                msg.what = MPDMyhomeSetupBlockControllerHandler.MSG_SHOW_INFO_MESSAGE;

                if (ret == 0) {
                    if (isOK == true) {
                        // update
                        m_handler.sendEmptyMessage(MPDMyhomeSetupBlockControllerHandler.MSG_UPDATE);
                        msg.obj = blockRemoveSuccess;
                    } else {
                        msg.obj = blockRemoveFailure;
                    }
                } else {
                    msg.obj = blockRemoveFailure;
                }

                // show message
                m_handler.sendMessage(msg);
            }
        };
    }

    /**
     * Runs on the thread whose Looper the handler was created on, so view updates triggered by
     * network callbacks happen here.
     */
    private void handleMessage(Message msg) {
        final Activity activity = this.getActivity();
        final String noBlockMember = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_block_member"));

        switch (msg.what) {
            // The block list arrives in msg.obj. It is copied into m_listBlackBuddy, the object
            // whose infos the adapter was given, before the adapter is told its data changed.
            case MPDMyhomeSetupBlockControllerHandler.MSG_UPDATE_VIEW:
            {
                // create data
                BlockBuddyList blockBuddyList = (BlockBuddyList)msg.obj;

                // get black buddy list
                this.m_listBlackBuddy.Copy(blockBuddyList);

                // set data and notify view
                this.m_adapter.notifyDataSetChanged();

                // An empty result puts the no-blocked-members text in the status line.
                if (this.m_listBlackBuddy.infos.size() == 0) {
                    this.errorManager.setStatusText(noBlockMember);
                }
            }
            break;

            // Sent after a successful removal; fetches the whole list again through update().
            case MPDMyhomeSetupBlockControllerHandler.MSG_UPDATE:
            {
                // update view
                this.update(null);
            }
            break;

            case MPDMyhomeSetupBlockControllerHandler.MSG_SHOW_ERROR_MESSAGE:
            {
                String errorMsg = (String)msg.obj;
                this.errorManager.setStatusText(errorMsg);
            }
            break;

            case MPDMyhomeSetupBlockControllerHandler.MSG_SHOW_INFO_MESSAGE:
            {
                String message = (String)msg.obj;
                // Info messages, such as removal results, go to a centered toast rather than the
                // status line.
                ErrorMessage.showErrorMessageByToast(this.getActivity(), message, 3, Gravity.CENTER);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void open() {
        this.open(null);
    }

    @Override
    public void open(Bundle bundle) {
        this.update(bundle);
    }

    /**
     * Shows the loading dialog and requests the list. The callback dismisses the dialog itself,
     * and if getBlockBuddyList returns false the request did not start, so the dialog is dismissed
     * right away.
     */
    public void update(Bundle bundle) {
        final Activity activity = this.getActivity();
        final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

        LoadingDialog.show(activity);

        Manager.getCn();

        OnGetBlockBuddyListCallback callback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int ret, BlockBuddyList blockBuddyList) {
                LoadingDialog.dismiss();

                // ret 0 carries the list to MSG_UPDATE_VIEW; any other code becomes a status-line
                // error built by ErrorMessage.getErrorMessage from ret and the cannot-load text.
                if(ret == 0) {
                    Message msg = new Message();
                    msg.what = MPDMyhomeSetupBlockControllerHandler.MSG_UPDATE_VIEW;
                    msg.obj = blockBuddyList;

                    // update
                    m_handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MPDMyhomeSetupBlockControllerHandler.MSG_SHOW_ERROR_MESSAGE;

                    msg.obj = ErrorMessage.getErrorMessage(ret, cannotLoading);

                    // show message
                    m_handler.sendMessage(msg);
                }
            }
        };
        if(!Manager.getBlockBuddyList(callback)) {
            LoadingDialog.dismiss();
        }
    }

    public void removeMemo(String memo) {
        Vector<String> vec = new Vector<String>();
        vec.add(memo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from another activity reloads the block list.
        this.open();
    }

    @Override
    public void onBackPressed() {
        this.m_headManager.endActivity(getActivity());
        this.finish(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //////////////////////////////////////////////////
        // Back to game
        //////////////////////////////////////////////////
        final Context context = this.getContext();
        final String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
        // A single item with id 0 is added; onOptionsItemSelected closes the dashboard for
        // whatever item is picked.
        menu.add(0, 0, 0, backToGame);
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // back to game
        Dashboard.close(this.getActivity());
        return true;
    }

    public OnRemoveBlockBuddyCallback getOnRemoveBlockBuddyCallback() {
        return this.removeBlockBuddyCallback;
    }

    /**
     * The handler is static, so it keeps no implicit reference to the controller; the
     * WeakReference lets a discarded controller be collected, and messages that arrive after that
     * are dropped.
     */
    private static class MPDMyhomeSetupBlockControllerHandler extends Handler {
        /**
         * Message codes shared by the callbacks and handleMessage; they only need to be distinct
         * from each other.
         */
        private final static int MSG_UPDATE_VIEW = 0;
        private final static int MSG_UPDATE = 1;
        private final static int MSG_SHOW_ERROR_MESSAGE = 98;
        private final static int MSG_SHOW_INFO_MESSAGE = 99;

        private final WeakReference<BlockController> controllerRef;

        public MPDMyhomeSetupBlockControllerHandler(BlockController md) {
            this.controllerRef = new WeakReference<BlockController>(md);
        }

        @Override
        public void handleMessage(Message msg) {
            BlockController md = this.controllerRef.get();

            if(md != null) {
                md.handleMessage(msg);
            }
        }
    }

    /**
     * These fields are declared after the constructor, but their null initializers run before the
     * constructor body, so the assignments made there are not overwritten.
     */
    private OnRemoveBlockBuddyCallback removeBlockBuddyCallback = null;
    private MPDMyhomeSetupBlockControllerHandler m_handler = null;
}
