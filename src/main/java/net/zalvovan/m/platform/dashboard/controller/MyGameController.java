/*
 * Shows the player's game play history as a list, with the game now running first and the others
 * newest first. The constructor hands one list instance to the adapter once. update refills that
 * same list from the history Dashboard holds, sorts it, notifies the adapter and shows a message
 * when the list is empty. open routes straight to update, and the single menu entry closes the
 * whole dashboard.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.MyGameAdapter;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class MyGameController extends ListViewController
{
	/**
	 * The current game comes first; the others are ordered by lastLoginDate descending. Game2 is
	 * compared against game1, so the newer date sorts first.
	 */
	private static final Comparator<GamePlayHistory> m_compareMyGame = new Comparator<GamePlayHistory>() 
	{
		@Override
		public int compare(GamePlayHistory game1, GamePlayHistory game2)
		{
			// Read again on every comparison; it must not be null, since equals is called on it.
			String curGameCode = Manager.getGameCode();
			// When neither game is the current one, the dates decide: if game1's date is later,
			// game2.lastLoginDate.compareTo(game1.lastLoginDate) is negative and game1 sorts
			// ahead.
			return curGameCode.equals(game1.gameCode) ? -1 : (curGameCode.equals(game2.gameCode) ? 1 : game2.lastLoginDate.compareTo(game1.lastLoginDate));
		}
	};

	private MyGameAdapter m_adapter = null;
	private ErrorMessage errorManager = null;
	/**
	 * This is the instance the adapter holds, so update clears and refills it in place rather than
	 * replacing it, and the adapter keeps seeing the same list.
	 */
	private List<GamePlayHistory> m_listMyGames = null;

	public MyGameController(Activity activity)
	{
		super(activity, Resources.getViewId(activity, "nm_my_game_list"));
		errorManager = new ErrorMessage(getActivity(), Resources.getViewId(activity, "nm_my_game_error"));
		m_adapter = new MyGameAdapter(this);
		m_listMyGames = new ArrayList<GamePlayHistory>();
		m_adapter.setData(m_listMyGames);
	}

	@Override
	public void open() { open(null); }
	@Override
	public void open(Bundle bundle)
	{
		update(bundle);
	}

	@Override
	public void onBackPressed() {}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void update(Bundle bundle)
	{
		final Activity activity = getActivity();
		final String noPlayedGame = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_played_game"));

		final GamePlayHistoryList gamePlayHistoryList = Dashboard.getGamePlayHistoryList();

		// Clearing first means a null history leaves an empty list, which then shows the
		// no-played-game message.
		m_listMyGames.clear();
		if (gamePlayHistoryList != null) {
			m_listMyGames.addAll(gamePlayHistoryList.infos);
		}
		
		Collections.sort(m_listMyGames, m_compareMyGame);
		// Comes after the sort so the adapter redraws in sorted order.
		m_adapter.notifyDataSetChanged();

		// Any loading dialog is dismissed here, whether or not history data was found.
		LoadingDialog.dismiss();

		// The status text is set when the list is empty and cleared once games appear.
		if (m_listMyGames.size() == 0) {
			errorManager.setStatusText(noPlayedGame);
		} else {
			errorManager.setStatusText("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final Context context = getContext();
		final String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		
		// onOptionsItemSelected does not check the item id, so selecting this entry, or any other,
		// closes the dashboard.
		menu.add(0, 0, 0, backToGame);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Dashboard.close(getActivity());
		return true;
	}
}
