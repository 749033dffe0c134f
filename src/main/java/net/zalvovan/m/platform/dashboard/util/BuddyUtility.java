/*
 * Builds confirmation dialogs for three buddy actions: removing a buddy, blocking one, and lifting
 * a block. Each method looks up its strings by resource name and builds an AlertDialog. The
 * positive button passes an id or sequence number and the caller's callback to Manager, then sends
 * an RD code to Dashboard. The negative button only dismisses. The nickname fills the message
 * format, and the guest string replaces it when it is empty.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBuddyCallback;

public class BuddyUtility {

	/**
	 * Shows a confirm dialog and sends the remove request only on the positive button. Each call
	 * builds its own dialog and keeps no reference to it. A null nickname throws at the
	 * format call.
	 */
	public static void requestRemoveBuddy(final Activity activity, final long buddySeq, String nickname,final OnRemoveBuddyCallback callback) 
	{
		// Resource type used for every lookup below; each label, title and message is found by
		// name rather than by a generated id.
		String szStringId = "string";
		String cancel = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_cancel"));
		String guest = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_guest"));
		String buddyRemove = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_buddy_remove"));
		String buddyRemoveMessage = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_buddy_remove_message"));
		String remove = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_remove"));
		
		AlertDialog dlgRemoveBuddy = new AlertDialog.Builder(activity)
	    .setTitle(buddyRemove)
	    .setPositiveButton(remove , new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// The buddy is identified by its sequence number here, while blocking below uses a
	        	// string id.
	        	Manager.removeBuddy(buddySeq, callback);
	        	// Dismissal follows the request, and the RD code after it is sent on every
	        	// confirm, whatever the callback later reports.
	        	dialog.dismiss();
				// LOG
				Dashboard.sendRDCode(Constants.RD_BUDDY_REMOVE_BUDDY);
	        }
	    })
	    .setNegativeButton(cancel , new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    }).create();
	    // The message is set after create() but before show(), so it is there on first display; an
	    // empty nickname puts the nm_guest text into the format argument instead.
	    dlgRemoveBuddy.setMessage(String.format(buddyRemoveMessage, (nickname.equals(""))?guest: nickname));
	    dlgRemoveBuddy.show();
	}
	
	/**
	 * Only blockBuddyId and the callback need to be final, because they are what the positive
	 * listener captures; a null nickname throws when the message is built.
	 */
	public static void requestBlockBuddy(Activity activity, final String blockBuddyId, String nickname,final OnAddBlockBuddyCallback callback) 
	{
		String szStringId = "string";
		String cancel = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_cancel"));
		String guest = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_guest"));
		String block = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_block"));
		String buddyBlock = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_buddy_block"));
		String blockAddMessage = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_block_add_message"));
		
		AlertDialog dlgRequestBlock = new AlertDialog.Builder(activity)
	    .setTitle(buddyBlock)
	    .setPositiveButton(block , new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// A block is keyed by the string id, and the block RD code follows the request on
	        	// every confirm.
	        	Manager.addBlockBuddy(blockBuddyId, callback);
	        	dialog.dismiss();
				// LOG
				Dashboard.sendRDCode(Constants.RD_BUDDY_ADD_BLACK_BUDDY);
	        }
	    })
	    .setNegativeButton(cancel , new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    }).create();
	    // Same empty-nickname rule as the remove dialog: "" shows the guest text.
	    dlgRequestBlock.setMessage(String.format(blockAddMessage, nickname.equals("")?guest: nickname));
	    dlgRequestBlock.show();
	}
	
	/**
	 * Unblocks by sequence number. It mirrors requestBlockBuddy, with its own local dialog,
	 * so the three dialogs never overwrite each other.
	 */
	public static void requestRemoveBlockBuddy(Activity activity, final long blockBuddySeq, String nickname,final OnRemoveBlockBuddyCallback callback) 
	{
		String szStringId = "string";
		String cancel = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_cancel"));
		String guest = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_guest"));
		String unblock = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_unblock"));
		String buddyUnblock = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_buddy_unblock"));
		String unblockMessage = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_block_remove_message"));
		
		AlertDialog dlgRequestRemoveBlock = new AlertDialog.Builder(activity)
	    .setTitle(buddyUnblock)
	    .setPositiveButton(unblock, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// Unblocking takes the block entry's sequence number, not the string id used to
	        	// create the block.
	        	Manager.removeBlockBuddy(blockBuddySeq, callback);
	        	dialog.dismiss();
				// LOG
				Dashboard.sendRDCode(Constants.RD_BUDDY_REMOVE_BLACK_BUDDY);
	        }
	    })
	    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    }).create();
	    // A null nickname throws here; an empty one is replaced by the guest text.
	    dlgRequestRemoveBlock.setMessage(String.format(unblockMessage, (nickname.equals(""))?guest: nickname));
	    dlgRequestRemoveBlock.show();
	}
}
