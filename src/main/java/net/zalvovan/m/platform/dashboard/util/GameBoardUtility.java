/*
 * Shows a confirm dialog for deleting a game comment. On confirm it shows a loading dialog, then
 * sends the removal with the caller's callback to Manager.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnRemoveGameCommentCallback;

public class GameBoardUtility {

	/**
	 * Asks for confirmation before deleting a comment. The dialog is held only by a local variable.
	 */
	public static void requestRemoveArticle(final Activity activity, long articleSeq,final OnRemoveGameCommentCallback callback) 
	{
		String szStringId = "string";
		String cancel = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_cancel"));
		String remove = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_remove"));
		String removeTitle = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_comment_remove"));
		String removeMessage = activity.getString(Resources.getResIdByName(activity, szStringId, "nm_comment_remove_message"));
		// A final copy of the parameter, so the anonymous listener can capture it.
		final long aSeq = articleSeq;
		
		AlertDialog dlgRequestRemoveArticle = new AlertDialog.Builder(activity)
	    .setTitle(removeTitle)
	    .setPositiveButton(remove , new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// The loading dialog is shown before the request is issued; this method does not
	        	// close it.
	        	LoadingDialog.show(activity);
	        	Manager.removeGameComment(aSeq, callback);
	        	dialog.dismiss();
	        }
	    })
	    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    })
	    .setMessage(removeMessage)
	    .create();
		
		// The message was set on the builder, unlike the buddy dialogs, and confirming sends no RD
		// code.
		dlgRequestRemoveArticle.show();
	}
	
}
