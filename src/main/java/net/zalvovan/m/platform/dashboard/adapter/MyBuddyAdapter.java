/*
 * Feeds buddy groups into an expandable list. Each group gets a header with its name and a count,
 * and each child row is either a buddy cell or a single placeholder cell for an empty group.
 * setGroupData stores the groups, attaches the tap and long-press handlers and expands every
 * group, and onGroupCollapsed keeps them open. The row kind comes from getChildType, which
 * getChildrenCount, initChildViewItem, setChildViewItem and the tap handler all follow, so the
 * five must agree. Long-press opens a dialog whose actions go through BuddyUtility with callbacks
 * taken from the controller.
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.TalkActivity;
import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.dashboard.controller.MyBuddyController;
import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.layout.HeadDisabledWrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeANoneWrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeGMyBuddyWrapper;
import net.zalvovan.m.platform.dashboard.util.BuddyUtility;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.Log;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.network.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.platform.uilib.controller.ExpandableListViewAdapter;
import net.zalvovan.m.platform.uilib.model.Group;

public class MyBuddyAdapter extends ExpandableListViewAdapter<BuddyUIData> {

	public MyBuddyAdapter(MyBuddyController controller) {
		super(controller);
	}

	@Override
	public void setGroupData(ArrayList<Group<BuddyUIData>> data) {
		super.setGroupData(data);
				
		// Listeners are attached only when the list view exists, and each call replaces the
		// handlers set by the previous call, since a view holds one listener of each kind.
		if (getExpandableListView() != null) {
			getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) { 
					// Type 0 is the placeholder row of an empty group and holds no buddy, so a tap
					// on it does nothing.
					switch (getChildType(group, child)) {
						case 0: {
							break;
						}
						default: {
							// go to buddy home
							BuddyUIData user = getChild(group, child);
							if (user != null) {
								net.zalvovan.m.platform.dashboard.controller.HomeController.goHome(getController().getContext(), user.profile.cn, user.profile.nickname, true);
								Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
							}
							break;
						}
					}
					// Returning false leaves the click unconsumed, so the list's own child-click
					// handling still runs.
					return false; 
				} 
			}); 
			getExpandableListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
					// This listener receives a flat position that counts headers and children
					// together. Converting it to a packed position recovers the group and child
					// indexes, and the type check skips headers.
					long packedPosition = getExpandableListView().getExpandableListPosition(pos);
					if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						int group = ExpandableListView.getPackedPositionGroup(packedPosition);
						int child = ExpandableListView.getPackedPositionChild(packedPosition);
						
						Log.e("", group + " " + child);
						
						final BuddyUIData user = getChild(group, child);
						
						if (user != null) {
							final MyBuddyController ctrl = (MyBuddyController)getController();
							
							final Activity activity = ctrl.getActivity();
							
							int resid;
							
							// Labels are looked up by resource name on each long-press rather than
							// through compile-time ids.
							resid = Resources.getResIdByName(activity, "string", "nm_block");
							final String block = activity.getString(resid);
							
							resid = Resources.getResIdByName(activity, "string", "nm_unblock");
							final String unblock = activity.getString(resid);
							
							resid = Resources.getResIdByName(activity, "string", "nm_buddy_remove");
							String remove = activity.getString(resid);
							
							resid = Resources.getResIdByName(activity, "string", "nm_do_talk");
							String doTalk = activity.getString(resid);
							
							// Entry order fixes the which index handled below: 0 talk, 1 remove, 2
							// block or unblock.
							CharSequence[] items = {
								doTalk,
								remove,
								block,
							};
							// a blocked buddy (type -1) gets the unblock entry instead
							items[2] = (user.buddyType == BuddyType.BLACK_LIST) ? unblock : block;
							
							AlertDialog.Builder builder = new AlertDialog.Builder(getController().getContext());
							builder.setItems(items, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							    	switch (which) {
							    	case 0: { // Talk
							    		MyBuddyController ctrl = (MyBuddyController)getController();
							    		Activity activity = ctrl.getActivity();
							    		Intent intent = new Intent(activity, TalkActivity.class); 
										// The talk screen gets the buddy's cn and nickname under
										// these extra keys; the talk button bound in
										// setChildViewItem sends the same pair.
										intent.putExtra("nm_buddy_cn", user.profile.cn);
										intent.putExtra("nm_buddy_nickname", user.profile.nickname);
										activity.startActivityForResult(intent, 0);
							    		break;
							    	}
							    	case 1: { // remove
							    		MyBuddyController ctrl = (MyBuddyController)getController();
							    		OnRemoveBuddyCallback callback = ctrl.getOnRemoveBuddyCallback();
							    		// Removal identifies the buddy by seq, while blocking uses
							    		// cn and unblocking uses blockSeq, so each request needs
							    		// its own field of BuddyUIData filled.
							    		BuddyUtility.requestRemoveBuddy(getController().getActivity(), user.seq, user.profile.nickname, callback);
							    		break;
							    	}
							    	case 2: { // block
							    		// The same test that chose the label picks the request, so
							    		// the shown text and the action always match.
							    		if (user.buddyType != BuddyType.BLACK_LIST) {
								    		MyBuddyController ctrl = (MyBuddyController)getController();
								    		OnAddBlockBuddyCallback callback = ctrl.getOnAddBlockBuddyCallback();
								    		BuddyUtility.requestBlockBuddy(getController().getActivity(), user.profile.cn, user.profile.nickname, callback);
							    		}
							    		else {
								    		MyBuddyController ctrl = (MyBuddyController)getController();
								    		OnRemoveBlockBuddyCallback callback = ctrl.getOnRemoveBlockBuddyCallback();
								    		BuddyUtility.requestRemoveBlockBuddy(getController().getActivity(), user.blockSeq, user.profile.nickname, callback);
							    		}
							    		break;
							    	}
							    	default: {
							    		break;
							    	}
							    	}
							        // Every choice closes the dialog, including an unknown index.
							        dialog.cancel();
							    }
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
					return false;
				}
			});
		}
		
		// Expanding after super.setGroupData opens every group of the new data, and
		// onGroupCollapsed undoes later collapses.
		expandAllGroups();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}
	
	// groups stay expanded
	@Override
	public void onGroupCollapsed(int groupPosition) {
		getExpandableListView().expandGroup(groupPosition);
	}

	/**
	 * There are three kinds: 0 for the empty-group placeholder, 1 for a buddy row and 2 for a
	 * group whose child list is null.
	 */
	@Override
	public int getChildTypeCount() { return 3; }

	@Override
	public int getChildType(int group, int child) {
		// The kind depends only on the group's list, never on the child index. For example, an
		// empty list gives 0, and a list of four buddies gives 1 for each of its rows.
		List<BuddyUIData> children = getGroupData().get(group).getChildren();
		return (children == null) ? 2 : (children.size() == 0) ? 0 : 1;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		List<BuddyUIData> children = getGroupData().get(groupPosition).getChildren();
		// A null list shows no rows, so type 2 never reaches the views through this count. An
		// empty list shows one placeholder row, and otherwise there is one row per buddy, so 4
		// buddies give 4 rows.
		return (children == null) ? 0 : (children.size() == 0) ? 1 : children.size();
	}
	
	//--------------------------------------------------------------------------------
	// Group View
	//--------------------------------------------------------------------------------
	@Override
	public View initGroupViewItem(int groupPosition, ViewGroup parent) {
		Activity activity = getController().getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		
		View viewHead = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_head"), null);
		HeadDisabledWrapper wrapperHead = new HeadDisabledWrapper(viewHead);
		
		View view = wrapperHead.getBase();
		// The wrapper is kept in the view's tag so setGroupViewItem can reach the header's text
		// view without looking it up again.
		view.setTag(wrapperHead);

		return view;
	}

	@Override
	public void setGroupViewItem(int groupPosition, View view, ViewGroup parent) {
		HeadDisabledWrapper wrapperHead = (HeadDisabledWrapper)view.getTag();
		
		String title = getGroupData().get(groupPosition).getName();
		// The count comes from the group's tag, not from its child list, and a missing tag shows
		// as 0.
		Integer cnt = (Integer)getGroupData().get(groupPosition).getTag();
		cnt = (cnt != null) ? cnt : 0;
		// %,d adds the default locale's grouping separators, so a group named Buddies with tag
		// 1234 shows as Buddies (1,234) in an English locale.
		title += String.format(" (%,d)", cnt);
		wrapperHead.getTitleTextView().setText(title);
	}
	
	//--------------------------------------------------------------------------------
	// TYPE-G My-Buddy Child View
	//--------------------------------------------------------------------------------
	@Override
	public View initChildViewItem(int group, int child, ViewGroup parent) {
		View view = null;
		
		// Types 0 and 2 both inflate the no-buddy cell and only type 1 inflates the buddy cell.
		// setChildViewItem casts the tag to the matching wrapper, so both switches must stay in
		// step.
		switch (getChildType(group, child)) {
			case 0: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View viewTypeANone = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_a_none"), null);
				TypeANoneWrapper wrapper = new TypeANoneWrapper(viewTypeANone);
				
				view = wrapper.getBase();
				view.setTag(wrapper);
				break;
			}
			case 1: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View viewTypeG = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g_my_buddy"), null);
				TypeGMyBuddyWrapper wrapper = new TypeGMyBuddyWrapper(viewTypeG);
				
				view = wrapper.getBase();
				view.setTag(wrapper);
				break;
			}
			default: {
				Activity activity = getController().getActivity();
				LayoutInflater inflater = activity.getLayoutInflater();
				
				View viewTypeANone = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_a_none"), null);
				TypeANoneWrapper wrapper = new TypeANoneWrapper(viewTypeANone);
				
				view = wrapper.getBase();
				view.setTag(wrapper);
				break;
			}
		}

		return view;
	}

	@Override
	public void setChildViewItem(int group, int child, View view, ViewGroup parent) {
		Activity activity = getController().getActivity();
		
		int resid;
		
		// These three labels are looked up on every bind, and buddyAll is matched against the
		// group name to pick the content line below.
		resid = Resources.getResIdByName(activity, "string", "nm_guest");
		final String guest = activity.getString(resid);
		
		resid = Resources.getResIdByName(activity, "string", "nm_buddy_all");
		final String buddyAll = activity.getString(resid);
		
		resid = Resources.getResIdByName(activity, "string", "nm_no_buddy");
		final String noBuddy = activity.getString(resid);
		
		switch (getChildType(group,child)) {
			case 0: {
				TypeANoneWrapper wrapper = (TypeANoneWrapper)view.getTag();
				wrapper.setTitleText(noBuddy);
				break;
			}
			case 1: {
				// Only type 1 rows index into the child list, because there the list is non-empty
				// and the child index lies within its size.
				final BuddyUIData user = getGroupData().get(group).getChildren().get(child);
				TypeGMyBuddyWrapper wrapper = (TypeGMyBuddyWrapper)view.getTag();
				ImageView imgView = wrapper.getImageView();
				
				// The listener is set on each bind, so a reused row talks to the buddy it
				// currently shows.
				wrapper.getTalkImageButton().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
			    		Activity activity = getController().getActivity();
			    		Intent intent = new Intent(activity, TalkActivity.class); 
						intent.putExtra("nm_buddy_cn", user.profile.cn);
						intent.putExtra("nm_buddy_nickname", user.profile.nickname);
						activity.startActivityForResult(intent, 0);
					}
				});
				// An empty nickname is shown as the guest label.
				wrapper.setTitleText((user.profile.nickname.equals("") == false) ? user.profile.nickname : guest);
				
				String title = getGroupData().get(group).getName();
				// In the group whose name equals the all-buddies label, the line names the recent
				// game and its last login. In other groups only the last login date is shown, and
				// with no play history the line is blank.
				if (title.equals(buddyAll) && user.gamePlayHistory != null) {
					wrapper.setContentText(Date.getRecentPlayGameHistory(activity, user.gamePlayHistory.gameCode, user.gamePlayHistory.lastLoginDate));
					wrapper.setContentTextColor(Styles.COLOR_SUB);
				}
				else {
					if (user.gamePlayHistory != null) {
						wrapper.setContentText(Date.getGameHistory(activity, user.gamePlayHistory.lastLoginDate));
						wrapper.setContentTextColor(Styles.COLOR_SUB);
					}
					else {
						wrapper.setContentText("");
					}
				}
				
				// Blacklisted buddies are dimmed: title, content text and image drop to alpha 80
				// out of 255, while others stay fully opaque.
				wrapper.getTitleTextView().setTextColor(wrapper.getTitleTextView().getTextColors().withAlpha((user.buddyType != BuddyType.BLACK_LIST) ? 255 : 80));
				wrapper.getContentTextView().setTextColor(wrapper.getContentTextView().getTextColors().withAlpha((user.buddyType != BuddyType.BLACK_LIST) ? 255 : 80));
				imgView.setAlpha(((user.buddyType != BuddyType.BLACK_LIST) ? 255 : 80));
				wrapper.setFavoriteButton(user.buddyType);
				wrapper.setTalkButton(user.buddyType);		
				
				ImageDownloader.download(user.profile.profileImage, 20, imgView);
				break;
			}
			default: {
				TypeANoneWrapper wrapper = (TypeANoneWrapper)view.getTag();
				wrapper.setTitleText(noBuddy);
				break;
			}
		}
	}
	
}
