/*
 * Hosts three buddy tabs (my buddies, recommended, find) on a multi-view base, with a red-ball
 * badge counter for each tab that starts at zero. Opening runs update(), which makes sure the
 * current game's entry is known, fetching the game master list in the background if it is not. It
 * then shows the sub layout and opens the current tab. setContent creates that tab's controller on
 * first use, opens it and clears the badge of the tab just left. Each tab opening also sends an RD
 * code, and the menu offers only a way back to the game.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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

public class BuddyController extends MultiViewController {
    /**
     * Tab indexes, used both as content numbers for the base class and as slots in the red-ball
     * counter.
     */
    public final static int MY_FRIENDS = 0;
    public final static int RECOMMENDED_FRIENDS = 1;
    public final static int REQUESTED_FRIENDS = 2;

    private MyBuddyController m_myBuddyController = null;
    private RecommendedBuddyController m_recommendedBuddyController = null;
    private FindBuddyController m_findBuddyController = null;

    private RedBallController m_redCtrl = null;

    private MainController m_parentController = null;

    public BuddyController(Activity activity, MainController parentController) {
        super(activity, activity.getPackageName(), "nm_buddy", "nm_buddy_navi_button", 3);
        this.m_parentController = parentController;

        this.m_redCtrl = new RedBallController(activity, activity.getPackageName(),
                "nm_buddy_navi_red_ball", 3);
        this.m_redCtrl.setCount(MY_FRIENDS, 0L);
        this.m_redCtrl.setCount(RECOMMENDED_FRIENDS, 0L);
        this.m_redCtrl.setCount(REQUESTED_FRIENDS, 0L);
    }

    @Override
    public void open() {
        this.open(null);
    }

    @Override
    public void open(Bundle bundle) {
        this.update(bundle);
    }

    @Override
    public void open(int contentNumber, Bundle bundle) {
        // The base open runs first; the RD code sent afterwards identifies which tab was opened,
        // and an unknown number sends none.
        super.open(contentNumber, bundle);

        switch (contentNumber) {
            case MY_FRIENDS:
                Dashboard.sendRDCode(Constants.RD_BUDDY_MY_BUDDY);
                break;

            case RECOMMENDED_FRIENDS:
                Dashboard.sendRDCode(Constants.RD_BUDDY_RECOMMEND_BUDDY);
                break;

            case REQUESTED_FRIENDS:
                Dashboard.sendRDCode(Constants.RD_BUDDY_MENU_FIND_BUDDY);
                break;

            default:
                break;
        }
    }

    public void update(Bundle bundle) {
        // current game
        final String gameCode = Manager.getGameCode();

        // game list
        GameMaster gameMaster = Dashboard.getGame(gameCode);

        // The list is requested only when the current game code has no cached entry. On success
        // the reply is applied on the UI thread, which stores the list and refreshes the parent's
        // header title; a nonzero ret is ignored.
        if(gameMaster == null) {
            final Activity activity = this.getActivity();

            OnGetGameMasterListCallback callback = new OnGetGameMasterListCallback() {
                @Override
                public void onReceive(int ret, GameMasterList gameMasterList) {
                    if(ret == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dashboard.setGameList(gameMasterList);
                                m_parentController.setHeadText(Dashboard.getGameTitle());
                            }
                        });
                    }
                }
            };
            // If the request cannot be issued, any loading dialog is dismissed; the tab below
            // opens either way, without waiting for the reply.
            if(!Manager.getGameMasterExtendList(callback)) {
                LoadingDialog.dismiss();
            }
        }

        this.getSubLayout().setVisibility(View.VISIBLE);
        this.open(this.getContentNumber(), bundle);
    }

    @Override
    public void setContent(int contentNumber, Bundle bundle) {
        super.setContent(contentNumber, bundle);

        // dismiss loading dialog
        LoadingDialog.dismiss();

        this._getController(contentNumber).open(bundle);

        // -1 means no tab was open before; otherwise the badge of the tab just left is reset to 0.
        if (this.getPreviousContentNumber() != -1) {
            this.m_redCtrl.setCount(this.getPreviousContentNumber(), 0L);
        }
    }

    /**
     * Creates each tab controller on first use and returns the same instance afterwards; a number
     * outside the three tabs yields null.
     */
    private SingleViewController _getController(int contentNumber) {
        SingleViewController controller = null;
        switch (contentNumber) {
            case MY_FRIENDS:
                if(this.m_myBuddyController == null) {
                    this.m_myBuddyController = new MyBuddyController(this.getActivity());
                }
                controller = this.m_myBuddyController;
                break;

            case RECOMMENDED_FRIENDS:
                if (this.m_recommendedBuddyController == null) {
                    this.m_recommendedBuddyController = new RecommendedBuddyController(this.getActivity());
                }
                controller = this.m_recommendedBuddyController;
                break;

            case REQUESTED_FRIENDS:
                if (this.m_findBuddyController == null) {
                    this.m_findBuddyController = new FindBuddyController(this.getActivity());
                }
                controller = this.m_findBuddyController;
                break;

            default:
                break;
        }
        return controller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.open();
    }

    /**
     * Back presses are ignored at this level.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final Context context = this.getContext();
        final String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));

        // The menu is rebuilt on every preparation. Each of the three tabs gets the same single
        // back-to-game item, and any other content number leaves the menu empty.
        menu.clear();

        if (this.getContentNumber() == this.MY_FRIENDS) {
            menu.add(0, 0, 0, backToGame);
            menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        } else if (this.getContentNumber() == this.RECOMMENDED_FRIENDS) {
            menu.add(0, 0, 0, backToGame);
            menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        } else if (this.getContentNumber() == this.REQUESTED_FRIENDS) {
            menu.add(0, 0, 0, backToGame);
            menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // back to game
        Dashboard.close(this.getActivity());
        // Any selected item closes the dashboard and records the end-platform RD code.
        Dashboard.sendRDCode(Constants.RD_BUDDY_MENU_END_PLATFORM);

        return true;
    }
}
