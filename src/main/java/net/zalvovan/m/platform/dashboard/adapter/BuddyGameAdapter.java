/*
 * Shows the games a buddy has, one row per game, with its title, thumbnail, a count line and an
 * action button. setData stores the list, attaches this adapter to the list view when the data is
 * non-null, and installs a click handler that opens the tapped game's home. initViewItem builds a
 * TypeG_Wrapper cell and keeps it in the view tag, which setViewItem reads back to fill the row
 * from the Dashboard game lookups.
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
import net.zalvovan.m.platform.dashboard.controller.BuddyGameController;
import net.zalvovan.m.platform.dashboard.controller.GameHomeController;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.dashboard.util.GameButtonUtility;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.buddy.BuddyGame;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

public class BuddyGameAdapter extends ListViewAdapter<BuddyGame> {

    public BuddyGameAdapter(BuddyGameController controller) {
        super(controller);
    }

    public void setData(List<BuddyGame> data) {
        super.setData(data);

        // With null data the adapter is not attached, but the click listener below is still
        // replaced.
        if(getData() != null) {
            getListView().setAdapter(this);
        }

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuddyGame data = getItem(position);
                if(data != null) {
                    GameHomeController.goHome(getController().getContext(), 0, data.gameCode);
                    Dashboard.sendRDCode(Constants.RD_COMMON_GAME_HOME);
                }
            }
        });
    }

    @Override
    public View initViewItem(int position, ViewGroup parent) {
        Activity activity = getController().getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_g"), null);

        TypeG_Wrapper wrapper = new TypeG_Wrapper(root);
        View base = wrapper.getBase();
        base.setTag(wrapper);
        return base;
    }

    @Override
    public void setViewItem(int position, View convertView, ViewGroup parent) {
        Activity activity = getController().getActivity();

        String unitStr = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_game_count_format"));
        String defaultName = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_buddy_game"));

        TypeG_Wrapper wrapper = (TypeG_Wrapper) convertView.getTag();
        ImageView imageView = wrapper.getImageView();

        BuddyGame data = getItem(position);
        if (data != null) {
            wrapper.setTitleText(Dashboard.getGameTitle(data.gameCode));

            String countStr = defaultName;
            // A count of zero keeps the nm_no_buddy_game text; any other count is formatted into
            // nm_buddy_game_count_format, so a count of 3 gives that format with 3 filled in.
            if (data.count != 0)
                countStr = String.format(unitStr, data.count);
            wrapper.setContentText(countStr);

            // The game currently running, as reported by Manager.getGameCode(), gets an empty
            // button text; every other game has its button set up by GameButtonUtility from the
            // row data.
            if (Manager.getGameCode().equals(data.gameCode)) {
                wrapper.setButtonText("");
            } else {
                GameButtonUtility.setButton(getController().getActivity(), data, wrapper);
            }

            // Without a game entry for this code there is no thumbnail URL, so the background is
            // cleared instead.
            if (Dashboard.getGame(data.gameCode) != null) {
                ImageDownloader.download(Dashboard.getGame(data.gameCode).thumbUrl, 20, imageView);
            } else {
                imageView.setBackgroundDrawable(null);
            }
        } else {
            // A null row gets the placeholder title, the no-game text and no button text, so a
            // reused cell keeps nothing from another game.
            wrapper.setTitleText(Dashboard.getGameTitle(""));
            wrapper.setContentText(defaultName);
            wrapper.setButtonText("");
            imageView.setBackgroundDrawable(null);
        }
    }

}
