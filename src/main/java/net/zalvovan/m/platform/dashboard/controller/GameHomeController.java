/*
 * Hosts a two-tab game home screen with tabs INFO (0) and BOARD (1), each shown by a child
 * controller that is created lazily on first use. The constructor titles the header from the
 * "nm_game_code" intent extra and picks the starting tab from "nm_game_content". It hides the tab
 * navigation when the screen opens straight on BOARD. Tab switches go through setContent, which
 * opens the chosen child with the bundle and zeroes the badge of the tab being left; open(int)
 * also reports a per-tab code through Dashboard.sendRDCode. Activity results and back presses go
 * to the child of the current tab, and goHome builds the intent that the constructor reads.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.GameHomeActivity;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.MultiViewController;
import net.zalvovan.m.platform.uilib.controller.RedBallController;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

public class GameHomeController extends MultiViewController {
	/**
	 * Tab indices, also used as badge slots in m_redCtrl and as the value of the "nm_game_content"
	 * extra.
	 */
	public static final int INFO = 0;
	public static final int BOARD = 1;
	
	/**
	 * Both child controllers stay null until _getController first builds them, then are reused on
	 * every later visit to their tab.
	 */
	private GameInfoController m_gameInfoController = null;
	private GameCommentController m_gameBoardController = null;

	private RedBallController m_redCtrl = null;
	private HeadManager m_headManager = null;
	
	public GameHomeController(Activity activity) {
		// The trailing 2 is the tab count, matching INFO and BOARD; the layout and
		// navigation-button prefix are resolved by name from the host package.
		super(activity, Resources.getLayoutId(activity, "nm_game_home"), activity.getPackageName(), "nm_game_home", "nm_game_home_navi_button", 2);
		
		final String GAME_HOME = activity.getString(Resources.getResIdByName(activity, "string", "nm_game_home"));
		final String GAME_HOME_FORMAT = activity.getString(Resources.getResIdByName(activity, "string", "nm_game_home_format"));
		
		m_headManager = new HeadManager(activity, Resources.getViewId(activity, "nm_game_home_head"));
		// With a game code extra, the title is the format string filled with that game's title;
		// without it, the plain home string is used.
		m_headManager.setText( getIntent().hasExtra("nm_game_code") ? 
				String.format( GAME_HOME_FORMAT, 
						Dashboard.getGameTitle( getIntent().getStringExtra("nm_game_code") )) : 
				GAME_HOME );
		Button prevButton = m_headManager.getTitleLeftButton();
		prevButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header's left button runs the same back handling as the hardware back key.
				onBackPressed();
			}
		} );

		// One badge slot per tab, both reset to zero before any tab is shown.
		m_redCtrl = new RedBallController(activity, activity.getPackageName() , "nm_game_home_navi_red_ball", 2);
		m_redCtrl.setCount(INFO, 0);
		m_redCtrl.setCount(BOARD, 0);

		LinearLayout naviLayout = (LinearLayout)findViewById( Resources.getViewId(activity, "nm_game_home_navi_layout") );
		
		// A missing extra falls back to INFO.
		int contentNumber = getIntent().getIntExtra("nm_game_content", INFO);
		setContentNumber( contentNumber );
		// When the screen opens directly on the comment tab, the navigation row is hidden, so the
		// user stays on BOARD.
		if( getContentNumber() == BOARD ) {
			naviLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void open() {
		super.open();
	}
	
	@Override
	public void open(Bundle bundle) {
		super.open(bundle);
	}

	@Override
	public void open(int contentNumber) {
		super.open(contentNumber);
		// Content numbers other than INFO and BOARD send no code.
		switch( contentNumber ) {
		case INFO:
			Dashboard.sendRDCode(Constants.RD_GAME_HOME_GAME_INFO);
			break;
		case BOARD:
			Dashboard.sendRDCode(Constants.RD_GAME_HOME_GAME_COMMENT);
			break;
		}
	}

	@Override
	public void setContent(int contentNumber, Bundle bundle) {
		super.setContent(contentNumber, bundle);
		// Only INFO and BOARD map to a controller, so the first visit to a tab builds its
		// controller here before opening it.
		_getController(contentNumber).open( bundle );
		
		// A previous number of -1 is skipped; otherwise the badge of the tab just left is set back
		// to zero.
		if (getPreviousContentNumber() != -1) {
			m_redCtrl.setCount(getPreviousContentNumber(), 0);
		}
	}

	private SingleViewController _getController(int contentNumber) {
		SingleViewController controller = null;
		
		switch( contentNumber ) {
		case INFO:
			if( m_gameInfoController == null ) {
				m_gameInfoController = new GameInfoController(getActivity());
			}
			controller = m_gameInfoController;
			break;
		case BOARD:
			if( m_gameBoardController == null ) {
				m_gameBoardController = new GameCommentController(getActivity());
			}
			controller = m_gameBoardController;
			break;
		}

		return controller;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the controller of the visible tab receives the result, and only if that controller
		// has already been built.
		switch( getContentNumber() ) {
		case INFO:
			if( m_gameInfoController != null ) {
				m_gameInfoController.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case BOARD:
			if( m_gameBoardController != null ) {
				m_gameBoardController.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The visible tab handles back first; then the header ends the activity and finish(Activity.RESULT_CANCELED)
		// closes this view.
		_getController( getContentNumber() ).onBackPressed();
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);
	}
	
	public void update(Bundle bundle) {
		
	}
	
	
	/**
	 * Starts the game home activity for a result with request code 0; context must be an Activity,
	 * or the cast throws ClassCastException.
	 */
	public static void goHome(Context context, int contentNumber, String gameCode) {
		Intent intent = new Intent(context, GameHomeActivity.class);
		intent.putExtra("nm_game_code", gameCode);
		intent.putExtra("nm_game_content", contentNumber);
		((Activity)context).startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Context context = getContext();
		String BACK_TO_GAME = context.getString( Resources.getResIdByName(context, "string", "nm_back_to_game") );
		
		// The menu is rebuilt on every preparation, and clearing it first keeps it to the single
		// back-to-game item.
		menu.clear();
		menu.add(0, 0, 0, BACK_TO_GAME );
		menu.getItem(0).setIcon( Resources.getDrawableId(context, "nm_menu_icon_exit") );
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		// Whatever item is selected, the dashboard is closed, because the menu holds only the
		// back-to-game entry.
		Dashboard.close(getActivity());
		
		return true;
	}
}
