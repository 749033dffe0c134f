/*
 * Hosts the ZALVOVAN_GAME, MY_GAME and FRIENDS_GAME tabs, each shown by a child controller created
 * on first use, with a red-ball badge per tab. update makes sure the current game's master data is
 * loaded, then reopens the current tab. Opening a tab sends its RD code, and setting content opens
 * the child controller and zeroes the badge of the tab just left.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;
import net.zalvovan.m.platform.uilib.controller.MultiViewController;
import net.zalvovan.m.platform.uilib.controller.RedBallController;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

public class GameController extends MultiViewController {
    /**
     * Content numbers, also used as badge indexes; both the base class and the RedBallController
     * are built for 3 entries.
     */
    public static final int ZALVOVAN_GAME = 0;
    public static final int MY_GAME = 1;
    public static final int FRIENDS_GAME = 2;

    private ZalvovanGameController m_zalvovanGameController = null;
    private MyGameController m_myGameController = null;
    private BuddyGameController m_friendGameController = null;
    private RedBallController m_redCtrl = null;
    /**
     * Receives the game title as header text once a missing game list has loaded.
     */
    private MainController m_parentController = null;

    public GameController(Activity activity, MainController parentController) {
        super(activity, activity.getPackageName(), "nm_game", "nm_game_navi_button", 3);

        m_parentController = parentController;
        m_redCtrl = new RedBallController(activity, activity.getPackageName(), "nm_game_navi_red_ball", 3);

        // All three badges start at zero.
        m_redCtrl.setCount(ZALVOVAN_GAME, 0L);
        m_redCtrl.setCount(MY_GAME, 0L);
        m_redCtrl.setCount(FRIENDS_GAME, 0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }

    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Bundle bundle) {
        update(bundle);
    }

    @Override
    public void open(int contentNumber, Bundle bundle) {
        // The base class opens the content first; a number outside the three tabs sends no RD
        // code.
        super.open(contentNumber, bundle);
        switch (contentNumber) {
        case ZALVOVAN_GAME:
            Dashboard.sendRDCode(Constants.RD_GAME_ZALVOVAN_GAME);
            break;
        case MY_GAME:
            Dashboard.sendRDCode(Constants.RD_GAME_MY_GAME);
            break;
        case FRIENDS_GAME:
            Dashboard.sendRDCode(Constants.RD_GAME_BUDDY_GAME);
            break;
        }
    }

    @Override
    public void setContent(int contentNumber, Bundle bundle) {
        super.setContent(contentNumber, bundle);

        // The child controller is reopened with the bundle each time its tab is set.
        SingleViewController controller = _getController(contentNumber);
        controller.open(bundle);

        // -1 means no previous tab; otherwise the badge of the tab being left is reset.
        if (getPreviousContentNumber() != -1)
            m_redCtrl.setCount(getPreviousContentNumber(), 0L);
    }

    /**
     * Creates each child controller once and reuses it afterwards; any other number yields null.
     */
    private SingleViewController _getController(int contentNumber) {
        SingleViewController controller = null;

        switch (contentNumber) {
        case ZALVOVAN_GAME:
            if (m_zalvovanGameController == null) {
                m_zalvovanGameController = new ZalvovanGameController(getActivity());
            }
            controller = m_zalvovanGameController;
            break;
        case MY_GAME:
            if (m_myGameController == null) {
                m_myGameController = new MyGameController(getActivity());
            }
            controller = m_myGameController;
            break;
        case FRIENDS_GAME:
            if (m_friendGameController == null) {
                m_friendGameController = new BuddyGameController(getActivity());
            }
            controller = m_friendGameController;
            break;
        }

        return controller;
    }

    @Override
    public void onBackPressed() {
    }

    public void update(Bundle bundle) {
        // When Dashboard has no entry for the current game code, the game master list is fetched.
        String gameCode = Manager.getGameCode();
        GameMaster game = Dashboard.getGame(gameCode);

        if (game == null) {
            final Activity activity = getActivity();

            OnGetGameMasterListCallback callback = new OnGetGameMasterListCallback() {
                public void onReceive(final int errorCode, final GameMasterList gameMasterList) {
                    if (errorCode == 0) {
                        // The list is stored and the header set on the activity's UI thread; on an
                        // error nothing changes.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Dashboard.setGameList(gameMasterList);
                                m_parentController.setHeadText(Dashboard.getGameTitle());
                            }
                        });
                    }
                }
            };

            // A false return means no request was sent, so the loading dialog is dismissed.
            if (!Manager.getGameMasterExtendList(callback)) {
                LoadingDialog.dismiss();
            }
        }

        // The current tab opens without waiting for the fetch.
        open(getContentNumber(), bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final Context context = getContext();
        String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
        
        // This runs each time the menu is shown, so clearing first keeps the item from being added
        // twice.
        menu.clear();
        menu.add(Menu.NONE, 0, Menu.NONE, backToGame);
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item closes the dashboard and sends the platform-end RD code.
        Dashboard.close(getActivity());
        Dashboard.sendRDCode(Constants.RD_GAME_END_PLATFORM);
        return true;
    }
}
