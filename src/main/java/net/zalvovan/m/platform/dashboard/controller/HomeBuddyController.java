/*
 * Shows a buddy list whose rows come from the supplied BuddyUIData list through a
 * HomeBuddyAdapter, while the BuddyList is kept for membership checks. Both lists are stored as
 * given, so open() only has the adapter redraw, dismisses the loading dialog and shows a no-buddy
 * message when the list is null or empty. isBuddy searches the BuddyList by cn, and
 * getOnAddBuddyCallback passes on the parent HomeController's callback.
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
import net.zalvovan.m.platform.dashboard.adapter.HomeBuddyAdapter;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class HomeBuddyController extends ListViewController {
	private HomeBuddyAdapter m_adapter = null;
	private ErrorMessage errorManager = null;
	private List<BuddyUIData> m_listData = null;
	private BuddyList m_buddyList = null;
	/**
	 * May be null, in which case getOnAddBuddyCallback returns null.
	 */
	private HomeController homeController = null;
	
	public HomeBuddyController(Activity activity, List<BuddyUIData> listData, BuddyList buddyList, HomeController homeController) {
		super(activity, Resources.getViewId(activity, "nm_home_buddy_list"));

		m_listData = listData;
		m_buddyList = buddyList;
		this.homeController = homeController;

		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_home_buddy_error"));
		
		m_adapter = new HomeBuddyAdapter( this );
		// The list is handed to the adapter as given; open() redraws from it and fetches nothing.
		m_adapter.setData(m_listData);
	}
	
	@Override
	public void open() {
		open( null );
	}
	
	@Override
	public void open(Bundle bundle) {
		Activity activity = getActivity();
		String NO_BUDDY = activity.getString( Resources.getResIdByName(activity, "string", "nm_no_buddy"));

		// Redraws from data already set before the loading dialog is dismissed.
		m_adapter.notifyDataSetChanged();
		LoadingDialog.dismiss();

		// A null list counts as empty; in either case the no-buddy text is shown, otherwise the
		// error view is left untouched.
		if( m_listData == null || m_listData.size() == 0 ) {
			errorManager.setStatusText( NO_BUDDY );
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

	/**
	 * Searches m_buddyList.infos in order, comparing each profile.cn with cn by equals and
	 * stopping at the first match; returns false when the BuddyList is null or no entry matches.
	 */
	public boolean isBuddy( String cn ) {
		boolean bFound = false;
		if( m_buddyList != null ) {
			for( Buddy buddy : m_buddyList.infos ) {
				if( buddy.profile.cn.equals(cn) ) {
					bFound = true;
					break;
				}
			}
		}
		return bFound;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String EXIT = context.getString( Resources.getResIdByName(context, "string", "nm_back_to_game") );
		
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
		// The menu holds only the back-to-game item, so any selection closes the dashboard.
		Dashboard.close(getActivity());

		return true;
	}
	
	public OnAddBuddyCallback getOnAddBuddyCallback() {
		return ( homeController == null ) ? null : homeController.getOnAddBuddyCallback();
	}
}
