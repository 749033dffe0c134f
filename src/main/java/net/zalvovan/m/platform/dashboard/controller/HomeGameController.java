/*
 * Shows rows of played-game history from a GamePlayHistory list through a HomeGameAdapter. open()
 * redraws from that list, dismisses the loading dialog and shows a no-played-game message when the
 * list is null or empty. The options menu adds one item, and selecting it closes the dashboard.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.HomeGameAdapter;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class HomeGameController extends ListViewController {
	private HomeGameAdapter m_adapter = null;
	private ErrorMessage errorManager = null;
	/**
	 * Stored as given and passed to the adapter; open() redraws from it rather than loading new
	 * data.
	 */
	private List<GamePlayHistory> m_listData = null;
	
	public HomeGameController(Activity activity, List<GamePlayHistory> listData) {
		super(activity, Resources.getViewId(activity, "nm_home_game_list"));
		
		m_listData = listData;
		
		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_home_game_error"));
		
		m_adapter = new HomeGameAdapter(this);
		m_adapter.setData(m_listData);
	}
	
	@Override
	public void open() {
		open( null );
	}
	
	@Override
	public void open(Bundle bundle) {
		Activity activity = getActivity();
		String NO_PLAYED_GAME = activity.getString( Resources.getResIdByName(activity, "string", "nm_no_played_game"));

		// The redraw comes before the loading dialog is dismissed, so the list is updated as the
		// dialog closes.
		m_adapter.notifyDataSetChanged();
		LoadingDialog.dismiss();
		
		// Null counts as empty and shows the no-played-game text; a non-empty list leaves the
		// error view untouched.
		if( m_listData == null || m_listData.size() == 0 ) {
			errorManager.setStatusText( NO_PLAYED_GAME );
		}
	}
	
	public void update(Bundle bundle) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String EXIT = context.getString( Resources.getResIdByName(context, "string", "nm_back_to_game") );
		
		// Only this one item is added, so onOptionsItemSelected closes the dashboard for any
		// selection.
		menu.add(0, 0, 0, EXIT);
		
		menu.getItem(0).setIcon(
				Resources.getDrawableId(context, "nm_menu_icon_exit") 
				);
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
