/*
 * Backs a two-level expandable list of recommended buddies, with one header row per group and one
 * row per buddy under it. A group whose buddy list is empty shows a single placeholder row.
 * setGroupData installs the data, registers a child-click handler that opens a buddy's home
 * screen, and expands every group; onGroupCollapsed re-expands at once, so groups always stay
 * open. The child type (0 for the placeholder, 1 for a buddy) decides which layout
 * initChildViewItem inflates and how setChildViewItem fills it. The view's tag carries the layout
 * wrapper from the first call to the second. Each buddy row has an add button that asks Manager to
 * add that buddy while no loading dialog is showing.
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.dashboard.controller.RecommendedBuddyController;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.layout.HeadDisabledWrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeANoneWrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.uilib.controller.ExpandableListViewAdapter;
import net.zalvovan.m.platform.uilib.model.Group;

public class RecommendedBuddyAdapter extends ExpandableListViewAdapter<BuddyUIData> {
    
    
    
    public RecommendedBuddyAdapter(RecommendedBuddyController controller) {
        super(controller);
    }

    
    
    @Override
    public void setGroupData(ArrayList<Group<BuddyUIData>> data) {
        super.setGroupData(data);
        
        
        // The listener is attached only when a list view exists. It is set again on each data
        // update, replacing the previous one.
        if (getExpandableListView() != null) {
            getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                    // Type 0 is the placeholder row, which has no buddy behind it, so the click is
                    // consumed with no action.
                    switch (getChildType(group, child)) {
                    case 0:
                        break;
                    default:
                        BuddyUIData buddy = getChild(group, child);
                        if (buddy != null) {
                            HomeController.goHome(getController().getContext(), buddy.profile.cn, buddy.profile.nickname, true);
                            Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
                        }
                        break;
                    }
                    // Returning true marks the click as handled for both row types.
                    return true;
                }
            });
        }
        
        // Runs after the data is set, so every group shows its rows without a tap on its header.
        expandAllGroups();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Re-expanding right away means a tap on a header cannot hide that group's rows.
        getExpandableListView().expandGroup(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        // There are two row layouts, placeholder (0) and buddy (1). getChildType must return only
        // values below this count, or recycled views could be handed to the wrong layout.
        return 2;
    }

    @Override
    public int getChildType(int group, int child) {
        // The type is decided per group, not per child. Every child of a group with buddies is
        // type 1, while a group with an empty or null list gives 0.
        List<BuddyUIData> buddy = getGroupData().get(group).getChildren();
        
        if (buddy != null) {
            if (buddy.size() == 0) {
                return 0;
            }else{
                return 1;
            }
        }
        
        return 0;
    }

    @Override
    public int getChildrenCount(int group) {
        List<BuddyUIData> buddy = getGroupData().get(group).getChildren();
        if (buddy == null) {
            return 0;
        }else{
            // An empty list still reports one child so the placeholder can show. For example,
            // groups of sizes 0 and 3 report 1 and 3 rows, while a null list gives 0 rows and no
            // placeholder.
            return buddy.size() == 0 ? 1 : buddy.size();
        }
    }
    
    @Override
    public View initGroupViewItem(int groupPosition, ViewGroup parent) {
        Activity activity = getController().getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        
        View headDisabled = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_head_disabled"), null);
        HeadDisabledWrapper wrapper = new HeadDisabledWrapper(headDisabled);
        
        View view = wrapper.getBase();
        // The wrapper is kept as the tag so setGroupViewItem can reach the title view without
        // looking it up again.
        view.setTag(wrapper);
        return view;
    }

    @Override
    public void setGroupViewItem(int groupPosition, View view, ViewGroup parent) {
        HeadDisabledWrapper wrapper = (HeadDisabledWrapper) view.getTag();
        // The group's tag holds its total count as an Integer, and a missing tag shows 0. For
        // example, name "Friends" with tag 1234 gives "Friends (1,234)", since %,d inserts the
        // default locale's grouping separators.
        Integer totalCount = (Integer)getGroupData().get(groupPosition).getTag();
        if (totalCount == null) {
            totalCount = 0;
        }
        wrapper.getTitleTextView().setText(getGroupData().get(groupPosition).getName() + String.format(" (%,d)", totalCount));
    }
    
    @Override
    public View initChildViewItem(int groupPosition, int childPosition, ViewGroup parent) {
        
        
        View base = null;
        // Chooses the layout with the same child type that setChildViewItem switches on, so the
        // tag cast there matches the wrapper stored here.
        switch (getChildType(groupPosition, childPosition)) {
        case 0: {
            Activity activity = getController().getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            View typeANone = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_a_none"), null);
            TypeANoneWrapper wrapper = new TypeANoneWrapper(typeANone);
            base = wrapper.getBase();
            base.setTag(wrapper);
            break;
        }

        default: {
            Activity activity = getController().getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            View typeG = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);
            TypeG_Wrapper wrapper = new TypeG_Wrapper(typeG);
            base = wrapper.getBase();
            base.setTag(wrapper);
            break;
        }
        
        }
        
        return base;
    }

    @Override
    public void setChildViewItem(int groupPosition, int childPosition, View view, ViewGroup parent) {
        Activity activity = getController().getActivity();
        // The strings are resolved by resource name on every bind.
        final String guest = activity.getString(Resources.getResIdByName(activity, "string", "nm_guest"));
        final String noRecommendedBuddy = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_recommended_buddy"));
        final String buddyAdd = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add"));
        
        switch (getChildType(groupPosition, childPosition)) {
        case 0: {
            TypeANoneWrapper wrapper = (TypeANoneWrapper) view.getTag();
            
            wrapper.setTitleText(noRecommendedBuddy);
            break;
        }
        
        default: {
            // Reached only for type 1, where the group's list is non-null and non-empty, so
            // childPosition indexes a real buddy.
            final BuddyUIData buddy = getGroupData().get(groupPosition).getChildren().get(childPosition);
            
            TypeG_Wrapper wrapper = (TypeG_Wrapper) view.getTag();
            Button buddyAddButton = wrapper.getButton();
            ImageView thumbnail = wrapper.getImageView();
            
            Styles.setCellButtonBlueStyle(getController().getActivity(), buddyAddButton);
            buddyAddButton.setText(buddyAdd);
            buddyAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the progress dialog is up, so repeated taps then send
                    // no further add request.
                    if (!LoadingDialog.isProgressShowing()) {
                        RecommendedBuddyController controller = (RecommendedBuddyController) getController();
                        OnAddBuddyCallback callback = controller.getOnAddBuddyCallback();
                        // The add result is delivered through the controller's OnAddBuddyCallback.
                        // The listener is replaced on each bind, so a recycled row always captures
                        // its current buddy.
                        Manager.addBuddy(buddy.profile.cn, callback);
                        Dashboard.sendRDCode(Constants.RD_BUDDY_ADD_BUDDY);
                    }
                }
            });
            
            // An empty nickname shows the localized guest label instead. The nickname must be
            // non-null for equals to be called on it.
            wrapper.setTitleText((!buddy.profile.nickname.equals("")) ? buddy.profile.nickname : guest);
            wrapper.setContentText(Date.getRecentPlayGameHistory(activity, buddy.gamePlayHistory.gameCode, buddy.gamePlayHistory.lastLoginDate));
            wrapper.setContentTextColor(Styles.COLOR_SUB);
            
            //thumbnail
            ImageDownloader.download(buddy.profile.profileImage, 20, thumbnail);
            break;
        }
        
        }
    }
}
