/*
 * Shows a list of games with a buddy count for each, sorted from highest count to lowest. Opening
 * the controller calls update, which shows the loading dialog and asks Manager for the counts. The
 * callback sorts a copy of the result and posts it as message 0 to the handler. The handler's
 * handleMessage refills the list the adapter was given, in place, then refreshes the adapter and
 * shows a status text when the list is empty.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.BuddyGameAdapter;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetBuddyNumByGameCallback;
import net.zalvovan.m.platform.network.data.buddy.BuddyGame;
import net.zalvovan.m.platform.network.data.buddy.BuddyGameList;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class BuddyGameController extends ListViewController {
    
    /**
     * Passes each message to the controller while it is still reachable; once it has been
     * collected, messages are dropped.
     */
    private static class MPDBuddyGameControllerHandler extends Handler {
        // Holds the controller weakly so queued messages do not keep it alive.
        private final WeakReference<BuddyGameController> controllerRef;

        public MPDBuddyGameControllerHandler(BuddyGameController controller) {
            this.controllerRef = new WeakReference<BuddyGameController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            BuddyGameController controller = this.controllerRef.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }
    
    private BuddyGameAdapter    m_adapter               = null;
    
    private ErrorMessage        errorManager            = null;
    
    /**
     * The adapter receives this exact list in the constructor. It must be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<BuddyGame>     m_listBuddyGames        = null;

    private MPDBuddyGameControllerHandler m_handler     = null;
    
    /**
     * Sorts by count, highest first. For counts 3 and 7 it returns 1, so the game with 7 comes
     * first. Equal counts return 0, and because Collections.sort is stable, those games keep the
     * order the server sent.
     */
    private static final Comparator<BuddyGame> m_compareBuddyGame = new Comparator<BuddyGame>() {

        @Override
        public int compare(BuddyGame game1, BuddyGame game2) {
            return game1.count > game2.count ? -1 : game1.count < game2.count ? 1 : 0;
        }
        
    };
    
    public BuddyGameController(Activity activity) {
        super(activity, Resources.getViewId(activity, "nm_buddy_game_list"));

        // The handler is created here without a Looper, so it is bound to the constructing
        // thread's looper, and handleMessage runs there.
        m_handler = new MPDBuddyGameControllerHandler(this);
        
        this.errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_buddy_game_error"));
        
        m_adapter = new BuddyGameAdapter(this);
        
        m_listBuddyGames = new ArrayList<BuddyGame>();
        
        m_adapter.setData(m_listBuddyGames);
    }
    
    /**
     * Message 0 carries a sorted list, or null when the request failed or was never sent. On null
     * the previous list is kept, but the adapter is still refreshed and the dialog dismissed.
     */
    @SuppressWarnings("unchecked")
    private void handleMessage(Message msg) {
        Activity activity = getActivity();
        // This string is looked up on every message, even when the list is not empty.
        String noBuddyGame = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_buddy_game"));
        switch (msg.what) {
        case 0:
            if ( msg.obj != null ) {
                m_listBuddyGames.clear();
                m_listBuddyGames.addAll((List<BuddyGame>) msg.obj);
            }
            m_adapter.notifyDataSetChanged();
            
            LoadingDialog.dismiss();
            
            // The status text is set only when no games remain. This covers both a successful
            // empty reply and a failure before any data arrived.
            if ( m_listBuddyGames.size() == 0 ) {
                errorManager.setStatusText(noBuddyGame);
            }
            break;
        }
    }
    
    @Override
    public void open() {
        open(null);
    }
    
    @Override
    public void open(Bundle arguments) {
        update(arguments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * The arguments Bundle is not read. Every call fetches the full game list again.
     */
    public void update(Bundle arguments) {
        LoadingDialog.show(getActivity());
    
        Manager.getCn();
        OnGetBuddyNumByGameCallback callback = new OnGetBuddyNumByGameCallback() {

            @Override
            public void onReceive(int errorCode, BuddyGameList buddyGameList) {
                // The dialog is dismissed here and again in handleMessage. The second call comes
                // after the adapter has been refreshed.
                LoadingDialog.dismiss();
                
                List<BuddyGame> result = null;
                if ( errorCode == 0 ) {
                    // Copies infos so that sorting does not reorder the list held by the
                    // BuddyGameList.
                    result = new ArrayList<BuddyGame>(buddyGameList.infos);
                    Collections.sort(result, m_compareBuddyGame);
                }
                
                // The result goes through the handler and is not written to the adapter directly,
                // so list changes happen on the handler's thread.
                m_handler.obtainMessage(0, result).sendToTarget();
            }
            
        };
        
        // A false return means the request was not started and the callback will not run. Sending
        // an empty message 0 still drives handleMessage through its null path, so the empty-state
        // text can appear.
        boolean ret = Manager.getBuddyNumByGame(callback);
        if ( !ret )
        {
            LoadingDialog.dismiss();
            
            m_handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Context context = getContext();
        String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
        // Adds one item with id 0. onOptionsItemSelected closes the dashboard for any item, so the
        // id is not checked.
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
        Dashboard.close(getActivity());
        return true;
    }
    
}
