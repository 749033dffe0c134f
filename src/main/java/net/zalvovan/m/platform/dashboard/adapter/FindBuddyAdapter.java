/*
 * Lists profiles found in a buddy search and shows, per row, whether the profile can be added, is
 * already a buddy, is the signed-in user or is empty. getItemViewType decides that kind from the
 * profile, Manager.getCn() and the controller's BuddyList. initViewItem inflates the matching cell
 * layout and wrapper, and setViewItem fills it and, for addable profiles, wires an add button that
 * calls Manager.addBuddy with the controller's callback. setData stores the profiles, attaches
 * this adapter when they are non-null and makes a tap on any non-null row open that profile's
 * home.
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
import net.zalvovan.m.platform.dashboard.controller.FindBuddyController;
import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.dashboard.layout.TypeF_Wrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.layout.TypeH_Wrapper;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

public class FindBuddyAdapter extends ListViewAdapter<Profile> {

    public FindBuddyAdapter(FindBuddyController controller) {
        super(controller);
    }

    @Override
    public void setData(List<Profile> data) {
        super.setData(data);

        // With null data the adapter is not attached, but the click listener is still replaced.
        if (getData() != null) {
            getListView().setAdapter(this);
        }

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Profile profile = getItem(position);
                if (profile != null) {
                    HomeController.goHome(view.getContext(), profile.cn, profile.nickname, true);
                    Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType can return, 0 through 3, so Android only
        // hands back a reused view of the same kind.
        return 4;
    }

    // 0: not a buddy yet, 1: already a buddy, 2: the user himself, 3: empty cell
    @Override
    public int getItemViewType(int position) {
        FindBuddyController controller = (FindBuddyController) getController();
        BuddyList buddyList = controller.getBuddyList();

        Profile profile = getItem(position);

        int type = 0;
        // Order matters. The null check comes first so profile.cn is never read on an empty row, and the
        // user's own profile is decided before any buddy match.
        if (profile == null) {
            type = 3;
        } else if (profile.cn.equals(Manager.getCn())) {
            type = 2;
        } else {
            // With no buddy list, every profile that is not the user stays type 0 and is shown as
            // addable.
            if (buddyList != null) {
                // A linear scan by cn over the buddy list; it runs each time the type is asked
                // for, which initViewItem and setViewItem both do for every row.
                for (Buddy buddy : buddyList.infos) {
                    if (buddy.profile.cn.equals(profile.cn)) {
                        type = 1;
                        break;
                    }
                }
            }
        }

        return type;
    }

    @Override
    public View initViewItem(int position, ViewGroup parent) {
        View view = null;
        // Types 2 and 3 inflate the same nm_cell_type_f layout and differ only in how setViewItem
        // fills it; every value getItemViewType returns has a case here.
        switch (getItemViewType(position)) {
            case 0: {
                Activity activity = getController().getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);

                TypeG_Wrapper wrapper = new TypeG_Wrapper(root);
                view = wrapper.getBase();
                view.setTag(wrapper);
            }
            break;
            case 1: {
                Activity activity = getController().getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_h"), null);

                TypeH_Wrapper wrapper = new TypeH_Wrapper(root);
                view = wrapper.getBase();
                view.setTag(wrapper);
            }
            break;
            case 2: {
                Activity activity = getController().getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_f"), null);

                TypeF_Wrapper wrapper = new TypeF_Wrapper(root);
                view = wrapper.getBase();
                view.setTag(wrapper);
            }
            break;
            case 3: {
                Activity activity = getController().getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_f"), null);

                TypeF_Wrapper wrapper = new TypeF_Wrapper(root);
                view = wrapper.getBase();
                view.setTag(wrapper);
            }
            break;
        }

        return view;
    }

    @Override
    public void setViewItem(int position, View convertView, ViewGroup parent) {
        Activity activity = getController().getActivity();

        String findMyMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_my"));
        String findAddMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add"));

        final Profile profile = getItem(position);

        // The casts below rely on convertView having been built by initViewItem for the same type,
        // so the wrapper in its tag has the expected class.
        switch (getItemViewType(position)) {
            case 0: {
                TypeG_Wrapper wrapper = (TypeG_Wrapper) convertView.getTag();

                ImageView imageView = wrapper.getImageView();

                // profile is non-null here, because a null profile is always type 3.
                wrapper.setTitleText(profile.nickname);
                wrapper.setContentText(profile.introduceText);
                wrapper.setNewText("");
                wrapper.setButtonText(findAddMsg);
                ImageDownloader.download(profile.profileImage, 20, imageView);

                wrapper.getButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(!LoadingDialog.isProgressShowing()) {
                            //** Event Listener - addBuddy button
                            FindBuddyController controller = (FindBuddyController) getController();
                            OnAddBuddyCallback cb = controller.getOnAddBuddyCallback();

                            // The dialog goes up before the request; when Manager.addBuddy returns
                            // false it is dismissed at once, otherwise it stays up and the
                            // isProgressShowing check ignores further taps while it shows.
                            LoadingDialog.show(controller.getActivity());
                            if (!Manager.addBuddy(profile.cn, cb))
                                LoadingDialog.dismiss();
                            // The RD code is sent whether or not addBuddy accepted the request.
                            Dashboard.sendRDCode(Constants.RD_FIND_BUDDY_ADD_BUDDY);
                        }
                    }
                });
            }
            break;
            case 1: {
                TypeH_Wrapper wrapper = (TypeH_Wrapper) convertView.getTag();

                ImageView imageView = wrapper.getImageView();

                wrapper.setTitleText(profile.nickname);
                wrapper.setContentText(profile.introduceText);
                wrapper.setNewText("");
                // Existing buddies get no add button; the right-side text shows the nm_buddy_my
                // string instead.
                wrapper.setRightText(findMyMsg);
                ImageDownloader.download(profile.profileImage, 20, imageView);
            }
            break;
            case 2:
            case 3: {
                TypeF_Wrapper wrapper = (TypeF_Wrapper) convertView.getTag();

                ImageView imageView = wrapper.getImageView();

                // The type is computed again to tell an empty row, whose profile is null and whose
                // fields are all cleared, from the user's own row.
                if(3 == getItemViewType(position)) {
                    wrapper.setTitleText("");
                    wrapper.setContentText("");
                    wrapper.setNewText("");
                    imageView.setBackgroundDrawable(null);
                } else {
                    wrapper.setTitleText(profile.nickname);
                    wrapper.setContentText(profile.introduceText);
                    wrapper.setNewText("");
                    ImageDownloader.download(profile.profileImage, 20, imageView);
                }
            }
            break;
        }
    }
}
