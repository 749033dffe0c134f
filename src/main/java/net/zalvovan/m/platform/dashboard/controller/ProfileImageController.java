/*
 * Shows a grid of selectable profile thumbnails and saves the chosen one to the user's profile.
 * open and onActivityResult refill the adapter with 24 entries, "0" through "23". select sends a
 * profile update through Manager, and its callback closes the screen with RESULT_OK on success or
 * RESULT_CANCELED on failure. Failure text travels as a message with what 99 through a weakly
 * referencing Handler, which shows it as a toast. The head bar's left button, the back key and the
 * options menu all leave the screen.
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
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.ProfileImageAdapter;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.GridViewController;

public class ProfileImageController extends GridViewController {

	/**
	 * Forwards each message to the controller's private handleMessage. It holds the controller
	 * only through a WeakReference, so queued messages do not keep it reachable; once it has been
	 * collected, messages are dropped.
	 */
	static private class MPDMyhomeEditProfileImageControllerHandler extends Handler {

		private final WeakReference<ProfileImageController> controllerRef;

		public MPDMyhomeEditProfileImageControllerHandler(ProfileImageController controller) {
			controllerRef = new WeakReference<ProfileImageController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			ProfileImageController controller = controllerRef.get();
			if (controller != null) {
				controller.handleMessage(msg);
			}
		}
	}

	private HeadManager m_headManager = null;
	private int m_iThumbnail = 0;
	private ProfileImageAdapter m_adapter = null;

	/**
	 * Built in the constructor through Handler's no-argument constructor, so its messages are
	 * handled on the thread that created this controller.
	 */
	private MPDMyhomeEditProfileImageControllerHandler m_handler = null;

	public ProfileImageController(Activity activity) {
		super(activity, Resources.getLayoutId(activity, "nm_setup_profile_image"), Resources.getViewId(activity, "nm_setup_profile_image_grid_view"));

		String profileImageSelect = activity.getString(Resources.getResIdByName(activity, "string", "nm_profile_image_select"));

		m_handler = new MPDMyhomeEditProfileImageControllerHandler(this);

		m_headManager = new HeadManager(activity, Resources.getViewId(activity, "nm_setup_profile_image_head"));
		m_headManager.setText(profileImageSelect);

		Button prevButton = m_headManager.getTitleLeftButton();
		// Same exit as onBackPressed: the head manager ends the activity, then the controller
		// finishes with RESULT_CANCELED.
		prevButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				m_headManager.endActivity(getActivity());
				finish(Activity.RESULT_CANCELED);
			}
		});

		m_adapter = new ProfileImageAdapter(this);
	}	

	private void handleMessage(Message message) {
		// Only what 99 is handled; its obj must be a String, which is shown as a centered toast.
		// Any other code is ignored.
		switch (message.what) {
		case 99: // show error toast
			String text = (String)message.obj;
            ErrorMessage.showErrorMessageByToast(getActivity(), text, 3, Gravity.CENTER);
			break;
		}
	}

	@Override
	public void open() {
		open(null);
	}

	@Override
	public void open(Bundle bundle) {
		update(bundle);
	}

	/**
	 * The bundle is not read. Each call rebuilds the list so the adapter holds 24 string entries,
	 * "0" to "23", one per grid cell, and then redraws.
	 */
	public void update(Bundle bundle) {

		// one entry per selectable thumbnail
		List<String> myProfileImages = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			myProfileImages.add(i + "");
		}

		if (myProfileImages != null && myProfileImages.size() != 0) {
			m_adapter.setData(myProfileImages);
			m_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the loading dialog, then asks Manager to update a Profile whose only set field is
	 * profileImage, the URL for this thumbnail index. If updateProfile returns false the dialog is
	 * dismissed at once; otherwise the callback dismisses it.
	 */
	public void select(int thumbnail) {
		
		final Activity activity = getActivity();
		
		final String profileUpdateFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_profile_update_failure"));
		LoadingDialog.show(activity);
		
		Profile profile = new Profile();

		profile.profileImage = Constants.getThumbnailUrl(thumbnail);

		OnUpdateProfileCallback callback = new OnUpdateProfileCallback() {
			@Override
			public void onReceive(int result, boolean isTerms, String terms) {
				LoadingDialog.dismiss();
				
				if (result == 0) {
					m_headManager.endActivity(getActivity());
					finish(Activity.RESULT_OK);
				} else {
					Message errorMsgMessage = new Message();
                    errorMsgMessage.what = 99;
                    errorMsgMessage.obj = ErrorMessage.getErrorMessage(result, profileUpdateFailure);
                                        
                    m_handler.sendMessage(errorMsgMessage);
				
					m_headManager.endActivity(getActivity());
					finish(Activity.RESULT_CANCELED);
				}
			}
		};

		if (Manager.updateProfile(profile, callback) == false) {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from another activity refills the grid, whatever the request or result code.
		open();
	}

	@Override
	public void onBackPressed() {
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String menuTextBackToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		menu.add(0, 0, 0, menuTextBackToGame);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the single back-to-game item added above, closes the
		// dashboard.
		Dashboard.close(getActivity());
		return true;
	}

	public int getThumbnailId() {
		return m_iThumbnail;
	}
}
