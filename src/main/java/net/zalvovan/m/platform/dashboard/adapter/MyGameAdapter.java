/*
 * Shows the user's game play history as a flat list, each row with the game's title, a status
 * line, an action button and a thumbnail. The constructor sets the tap handler that opens the
 * tapped game's home. setData hands the adapter to the list once data exists, and initViewItem and
 * setViewItem build and fill each row through a wrapper stored in the view's tag.
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.controller.GameHomeController;
import net.zalvovan.m.platform.dashboard.controller.MyGameController;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.GameButtonUtility;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

public class MyGameAdapter extends ListViewAdapter<GamePlayHistory> {

	public MyGameAdapter(MyGameController controller) {
		super(controller);
		
		// The listener is attached in the constructor, so getListView() must already return a list
		// once super(controller) has run.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GamePlayHistory game = getItem(position);
				if (game != null) {
					GameHomeController.goHome(getController().getContext(), 0, game.gameCode);
					Dashboard.sendRDCode(Constants.RD_COMMON_GAME_HOME);
				}
			}
		});
	}
	
	@Override
	public void setData(List<GamePlayHistory> data) {
		super.setData(data);
		
		// With null data, this adapter is not attached to the list.
		if (getData() != null) {
			getListView().setAdapter(this);
		}
	}
	
	//--------------------------------------------------------------------------------
	// TYPE-G List View
	//--------------------------------------------------------------------------------
	@Override
	public View initViewItem(int position, ViewGroup parent) {
		Activity activity = getController().getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		
		View viewTypeG = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);
		TypeG_Wrapper wrapper = new TypeG_Wrapper(viewTypeG);
		
		View view = wrapper.getBase();
		view.setTag(wrapper);
		
		return view;
	}

	@Override
	public void setViewItem(int position, View view, ViewGroup parent) {
		Activity activity = getController().getActivity();
		
		String nowPlaying = activity.getString(Resources.getResIdByName(activity, "string", "nm_now_playing"));
		
		TypeG_Wrapper wrapper = (TypeG_Wrapper)view.getTag();
		
		ImageView imgView = wrapper.getImageView();

		GamePlayHistory game = getItem(position);
		
		if (game != null) {
			
			String title = Dashboard.getGameTitle(game.gameCode);
			wrapper.setTitleText(title);
			
			// The game now running shows the now-playing text in a fixed green and gets no button.
			// Every other game shows its last play time and a button set up by GameButtonUtility.
			if (Manager.getGameCode().equals(game.gameCode)) {
				wrapper.setContentText(nowPlaying);
				wrapper.setContentTextColor(0xFF5F990B);
				wrapper.setButtonText("");
			}
			else {
				wrapper.setContentText(Date.getGameHistory(activity, game));	
				wrapper.setContentTextColor(Styles.COLOR_SUB);
				GameButtonUtility.setButton(getController().getActivity(), game, wrapper);
			}

			wrapper.setNewText("");
		
			// Games that Dashboard.getGame does not know get no download, and their image
			// background is cleared instead.
			if (Dashboard.getGame(game.gameCode) != null) {
				ImageDownloader.download(Dashboard.getGame(game.gameCode).thumbUrl, 20, imgView);
			}
			else {
				imgView.setBackgroundDrawable(null);
			}
		}
		else {
			// A null item still gets a title, looked up with an empty game code, and every other
			// field is blanked.
			String title = Dashboard.getGameTitle("");
			wrapper.setTitleText(title);
			wrapper.setContentText("");
			wrapper.setButtonText("");
			wrapper.setNewText("");
			imgView.setBackgroundDrawable(null);
		}
	}
	
}
