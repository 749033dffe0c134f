/*
 * Drives a list of buddy cells: setData stores the list, attaches this adapter to the list view
 * and routes taps on a cell to that user's home. Each position gets one of four view types from
 * getItemViewType. The type depends on whether the item is null, is the signed-in user (its cn
 * matches Manager.getCn()) or is already a buddy according to the controller. initViewItem
 * inflates a cell for that type and stores its wrapper as the view's tag. setViewItem reads the
 * tag back and fills it, so both methods must agree on the type for the same index.
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.controller.HomeBuddyController;
import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeH_Wrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

/**
 * HomeBuddy Adapter.
 */
public class HomeBuddyAdapter extends ListViewAdapter<BuddyUIData> {
	/**
	 * Constructor
	 * @param controller
	 */
	public HomeBuddyAdapter(HomeBuddyController controller) {
		super(controller);
	}

	@Override
	public void setData(List<BuddyUIData> data) {
		super.setData(data);
		
		// setAdapter is only called when the stored data is non-null; with null data the list view
		// is not handed this adapter here.
		if (getData() != null) {
			getListView().setAdapter(this);
		}
		
		// The click listener is set again on every call and replaces the earlier one. It reads the
		// item through getItem at click time, so it sees whatever data is current then.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				BuddyUIData buddy = getItem(index);
				
				// Null items, which are the blank type 3 cells, ignore taps.
				if (buddy != null) {
					// Opens the tapped user's home by cn and nickname, then sends the RD code for
					// the home buddy cell.
					HomeController.goHome(getController().getContext(), buddy.profile.cn, buddy.profile.nickname, false);
					Dashboard.sendRDCode(Constants.RD_COMMON_HOME); // Home - Buddy Cell
				}
			}
		});
	}
	
	@Override
	public int getItemViewType(int index) {
		// The order of checks matters: a null item is tested first (type 3), then the signed-in
		// user (type 2), then buddy membership (type 1), leaving 0 for everyone else. For example,
		// a non-null user whose cn differs from Manager.getCn() and whom isBuddy rejects gets type
		// 0.
		BuddyUIData buddy = getItem(index);
		
		int type = 0;
		
		if (buddy == null) {
			type = 3;
		} else if (buddy.profile.cn.equals(Manager.getCn())) {
			type = 2;
		} else {
			HomeBuddyController controller = (HomeBuddyController) getController();
			boolean isBuddy = controller.isBuddy(buddy.profile.cn);
			
			type = isBuddy ? 1 : 0;
		}
		
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, 0 through 3, because
		// Android adapters require every view type to be below this count.
		return 4;
	}
	
	@Override
	public  View initViewItem(int index, ViewGroup parent) {
		View item = null;
		
		// Only type 0 uses the nm_cell_type_g layout, whose wrapper provides the button that
		// setViewItem wires to addBuddy; types 1, 2 and 3 all inflate nm_cell_type_h.
		switch (getItemViewType(index)) {
			case 0: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View view = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);
				TypeG_Wrapper wrapper = new TypeG_Wrapper(view);
				item = wrapper.getBase();
				// setViewItem casts this tag back to the wrapper class of its type, so a view
				// built for one type and bound as another would fail that cast.
				item.setTag(wrapper);
				break;
			}
			
			case 1: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View view = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_h"), null);
				TypeH_Wrapper wrapper = new TypeH_Wrapper(view);
				item = wrapper.getBase();
				item.setTag(wrapper);
				break;
			}
			
			case 2: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View view = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_h"), null);
				TypeH_Wrapper wrapper = new TypeH_Wrapper(view);
				item = wrapper.getBase();
				item.setTag(wrapper);
				break;
			}
			
			case 3: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View view = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_h"), null);
				TypeH_Wrapper wrapper = new TypeH_Wrapper(view);
				item = wrapper.getBase();
				item.setTag(wrapper);
				break;
			}
		}
		
		return item;
	}
	
	@Override
	public void setViewItem(int index, View item, ViewGroup parent) {
		Activity activity = getController().getActivity();
		// The three labels are looked up by resource name on every bind, before the type switch,
		// whichever branch then uses them.
		String string_guest = activity.getString(Resources.getResIdByName(activity, "string", "nm_guest"));
		String string_my = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_my"));
		String string_add = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add"));
		
		final BuddyUIData user = getItem(index);
		
		switch (getItemViewType(index)) {
			case 0: {
				TypeG_Wrapper wrapper_g = (TypeG_Wrapper) item.getTag();
				ImageView imageView_g = wrapper_g.getImageView();
				// An empty nickname shows the guest label instead.
				wrapper_g.setTitleText(!user.profile.nickname.equals("") ? user.profile.nickname : string_guest);
				wrapper_g.setContentText(Date.getRecentPlayGameHistory(activity, user.gamePlayHistory.gameCode, user.gamePlayHistory.lastLoginDate));
				wrapper_g.setContentTextColor(Styles.COLOR_SUB);
				wrapper_g.setNewText("");
				wrapper_g.setButtonText(string_add);
				// The add button is hidden when the cell's cn equals the signed-in user's.
				wrapper_g.getButton().setVisibility(!user.profile.cn.equals(Manager.getCn()) ? View.VISIBLE : View.INVISIBLE);
				Styles.setCellButtonBlueStyle(getController().getActivity(), wrapper_g.getButton());
				wrapper_g.getButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While LoadingDialog reports a progress dialog showing, taps send no
						// addBuddy request. Otherwise the request goes out with the controller's
						// callback, which handles the result.
						if (!LoadingDialog.isProgressShowing()) {
							HomeBuddyController controller = (HomeBuddyController) getController();
							OnAddBuddyCallback callback = controller.getOnAddBuddyCallback();
							Manager.addBuddy(user.profile.cn, callback);
						}
					}
				});
				
				ImageDownloader.download(user.profile.profileImage, 20, imageView_g);
				
				// Blacklisted users are dimmed to alpha 80 of 255, about 31 percent, across title,
				// content and image. Any other buddy type gets 255, so a cell that showed a
				// blacklisted user is fully opaque again when it shows someone else.
				wrapper_g.getTitleTextView().setTextColor(wrapper_g.getTitleTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				wrapper_g.getContentTextView().setTextColor(wrapper_g.getContentTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				imageView_g.setAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80);
				break;
			}
			
			case 1: {
				TypeH_Wrapper wrapper_h = (TypeH_Wrapper) item.getTag();
				ImageView imageView_h = wrapper_h.getImageView();
				wrapper_h.setTitleText(!user.profile.nickname.equals("") ? user.profile.nickname : string_guest);
				wrapper_h.setContentText(Date.getRecentPlayGameHistory(activity, user.gamePlayHistory.gameCode, user.gamePlayHistory.lastLoginDate));
				wrapper_h.setContentTextColor(Styles.COLOR_SUB);
				wrapper_h.setNewText("");
				// A buddy's cell shows the "my" label on the right and has no add button.
				wrapper_h.setRightText(string_my);
				wrapper_h.getRightTextView().setTextColor(Styles.COLOR_SUB);
				
				// Moves the right-hand label from the parent's top to the vertical centre: addRule
				// with 0 clears ALIGN_PARENT_TOP, then CENTER_VERTICAL is added.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wrapper_h.getRightTextView().getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				wrapper_h.getRightTextView().setLayoutParams(params);
				
				ImageDownloader.download(user.profile.profileImage, 20, imageView_h);
				
				wrapper_h.getTitleTextView().setTextColor(wrapper_h.getTitleTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				wrapper_h.getContentTextView().setTextColor(wrapper_h.getContentTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				imageView_h.setAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80);
				break;
			}
			
			case 2: {
				TypeH_Wrapper wrapper_h = (TypeH_Wrapper) item.getTag();
				ImageView imageView_h = wrapper_h.getImageView();
				wrapper_h.setTitleText(!user.profile.nickname.equals("") ? user.profile.nickname : string_guest);
				wrapper_h.setContentText(Date.getRecentPlayGameHistory(activity, user.gamePlayHistory.gameCode, user.gamePlayHistory.lastLoginDate));
				wrapper_h.setContentTextColor(Styles.COLOR_SUB);
				wrapper_h.setNewText("");
				// The signed-in user's own cell has the same layout as a buddy's, but with an
				// empty right label.
				wrapper_h.setRightText("");
				wrapper_h.getRightTextView().setTextColor(Styles.COLOR_SUB);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wrapper_h.getRightTextView().getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				wrapper_h.getRightTextView().setLayoutParams(params);
				
				ImageDownloader.download(user.profile.profileImage, 20, imageView_h);
				
				wrapper_h.getTitleTextView().setTextColor(wrapper_h.getTitleTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				wrapper_h.getContentTextView().setTextColor(wrapper_h.getContentTextView().getTextColors().withAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80));
				imageView_h.setAlpha(user.buddyType != BuddyType.BLACK_LIST ? 255 : 80);
				break;
			}
			
			case 3: {
				TypeH_Wrapper wrapper_h = (TypeH_Wrapper) item.getTag();
				ImageView imageView_h = wrapper_h.getImageView();
				// A null item has no user to read, so the placeholder cell only blanks its texts
				// and clears the image background.
				wrapper_h.setTitleText("");
				wrapper_h.setContentText("");
				wrapper_h.setNewText("");
				wrapper_h.setRightText("");
				imageView_h.setBackgroundDrawable(null);
				break;
			}
		}
	}
}
