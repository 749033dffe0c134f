/*
 * Shows a list of game play history entries, one nm_cell_type_g cell per row. The constructor
 * registers a tap handler that opens the tapped game's home, and setData attaches the adapter once
 * data is non-null. initViewItem builds each cell and tags it with its wrapper. setViewItem reads
 * that wrapper back to fill in the title, history text, action button and thumbnail.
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
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.controller.GameHomeController;
import net.zalvovan.m.platform.dashboard.controller.HomeGameController;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.GameButtonUtility;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

/**
 * HomeGame Adapter.
 */
public class HomeGameAdapter extends ListViewAdapter<GamePlayHistory> {
	/**
	 * Constructor
	 * @param controller
	 */
	public HomeGameAdapter(HomeGameController controller) {
		super(controller);
		
		// Set once here rather than in setData, so it stays in force across data changes; null
		// items ignore taps.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int index, long id) {
				GamePlayHistory game = getItem(index);
				
				if (game != null) {
					GameHomeController.goHome(getController().getContext(), 0, game.gameCode);					
				}
			}
		});
	}
	
	@Override
	public void setData(List<GamePlayHistory> data) {
		super.setData(data);
		
		// setAdapter is skipped when the stored data is null.
		if (getData() != null) {
			getListView().setAdapter(this);
		}
	}
	
	@Override
	public View initViewItem(int index, ViewGroup parent) {
		Activity activity = getController().getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		
		View view = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);
		TypeG_Wrapper wrapper = new TypeG_Wrapper(view);
		View item = wrapper.getBase();
		item.setTag(wrapper);
		
		return item;
	}
	
	@Override
	public void setViewItem(int index, View item, ViewGroup parent) {
		Activity activity = getController().getActivity();
		
		TypeG_Wrapper wrapper = (TypeG_Wrapper) item.getTag();
		ImageView imageView = wrapper.getImageView();
		
		GamePlayHistory game = getItem(index);
		
		if (game != null) {
			wrapper.setTitleText(Dashboard.getGameTitle(game.gameCode));
			wrapper.setContentText(Date.getGameHistory(activity, game));
			wrapper.setContentTextColor(Styles.COLOR_SUB);
			wrapper.setNewText("");
			
			// The game whose code matches Manager.getGameCode() gets empty button text; every
			// other game gets its button from GameButtonUtility.
			if (Manager.getGameCode().equals(game.gameCode)) {
				wrapper.setButtonText("");
			} else {
				GameButtonUtility.setButton(getController().getActivity(), game.gameCode, wrapper);
			}
			
			// The thumbnail needs a game entry from Dashboard; when there is none, the image
			// background is cleared instead.
			if (Dashboard.getGame(game.gameCode) != null) {
				ImageDownloader.download(Dashboard.getGame(game.gameCode).thumbUrl, 20, imageView);
			} else {
				imageView.setBackgroundDrawable(null);
			}
		} else {
			// A null entry shows the title Dashboard gives for an empty code and blanks the other
			// fields.
			wrapper.setTitleText(Dashboard.getGameTitle(""));
			wrapper.setContentText("");
			wrapper.setNewText("");
			wrapper.setButtonText("");
			imageView.setBackgroundDrawable(null);
		}
	}
}
