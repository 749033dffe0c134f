/*
 * Backs a list view of talk summaries through an adapter given the controller's list, and handles
 * edit mode, the options menu, refreshes and leaving the dashboard. The menu either marks every
 * summary removable to enter edit mode, or asks the parent MainController to open a friends view.
 * Back first leaves edit mode; otherwise it needs a second press within three seconds to close the
 * dashboard, timed by a weakly referenced Handler. A remove-all callback, exposed through a
 * getter, dismisses the loading dialog, refreshes on success and reports the outcome by toast.
 * update, reached from open and onActivityResult, sets the list's status text.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.TalkListAdapter;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.callback.OnRemoveAllTalkCallback;
import net.zalvovan.m.platform.network.data.talk.TalkSummary;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class TalkListController extends ListViewController {
	private static final int TOAST_TIME = 3;

	private MainController m_parentController = null;

	private ErrorMessage errorManager;

	private boolean isEdit = false;
	private Toast m_toastMain = null;
	/**
	 * True during the window after a first back press; cleared by the delayed handler message or
	 * by a second press.
	 */
	private boolean m_bIsShownToast = false;
	private TalkListControllerHandler m_handler = null;
	private OnRemoveAllTalkCallback removeAllTalkCallback;

	/**
	 * Orders newest first by swapping the arguments. If talkSummary1 has the earlier date, compare
	 * returns a positive value and talkSummary2 sorts ahead.
	 */
	private final static Comparator<TalkSummary> m_compareTalkSummary = new Comparator<TalkSummary>() {
		@Override
		public int compare(TalkSummary talkSummary1, TalkSummary talkSummary2) {
			return talkSummary2.creationDate.compareTo(talkSummary1.creationDate);
		}
	};

	/**
	 * Passed to the adapter through setData. Edit mode changes its items in place and then
	 * notifies the adapter.
	 */
	private final List<TalkSummary> m_TalkSummaryList;
	private final TalkListAdapter m_adapter;

	public TalkListController(Activity activity, MainController controller) {
		super(activity, Resources.getViewId(activity, "nm_talk_my_list"));
		m_parentController = controller;

		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_talk_list_error"));

		// The handler keeps only a weak reference, so a pending delayed message does not hold this
		// controller in memory.
		m_handler = new TalkListControllerHandler(this);
		m_TalkSummaryList = new ArrayList<TalkSummary>();
		m_adapter = new TalkListAdapter(this);

		m_adapter.setData(m_TalkSummaryList);
		final String removeTalkSuccess = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_talk_success"));
		final String removeTalkFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_talk_failure"));

		final String returnToGameMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_return_to_game_message"));
		// A single toast instance is kept so a second back press can cancel the same toast the
		// first one showed.
		m_toastMain = Toast.makeText(getContext(), returnToGameMessage, TalkListController.TOAST_TIME);
		m_toastMain.setGravity(Gravity.CENTER, 0, 0);

		removeAllTalkCallback = new OnRemoveAllTalkCallback() {

			@Override
			public void onReceive(final int errorCode, String receiverId, final boolean result) {
				final Activity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success needs both a zero error code and a true result; every other
						// combination shows the failure toast. Every branch dismisses the loading
						// dialog.
						if (errorCode == 0) {
							if (result == true) {
								LoadingDialog.dismiss();
								update(null);
								setToastMessage(removeTalkSuccess);
							} else {
								LoadingDialog.dismiss();
								setToastMessage(removeTalkFailure);
							}
						} else {
							LoadingDialog.dismiss();
							setToastMessage(removeTalkFailure);
						}
					}
				});
			}
		};
	}

	private static class TalkListControllerHandler extends Handler {
		private final WeakReference<TalkListController> controllerRef;

		public TalkListControllerHandler(TalkListController controller) {
			controllerRef = new WeakReference<TalkListController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			TalkListController controller = controllerRef.get();
			// If the controller has already been collected, the message is dropped.
			if (controller != null) {
				controller.handleMessage(msg);
			}
		}
	}

	private void handleMessage(Message msg) {
		// The only message sent is the delayed one from onBackPressed, so any message ends the
		// double-press window.
		m_bIsShownToast = false;
	}

	public void setToastMessage(final String toastMessage) {
		Activity activity = getActivity();
		// Posted so it can be called from callbacks on any thread. On the UI thread, runOnUiThread
		// runs it at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ErrorMessage.showErrorMessageByToast(getActivity(), toastMessage, Toast.LENGTH_LONG, Gravity.CENTER);
			}
		});
	}

	@Override
	public void open() {
		open(null);
	}

	@Override
	public void open(Bundle param) {
		update(param);
	}

	public void update(Bundle param) {
		final Activity activity = getActivity();
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		{
			// The status is cleared directly, then setErrorMessage posts the cannot-load text, so
			// the status ends up showing that text.
			errorManager.setStatusText("");
			setErrorMessage(cannotLoading);
		}
	}

	public void setErrorMessage(final String errorMessage) {
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorManager.setStatusText(errorMessage);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity triggers a refresh, whatever the request or result code.
		update(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Context context = getContext();
		String talkListEdit = context.getString(Resources.getResIdByName(context, "string", "nm_talk_list_edit"));
		String talkUserSelect = context.getString(Resources.getResIdByName(context, "string", "nm_talk_user_select"));
		// Cleared first because this runs each time the menu is about to show; without the clear
		// the two items would pile up. Ids 0 and 1 match the cases in onOptionsItemSelected.
		menu.clear();
		menu.add(0, 0, 0, talkListEdit);
		menu.add(0, 1, 0, talkUserSelect);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids this switch ignores.
		switch (item.getItemId()) {
		case 0:
			// enter edit mode: mark all talks removable
			for (TalkSummary talkSummary : m_TalkSummaryList) {
				talkSummary.isRemovable = true;
			}
			isEdit = true;
			m_adapter.notifyDataSetChanged();
			break;
		case 1:
			m_parentController.open(1, BuddyController.MY_FRIENDS, null);
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only clears the removable marks and leaves edit mode; that press
		// never reaches the exit logic.
		if (isEdit) {
			for (TalkSummary talkSummary : m_TalkSummaryList) {
				talkSummary.isRemovable = false;
			}
			isEdit = false;
			m_adapter.notifyDataSetChanged();
			return;
		}

		// The first press shows the toast and schedules a reset 3000 ms later; a second press
		// before the reset cancels the toast and closes the dashboard. For example, presses at 0 s
		// and 2 s close it, while presses at 0 s and 4 s just show the toast again.
		if (m_bIsShownToast) {
			m_bIsShownToast = false;
			m_toastMain.cancel();
			Dashboard.close(getActivity());
		} else {
			m_bIsShownToast = true;
			m_toastMain.show();
			m_handler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * Exposes the remove-all callback to callers that send a remove-all request, so the reply
	 * reaches this controller.
	 */
	public OnRemoveAllTalkCallback getOnRemoveAllTalkCallback() {
		return removeAllTalkCallback;
	}
}
