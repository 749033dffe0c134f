/*
 * Backs a flat list of talk summaries, one row per conversation. The constructor wires the list
 * itself: a tap opens TalkActivity for that buddy, and a long press opens a two-item menu to open
 * or remove the talk. setData attaches this adapter to the list only once data exists. Rows are
 * inflated with a TypeM_Wrapper stored as the tag and then filled by setViewItem. Each row shows
 * the name, content, unread badge, date and thumbnail, and shows either the remove button or the
 * date depending on isRemovable. Both the menu and the row's remove button lead to the
 * confirmation built by openRemoveTalkSummaryDialog.
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.activity.TalkActivity;
import net.zalvovan.m.platform.dashboard.controller.TalkListController;
import net.zalvovan.m.platform.dashboard.layout.TypeM_Wrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.data.talk.TalkSummary;
import net.zalvovan.m.platform.uilib.controller.ListViewAdapter;

public class TalkListAdapter extends ListViewAdapter<TalkSummary> {
    
    
    
    public TalkListAdapter(TalkListController controller) {
        super(controller);
        
        // getListView must already return a list here, because listeners are attached right after
        // super.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                TalkSummary talkSummary = getItem(index);
                
                // A null item starts no activity.
                if (talkSummary != null) {
                    TalkListController controller = (TalkListController) getController();
                    Activity activity = controller.getActivity();
                    
                    Intent intent = new Intent(activity, TalkActivity.class);
                    // The same two extras are built in the menu's first option, so keep their keys
                    // in step in both places.
                    intent.putExtra("nm_buddy_cn", talkSummary.talkCn);
                    intent.putExtra("nm_buddy_nickname", talkSummary.nickName);
                    
                    // Request code 0 sends any result back to the activity's onActivityResult.
                    activity.startActivityForResult(intent, 0);
                }
            }
        });
        
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                openTalkSummaryDialog(index);
                // Returning true consumes the long press so the ordinary item click does not also
                // fire.
                return true;
            }
        });
    }
    
    public void openTalkSummaryDialog(final int index) {
        // Assumes index holds an item, because the summary's nickName becomes the dialog title.
        final TalkSummary talkSummary = getItem(index);
        Activity activity = getController().getActivity();
        
        // Item order matters: index 0 opens the talk and index 1 removes it, matching the switch
        // below.
        final CharSequence[] items = {
                activity.getString(Resources.getResIdByName(activity, "string", "nm_do_talk")),
                activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_talk"))
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(talkSummary.nickName).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0: {
                    TalkListController controller = (TalkListController) getController();
                    Activity activity = controller.getActivity();
                    
                    Intent intent = new Intent(activity, TalkActivity.class);
                    intent.putExtra("nm_buddy_cn", talkSummary.talkCn);
                    intent.putExtra("nm_buddy_nickname", talkSummary.nickName);
                    
                    activity.startActivityForResult(intent, 0);
                    break;
                }
                case 1:
                    openRemoveTalkSummaryDialog(index);
                    break;
                default:
                    break;
                }
                // Closes the menu after any choice, including one that has just opened the removal
                // dialog.
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void openRemoveTalkSummaryDialog(int index) {
        final TalkSummary talkSummary = getItem(index);
        Activity activity = getController().getActivity();
        
        String removeTalkTitle = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_talk_question_all"));
        String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
        String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
        
        // removeTalkTitle is used as a format pattern, and the nickname fills its placeholder.
        Dialog removeDialog = new AlertDialog.Builder(activity)
        .setMessage(String.format(removeTalkTitle, talkSummary.nickName))
        .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        removeDialog.show();
    }
    
    @Override
    public void setData(List<TalkSummary> data) {
        super.setData(data);
        // With null data, the list keeps whatever adapter it already had.
        if (getData() != null) {
            getListView().setAdapter(this);
        }
    }
    
    @Override
    protected View initViewItem(int position, ViewGroup parent) {
        Activity activity = getController().getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        
        View talkCell = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_m"), null);
        
        TypeM_Wrapper wrapper = new TypeM_Wrapper(talkCell);
        // The wrapper is stored as the tag so setViewItem can reach the row's views on each bind.
        talkCell.setTag(wrapper);
        
        return talkCell;
    }

    @Override
    protected void setViewItem(final int position, View view, ViewGroup parent) {
        Activity activity = getController().getActivity();
        // The label is resolved by resource name on every bind.
        String removeTalk = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_all_talk"));
        
        TypeM_Wrapper wrapper = (TypeM_Wrapper) view.getTag();
        ImageView imageView = wrapper.getImageView();
        
        TalkSummary talkSummary = getItem(position);
        if (talkSummary != null) {
            wrapper.setTitleText(talkSummary.nickName);
            wrapper.setContentText(talkSummary.content);
            wrapper.setBadgeCount(talkSummary.noReadCnt);
            // The row's image button is disabled, so it takes no taps.
            wrapper.getImageButton().setEnabled(false);
            wrapper.setRightButtonText(removeTalk);
            Button removeAllTalkButton = wrapper.getRightButton();
            // The listener is replaced on each bind, so a recycled row removes the item at its
            // current position.
            removeAllTalkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRemoveTalkSummaryDialog(position);
                }
            });
            
            //date
            try {
                // A failure while formatting the date clears the date text instead of
                // breaking the row.
                String dateText = Date.getHistory(activity, talkSummary.creationDate);
                wrapper.setDateText(dateText);
            } catch (Exception e) {
                wrapper.setDateText("");
            }
            
            //thumbnail
            if ((talkSummary.profileImage != null) && (talkSummary.profileImage.length() != 0)) {
                ImageDownloader.download(talkSummary.profileImage, 20, imageView);
            }else{
                ImageDownloader.download(Constants.getThumbnailUrl(0), 20, imageView);
            }
            
            // Because rows are recycled, both branches set the visibility of the button and the
            // date. Removable rows also hide the badge, while the other branch leaves the badge as
            // setBadgeCount left it.
            if (talkSummary.isRemovable) {
                removeAllTalkButton.setVisibility(View.VISIBLE);
                wrapper.getDateTextView().setVisibility(View.GONE);
                wrapper.getBadgeTextView().setVisibility(View.GONE);
            }else{
                removeAllTalkButton.setVisibility(View.GONE);
                wrapper.getDateTextView().setVisibility(View.VISIBLE);
            }
        }
    }
}
