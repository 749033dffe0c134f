/*
 * Lets the user search profiles by nickname, lists the results, and handles adding a buddy. The
 * controller keeps the current buddy list, readable through getBuddyList, and the add-buddy
 * callback, readable through getOnAddBuddyCallback. Network callbacks do not touch views. They
 * post messages to m_handler instead: 0 stores the buddy list, 1 replaces the search results, 98
 * sets the status text, and 99 shows a toast. The loading dialog also serves as a busy flag: a
 * search is not started while it is showing. update first fetches the buddy list, then runs a
 * search if a nickname was passed in the arguments.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.FindBuddyAdapter;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileListByNickNameCallback;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.network.data.profile.ProfileList;
import net.zalvovan.m.platform.uilib.controller.ListViewController;

public class FindBuddyController extends ListViewController implements View.OnClickListener {

    private EditText                        m_edtFindNickname              = null;
    
    private Button                          m_btnFind                      = null;
    
    private FindBuddyAdapter               m_adapter                       = null;
    
    /**
     * Last buddy list received. It stays null until a fetch succeeds, and a failed fetch leaves
     * the previous value in place.
     */
    private BuddyList                       m_buddyList                     = null;
    
    private ErrorMessage                    errorManager                    = null;
    
    private OnGetBuddyListCallback         getBuddyCallback                = null;
    
    private OnAddBuddyCallback               addBuddyCallback                = null;

    private OnGetProfileListByNickNameCallback profileCallback             = null;

    /**
     * The adapter receives this exact list, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<Profile>                   m_profileList;
    
    private MPDFindBuddyControllerHandler   m_handler                  = null;
    
    /**
     * Forwards messages to the controller only while it is still reachable, so queued replies do
     * nothing after it has been collected.
     */
    private static class MPDFindBuddyControllerHandler extends Handler {
    
        // Holds the controller weakly so queued messages do not keep it alive.
        private final WeakReference<FindBuddyController> controllerRef;

        public MPDFindBuddyControllerHandler(FindBuddyController controller) {
            this.controllerRef = new WeakReference<FindBuddyController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            FindBuddyController controller = this.controllerRef.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }

    public FindBuddyController(Activity activity) {
        super(activity, Resources.getViewId(activity, "nm_find_buddy_list"));

        // These strings are loaded once into final locals so the anonymous callbacks below can
        // capture them.
        final String buddyAddSuccess = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add_success"));
        final String buddyAddFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add_failure"));
        final String buddyAddFailureExist = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_already_exist"));
        final String buddyAddFailureLimit = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_limit_buddy_count_over"));
        final String buddyAddFailureSelf = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_self_id"));
        final String noBuddy = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_buddy"));
        activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_find"));
        final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
        final String nickNameBlank = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_blank"));
        m_handler = new MPDFindBuddyControllerHandler(this);

        this.errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_find_buddy_error"));

        m_btnFind = (Button) findViewById(Resources.getViewId(activity, "nm_find_buddy_find_button"));
        m_btnFind.setOnClickListener(this);

        m_edtFindNickname = (EditText) findViewById(Resources.getViewId(activity, "nm_find_buddy_nickname_edit_text"));
        // The IME search action starts a search. Returning true consumes the action even when the
        // search is skipped. Any other action returns false so the default handling goes ahead.
        m_edtFindNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    String nickName = v.getText().toString();
                    // getText().toString() does not return null, so the emptiness check is what
                    // matters here. A search is skipped while the loading dialog is up, which
                    // stops two requests from overlapping.
                    if ( !LoadingDialog.isProgressShowing() && nickName != null && !nickName.equals("") ) {
                        LoadingDialog.show(getActivity());
                        boolean ret = Manager.getProfileListByNickName(nickName.trim(), profileCallback);
                        // A false return means no callback will come, so the dialog has to be
                        // dismissed here.
                        if (!ret) {
                            LoadingDialog.dismiss();
                        }
                        // The keyboard is hidden even when the request could not be sent.
                        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(m_edtFindNickname.getWindowToken(), 0);
                    }
                    
                    return true;
                }
                
                return false;
            }
        });
        // Keeps the find button's enabled state matched to the field's text on every edit,
        // including the programmatic setText("") in handleMessage.
        m_edtFindNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _checkEnableButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
            
        });

        m_profileList = new ArrayList<Profile>();
        m_adapter = new FindBuddyAdapter(this);
        m_adapter.setData(m_profileList);

        // Used after a buddy is added, to refresh the buddy list. This is where the loading dialog
        // kept open by that path is dismissed. On an error nothing is posted and m_buddyList stays
        // as it was.
        getBuddyCallback = new OnGetBuddyListCallback() {

            @Override
            public void onReceive(int error, BuddyList buddyList) {

                LoadingDialog.dismiss();

                if (error == 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = buddyList;
                    m_handler.sendMessage(msg);
                }
            }

        };

        // Picks a toast text from the error code: 0 means success, three specific codes each have
        // their own message, and anything else gets the generic failure text. On success it starts
        // a buddy-list refresh and leaves the dialog open for that callback to close, unless the
        // refresh could not be sent. Every branch ends by posting message 99.
        addBuddyCallback = new OnAddBuddyCallback() {

            @Override
            public void onReceive(int error, long seq) {
                Message toastMsg = new Message();
                toastMsg.what = 99;

                if (error == 0) {
                    toastMsg.obj = buddyAddSuccess;

                    boolean ret = Manager.getBuddyList(getBuddyCallback);
                    if (!ret) {
                        LoadingDialog.dismiss();
                    }
                }
                else if(8449 == error) {
                    toastMsg.obj = buddyAddFailureExist;
                    
                    LoadingDialog.dismiss();
                }
                else if(8450 == error) {
                    toastMsg.obj = buddyAddFailureLimit;
                    
                    LoadingDialog.dismiss();
                }
                else if(8451 == error) {
                    toastMsg.obj = buddyAddFailureSelf;
                    
                    LoadingDialog.dismiss();
                }
                else {
                    toastMsg.obj = buddyAddFailure;

                    LoadingDialog.dismiss();
                }

                m_handler.sendMessage(toastMsg);

            }

        };

        // On success it posts 1 with the results, then 98 with either the no-buddy text or an
        // empty string that clears an earlier status. The handler processes them in order, so the
        // list changes before the status does. One specific error code maps to the blank-nickname
        // text, and any other error to the loading-failure text. On an error the result list is
        // left unchanged.
        profileCallback = new OnGetProfileListByNickNameCallback() {

            @Override
            public void onReceive(int error, ProfileList profileList) {
                LoadingDialog.dismiss();

                if (error == 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = profileList;
                    m_handler.sendMessage(msg);
                    
                    if(profileList.infos.isEmpty()) {
                        Message msg2 = new Message();
                        msg2.what = 98;
                        msg2.obj = noBuddy;
                        m_handler.sendMessage(msg2);
                    }
                    else {
                        Message msg3 = new Message();
                        msg3.what = 98;
                        msg3.obj = "";
                        m_handler.sendMessage(msg3);
                    }
                }
                else if (9475 == error ) {
                    Message msg4 = new Message();
                    msg4.what = 98;
                    msg4.obj = nickNameBlank;
                    m_handler.sendMessage(msg4);
                }
                else {
                    Message msg5 = new Message();
                    msg5.what = 98;
                    msg5.obj = cannotLoading;
                    m_handler.sendMessage(msg5);
                }
            }
        };
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // The list itself is unchanged here. The adapter is notified so the rows are redrawn
            // after the buddy list changes.
            m_buddyList = (BuddyList) msg.obj;
            m_adapter.notifyDataSetChanged();
            break;
        case 1:
            ProfileList profileList = (ProfileList) msg.obj;
            m_profileList.clear();
            // Refills the shared list in place so the adapter sees the new results.
            m_profileList.addAll(profileList.infos);
            

            // Clearing the field also fires the text watcher, which disables the find button until
            // the user types again.
            m_edtFindNickname.setText("");
            
            m_adapter.notifyDataSetChanged();
            break;
        case 98:
            String errorMsg = (String) msg.obj;
            errorManager.setStatusText(errorMsg);
            break;
        case 99:
            String toastMsg = (String) msg.obj;
            // The third argument, 3, is passed to showErrorMessageByToast as given, and the toast
            // is centered.
            ErrorMessage.showErrorMessageByToast(getActivity(), toastMsg, 3, Gravity.CENTER);
            break;
        }
    }

    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Bundle arguments) {
        update(arguments);
    }

    public BuddyList getBuddyList() {
        return m_buddyList;
    }

    public OnAddBuddyCallback getOnAddBuddyCallback() {
        return addBuddyCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Back finishes with RESULT_CANCELED and does not close the whole dashboard, unlike the
        // menu item.
        finish(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        Context context = getContext();
        
        String backToGame = context.getString(Resources.getResIdByName(context,"string", "nm_back_to_game"));
        
        // The menu is rebuilt on every prepare. Clearing first stops the item from being added
        // again each time the menu opens.
        menu.clear();
        
        menu.add(0, 0, 0, backToGame);
        
        menu.getItem(0).setIcon( Resources.getDrawableId(context, "nm_menu_icon_exit"));
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item closes the dashboard, since only the one item added in onPrepareOptionsMenu
        // exists.
        Dashboard.close(getActivity());
        
        return true;
    }

    /**
     * Shows the dialog, clears old results, and puts a non-blank "nm_buddy_nickname" argument into
     * the field. It then fetches the buddy list, and its callback searches for that nickname. For
     * example, " abc " is shown in the field as " abc " but searched as "abc". The dialog stays up
     * until the profile callback dismisses it.
     */
    public void update(Bundle arguments) {
        LoadingDialog.show(getActivity());

        m_profileList.clear();
        m_adapter.notifyDataSetChanged();

        String nickName = null;
        if ( arguments != null ) {
            nickName = arguments.getString("nm_buddy_nickname");
            if ( nickName != null && !nickName.trim().equals("") ) {
                m_edtFindNickname.setText(nickName);
            }
        }

        // Checked explicitly because the field may have been left untouched, in which case the
        // text watcher did not fire.
        _checkEnableButton();

        final String searchNickName = nickName;
        OnGetBuddyListCallback callback = new OnGetBuddyListCallback() {

            @Override
            public void onReceive(int error, BuddyList buddyList) {
                // A failed fetch leaves m_buddyList as it was, but the search below still runs.
                if (error == 0) {
                    m_buddyList = buddyList;
                }

                // With no nickname to search, this callback is the last step, so it dismisses the
                // dialog itself.
                if ( searchNickName == null || searchNickName.trim().equals("") ) {
                    LoadingDialog.dismiss();
                    return;
                }

                boolean ret = Manager.getProfileListByNickName(searchNickName.trim(), profileCallback);
                if (!ret) {
                    LoadingDialog.dismiss();
                }
            }

        };
        
        boolean ret = Manager.getBuddyList(callback);
        if (!ret) {
            LoadingDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored while the dialog is showing, which blocks overlapping requests.
        if (!LoadingDialog.isProgressShowing()) {
            if (v.equals(m_btnFind)) {

                String nickName = m_edtFindNickname.getText().toString();
                // Trimmed here, so a field holding only spaces enables the button but does not
                // start a search.
                if (!nickName.trim().equals("")) {
                    LoadingDialog.show(getActivity());

                    boolean ret = Manager.getProfileListByNickName(nickName.trim(), profileCallback);
                    if (!ret) {
                        LoadingDialog.dismiss();
                    }

                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(m_edtFindNickname.getWindowToken(), 0);
                }

                // findBuddy
                Dashboard.sendRDCode(Constants.RD_FIND_BUDDY_SEARCH);

            }
        }
    }

    private void _checkEnableButton() {
        // Based on raw length, so whitespace alone enables the button; onClick trims before
        // searching.
        m_btnFind.setEnabled(m_edtFindNickname.getText().length() != 0);
    }

}
