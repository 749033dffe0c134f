/*
 * Fills a list of blocked buddies and lets the user unblock them. setData stores the rows and
 * installs an item click handler that opens the tapped buddy's home. initViewItem inflates a row
 * cell and keeps its TypeC_Wrapper in the view tag; setViewItem reads that tag back to fill the
 * title, the image and an unblock button. The unblock request goes through BuddyUtility with the
 * callback held by the BlockController, and each action also sends an RD code through Dashboard.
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
import net.zalvovan.m.platform.dashboard.controller.BlockController;
import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.dashboard.layout.TypeC_Wrapper;
import net.zalvovan.m.platform.dashboard.util.BuddyUtility;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddy;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

public class BlockAdapter extends ListViewAdapter<BlockBuddy> {

    public BlockAdapter(BlockController controller) {
        super(controller);
    }

    public void setData(List<BlockBuddy> data) {
        super.setData(data);

        // The listener is set again on every setData call and replaces the previous one; a tap on
        // a row whose item is null does nothing.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlockBuddy data = getItem(position);
                if(data != null) {
                    HomeController.goHome(getController().getContext(), data.cn, data.nickName, true);
                    Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
                }
            }
        });
    }

    public final View initViewItem(int position, ViewGroup parent) {
        Activity activity = getController().getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_c"), null);

        TypeC_Wrapper wrapper = new TypeC_Wrapper(root);
        View base = wrapper.getBase();
        // setViewItem depends on this tag: it casts convertView.getTag() to TypeC_Wrapper, so the
        // cell has to be built here before it is filled.
        base.setTag(wrapper);
        return base;
    }

    public void setViewItem(int position, View convertView, ViewGroup parent) {
        Activity activity = getController().getActivity();

        String defaultName = activity.getString(Resources.getResIdByName(activity, "string", "nm_guest"));
        String btnText = activity.getString(Resources.getResIdByName(activity, "string", "nm_unblock"));

        final BlockBuddy data = getItem(position);
        TypeC_Wrapper wrapper = (TypeC_Wrapper) convertView.getTag();
        ImageView imageView = wrapper.getImageView();

        if (data != null) {
            // An empty nickname falls back to the guest string, so a row with nickName "" shows
            // the nm_guest text as its title.
            String nickName = data.nickName.equals("") ? defaultName : data.nickName;
            wrapper.setTitleText(nickName);
            wrapper.getButton().setText(btnText);
            wrapper.getButton().setVisibility(View.VISIBLE);
            wrapper.getButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // While a loading dialog is showing, taps are ignored, so a second tap does
                    // not send another unblock request while the dialog is up.
                    if (!LoadingDialog.isProgressShowing()) {
                        //** Event Listener -  UnBlock button
                        BlockController controller = (BlockController) getController();
                        OnRemoveBlockBuddyCallback cb = controller.getOnRemoveBlockBuddyCallback();
                        // The request is keyed by data.seq; the nickname and the controller's
                        // callback are passed along with it.
                        BuddyUtility.requestRemoveBlockBuddy(getController().getActivity(), data.seq, data.nickName, cb);
                        Dashboard.sendRDCode(Constants.RD_SETUP_REMOVE_BLACK_BUDDY);
                    }
                }
            });
            ImageDownloader.download(data.profileImage, 20, imageView);
        } else {
            // A null item still gets a cell: the guest name as title, the button removed from
            // layout with GONE, and the image background cleared so nothing from an earlier row
            // stays if the view is reused.
            wrapper.setTitleText(defaultName);
            wrapper.getButton().setVisibility(View.GONE);
            imageView.setBackgroundDrawable(null);
        }
    }
}
