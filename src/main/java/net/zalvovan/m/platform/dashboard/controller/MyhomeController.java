/*
 * Runs the dashboard's "my home" screen: it shows the signed-in user's profile, buddy count, game
 * title and latest game comments, and lets the user post or delete comments, search for buddies,
 * edit the profile or sign out. Network callbacks never touch views directly; they post Messages
 * to a handler that holds the controller weakly and forwards them to handleMessage, which switches
 * on msg.what. open() makes sure the game list is cached and then calls update(), which chains
 * profile, play history, comment list and buddy count requests, each started only after the
 * previous one succeeded. A map from commenter cn to that commenter's comment rows is rebuilt for
 * every comment list, so later profile replies can fill in nicknames and avatars.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.ProfileActivity;
import net.zalvovan.m.platform.dashboard.layout.MessageWrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.GameBoardUtility;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddGameCommentCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameCommentListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveGameCommentCallback;
import net.zalvovan.m.platform.network.data.gamecomment.GameComment;
import net.zalvovan.m.platform.network.data.gamecomment.GameCommentList;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.util.ByteLengthFilter;
import net.zalvovan.m.platform.uilib.view.StrokeTextView;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.sign.listener.SignOutListener;

public class MyhomeController extends SingleViewController implements View.OnClickListener {

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the controller, and handleMessage runs there. The view updates in handleMessage
	 * therefore rely on the controller being built on the UI thread.
	 */
	private static class MPDMyhomeControllerHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep the controller alive; once it is collected,
		 * later messages are dropped.
		 */
		private final WeakReference<MyhomeController> controllerRef;

		public MPDMyhomeControllerHandler(MyhomeController controller) {
			super();
			controllerRef = new WeakReference<MyhomeController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			MyhomeController controller = controllerRef.get();
			if(controller != null) {
				controller.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Finds the layout's views, wires their listeners and builds the sign-out and comment
	 * add/remove callbacks. It must run before open(), because open() and update() post to
	 * m_handler and read the views set up here.
	 */
	public MyhomeController(Activity activity, MainController parentController) {
		super(activity);
		
		m_parentController = parentController;
		
		// Resolved once here because the comment callbacks below capture these final locals
		// instead of reading resources when a reply arrives.
		final String commentAddFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_add_failure"));
		final String commentRemoveFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_remove_failure"));
		final String commentAlreadyDeleted = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_already_deleted"));
		final String commentNotMatchAuthor = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_not_match_author"));
		
		// Created before any callback that posts to it, since every reply is routed through this
		// handler.
		m_handler = new MPDMyhomeControllerHandler(this);
		
		m_relativeLayout = (RelativeLayout) findViewById(Resources.getViewId(activity, "nm_myhome_root"));
		
        m_btnEditProfile = (Button)findViewById(Resources.getViewId(activity, "nm_myhome_profile_edit_button"));
        m_btnEditProfile.setOnClickListener(this);

        m_imgThumbnail = (ImageView)findViewById(Resources.getViewId(activity, "nm_myhome_thumbnail_image_view"));        
        
        m_txtNickName = (StrokeTextView)findViewById(Resources.getViewId(activity, "nm_myhome_nickname_text_view"));
        m_txtNickName.setStrokeWidth(6.0f);
        m_txtNickName.setStrokeColor(0xfff2f2f2);
        
        m_txtMessage = (StrokeTextView)findViewById(Resources.getViewId(activity, "nm_myhome_introduction_text_view"));
        m_txtMessage.setStrokeWidth(6.0f);
        m_txtMessage.setStrokeColor(0xffeeeeee);

        m_btnSignOut = (Button)findViewById(Resources.getViewId(activity, "nm_myhome_sign_out_button"));
        m_btnSignOut.setOnClickListener(this);
        
        m_btnMyBuddy = (Button)findViewById(Resources.getViewId(activity, "nm_myhome_my_buddy_button"));
        m_btnMyBuddy.setOnClickListener(this);
        
        m_editBuddyNickName = (EditText)findViewById(Resources.getViewId(activity, "nm_myhome_buddy_nickname_edit_text"));
        // The keyboard's search action does the same as the find-buddy button except that it sends
        // no RD code. It returns true only for IME_ACTION_SEARCH, so other actions keep their
        // default handling.
        m_editBuddyNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean processed = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String nickName = v.getText().toString();
					
		    		Bundle bundle = new Bundle();
		    		// The nickname is passed unchanged under the key "nm_buddy_nickname", so an
		    		// empty field still opens the buddy screen with an empty string.
		    		bundle.putString("nm_buddy_nickname", nickName);
		    		
		    		m_parentController.open(1, BuddyController.REQUESTED_FRIENDS, bundle);
		    		// The field is cleared after the bundle is filled, so the typed text has
		    		// already been copied into it.
		    		m_editBuddyNickName.setText("");
		    		
		    		// Hides the soft keyboard that was opened for this field.
		    		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(m_editBuddyNickName.getWindowToken(), 0);
		    		
		    		processed = true;
				}
				
				return processed;
			}
		});
        
        m_btnFindBuddy = (Button)findViewById(Resources.getViewId(activity, "nm_myhome_find_buddy_button"));
        m_btnFindBuddy.setOnClickListener(this);
        
        m_txtGameBoardTitle = (TextView)findViewById(Resources.getViewId(activity, "nm_myhome_game_board_text_view"));
        
        m_btnGameBoard = (Button)findViewById(Resources.getViewId(activity, "nm_myhome_game_board_button"));
        m_btnGameBoard.setOnClickListener(this);
        
        m_editGameComment = (EditText) findViewById(Resources.getViewId(activity, "nm_myhome_message_edit_text"));
        // Limits the comment by its UTF-8 byte length, not by character count, up to
        // Constants.MAX_MESSAGE_BYTE. A character that takes three bytes in UTF-8 uses three bytes
        // of the limit.
        m_editGameComment.setFilters(new InputFilter[] { new ByteLengthFilter(Constants.MAX_MESSAGE_BYTE, "utf-8") });
        // Each edit recomputes whether the send button is enabled and whether the byte counter is
        // shown.
        m_editGameComment.addTextChangedListener(new TextWatcher() {
			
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
        
        m_txtGameCommentCount = (TextView) findViewById(Resources.getViewId(activity, "nm_myhome_byte_count_text_view"));
        
        m_btnGameCommentSend = (Button) findViewById(Resources.getViewId(activity, "nm_myhome_send_button"));
        // Starts disabled because the comment field starts empty; _checkEnableButton enables it
        // once text is present.
        m_btnGameCommentSend.setEnabled(false);
        m_btnGameCommentSend.setOnClickListener(this);
        
        m_llMessageRoot = (LinearLayout) findViewById(Resources.getViewId(activity, "nm_myhome_game_board_root"));
        
        // Sign-out may report back off the UI thread, so closing the dashboard and the push update
        // are moved onto the UI thread with runOnUiThread.
        signOutListener = new SignOutListener() {
			
			@Override
			public void onSignOut(Result result) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Dashboard.close(getActivity());

						Manager.pushUpdate(getContext(), null, null, null, new UpdatePushListener() {
							@Override
							public void onUpdated(Result result) {
							}
						});
					}
				});
			}
		};
		
		// On success with result true it does not dismiss the loading dialog: MSG_UPDATE_COMMENT
		// leads to updateGameComment, which shows the dialog again and dismisses it after the
		// reload. On any failure the dialog is dismissed and an error toast is queued as message
		// 99.
		addGameCommentCallback = new OnAddGameCommentCallback() {
			
			@Override
			public void onReceive(int errorCode, boolean result) {

				if (errorCode == 0) {
					if (result) {
						m_handler.sendEmptyMessage(MSG_UPDATE_COMMENT);
					} else {
						LoadingDialog.dismiss();
						
						Message msg = new Message();
						msg.what = 99;
						msg.obj = ErrorMessage.getErrorMessage(errorCode, commentAddFailure);
						
						m_handler.sendMessage(msg);
					}
					
				} else {
					LoadingDialog.dismiss();
					
					Message msg = new Message();
					msg.what = 99;
					msg.obj = ErrorMessage.getErrorMessage(errorCode, commentAddFailure);
					
					m_handler.sendMessage(msg);
				}
			}
		};
		
		// The loading dialog is dismissed first in every case. On success, MSG_UPDATE_COMMENT
		// reloads the list, which shows the dialog again.
		removeGameCommentCallback = new OnRemoveGameCommentCallback() {
			
			@Override
			public void onReceive(int errorCode, long commentSeq, boolean result) {
				LoadingDialog.dismiss();
				
				if (errorCode == 0) {
					if (result) {
						m_handler.sendEmptyMessage(MSG_UPDATE_COMMENT);
					} else {
						Message msg = new Message();
						msg.what = 99;
						msg.obj = ErrorMessage.getErrorMessage(errorCode, commentRemoveFailure);
						
						m_handler.sendMessage(msg);
					}

				} else {
					Message msg = new Message();
					msg.what = 99;
					
					// Error code 8961 selects the already-deleted text and 8962 the
					// author-mismatch text; any other nonzero code falls back to the generic
					// remove-failure text.
					switch (errorCode) {
					case 8961:
						msg.obj = ErrorMessage.getErrorMessage(errorCode, commentAlreadyDeleted);
						break;
					case 8962:
						msg.obj = ErrorMessage.getErrorMessage(errorCode, commentNotMatchAuthor);
						break;
					default:
						msg.obj = ErrorMessage.getErrorMessage(errorCode, commentRemoveFailure);
						break;
					}
					
					m_handler.sendMessage(msg);
				}
			}
		};
	}
	
	/**
	 * Runs on the handler's thread and is the only place network results reach the views. Cases by
	 * msg.what: 0 own profile, 2 comment list, 3 a commenter's profile, 4 buddy count, 5 game
	 * title, 99 error toast, MSG_UPDATE_COMMENT reload after add or remove. Any other code is
	 * ignored. All strings are resolved on every message, whichever case runs.
	 */
	private void handleMessage(Message msg) {
		Activity activity = getActivity();
		
		String guest = activity.getString(Resources.getResIdByName(activity, "string", "nm_guest"));
		String noIntroduction = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_introduction"));
		
		String buddyMyFormat = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_my_format"));
		
		String commentsFormat = activity.getString(Resources.getResIdByName(activity, "string", "nm_comments_format"));
		String noComments = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_comments"));
		
		switch (msg.what) {
		case 0:
			Profile profile = (Profile) msg.obj;
			
			// An empty nickname shows the guest text and an empty introduction shows the
			// placeholder. The placeholder is dimmed to alpha 0x64 (100 of 255, about 39%), while
			// real text stays fully opaque.
			m_txtNickName.setText(!profile.nickname.equals("") ? profile.nickname : guest);
			m_txtMessage.setText(!profile.introduceText.equals("") ? profile.introduceText : noIntroduction);
			m_txtMessage.setTextColor(m_txtMessage.getTextColors().withAlpha(!profile.introduceText.equals("") ? 0xff : 0x64));
			
			ImageDownloader.download(profile.profileImage, 15, m_imgThumbnail);
			
			break;
		case 2:
			// The map and the rows are cleared before rebuilding, so profile replies for an
			// earlier list find no stale wrappers. Gravity is reset because the empty-list branch
			// below sets it to CENTER.
			gameCommentWrapper.clear();
			
			m_llMessageRoot.setGravity(Gravity.NO_GRAVITY);
			m_llMessageRoot.removeAllViews();
			
			GameCommentList gameCommentList = (GameCommentList) msg.obj;
			
			// A null list leaves the root empty with no placeholder; only a non-null list with
			// zero entries shows the no-comments text.
			if (gameCommentList != null) {
				for (final GameComment gameComment : gameCommentList.infos) {
					LayoutInflater inflater = activity.getLayoutInflater();
					View viewMessage = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_message"), null);

					MessageWrapper wrapper = new MessageWrapper(viewMessage);
					View view = wrapper.getBase();
					// The wrapper is stored as the row's tag, so code holding only the row view
					// can get back to its wrapper.
					view.setTag(wrapper);
					
					wrapper.setContentText(gameComment.content);
					wrapper.setDateText(Date.getHistory(activity, gameComment.creationDate));
					wrapper.setViewID(gameComment.commentSeq);
					
					m_llMessageRoot.addView(view);
					
					// The avatar button's tag is the commenter's cn. onClick treats any other
					// clicked view with a tag as a cn and opens that user's home, so this tag must
					// be a String.
					wrapper.getImageButton().setTag(gameComment.cn);
					wrapper.getImageButton().setOnClickListener(this);
					
					// The remove button is made visible and wired only for comments whose cn
					// matches the signed-in user's cn.
					if (gameComment.cn.equals(Manager.getCn())) {
						wrapper.getRemoveButton().setVisibility(View.VISIBLE);
						wrapper.getRemoveButton().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Taps are ignored while the loading dialog is showing, so a
								// second remove request cannot start during one in flight.
								if (!LoadingDialog.isProgressShowing()) {
									GameBoardUtility.requestRemoveArticle(getActivity(), gameComment.commentSeq, removeGameCommentCallback);
								}
							}
						});
					}
					
					// Rows are grouped by cn. For example, three comments by A and one by B give
					// {A: [w1, w2, w3], B: [w4]}, so updateGameCommentProfile sends two profile
					// requests instead of four.
					if (!gameCommentWrapper.containsKey(gameComment.cn)) {
						List<MessageWrapper> wrapperList = new ArrayList<MessageWrapper>();
						wrapperList.add(wrapper);
						
						gameCommentWrapper.put(gameComment.cn, wrapperList);
						
					} else {
						List<MessageWrapper> wrapperList = gameCommentWrapper.get(gameComment.cn);
						wrapperList.add(wrapper);
					}
				}
				
				// Called only after every row is registered in the map, so each distinct commenter
				// is requested exactly once for this list.
				updateGameCommentProfile();
				
				// The empty-state text is added after the loop and centers the root; case 2 resets
				// the gravity on the next reload.
				if (gameCommentList.infos.size() == 0) {
					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					textView.setPadding(Styles.getPx(20, getActivity()), Styles.getPx(20, getActivity()), Styles.getPx(20, getActivity()), Styles.getPx(20, getActivity()));
					textView.setTextColor(0x66000000);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					textView.setText(noComments);
					
					m_llMessageRoot.setGravity(Gravity.CENTER);
					m_llMessageRoot.addView(textView);
				}
			}
			
			break;
		case 4:
			int buddyNum = msg.arg1;
			// The buddy count arrives in arg1, not obj, and is put into the localized format
			// string.
			m_btnMyBuddy.setText(String.format(buddyMyFormat, buddyNum));
			break;
			
		case 5:
			// Sent from open() once the fetched game list contains the current game, setting both
			// the board title and the parent's header.
			m_txtGameBoardTitle.setText(String.format(commentsFormat, Dashboard.getGameTitle()));
			
			m_parentController.setHeadText(Dashboard.getGameTitle());
			
			break;
			
		case 3:
			profile = (Profile) msg.obj;
			
			List<MessageWrapper> wrapperList = gameCommentWrapper.get(profile.cn);
			
			// the comment list may have been reloaded before this profile arrived
			if (wrapperList != null) {
				for (MessageWrapper wrapper : wrapperList) {
					// Every row by this commenter gets the nickname and avatar, because the map
					// groups all of that commenter's rows together.
					wrapper.setNicknameText(profile.nickname);
					ImageDownloader.download(profile.profileImage, 20, wrapper.getImageView());
				}
			}
			
			break;
		case 99:
			String errorMsg = (String) msg.obj;
			ErrorMessage.showErrorMessageByToast(getContext(), errorMsg, 3, Gravity.CENTER);
			break;
			
		case MSG_UPDATE_COMMENT:
			// Clearing the text fires the TextWatcher too; the explicit check keeps the button and
			// counter in step, and the reload then shows the fresh list.
			m_editGameComment.setText("");
			
			_checkEnableButton();
			
			updateGameComment();
			break;
		}
	}
	
	@Override
	public void open() {
		open(null);
	}
	
	@Override
	public void open(Bundle bundle) {
		String gameCode = Manager.getGameCode();
		GameMaster gameMaster = Dashboard.getGame(gameCode);
		
		Activity activity = getActivity();
		
		String commentsFormat = activity.getString(Resources.getResIdByName(activity, "string", "nm_comments_format"));
		
		LoadingDialog.show(activity);
		
		// The banner is created once per controller and reused when the screen is reopened. Its
		// type is set and it is shown only if creation reports success.
		if (m_bannerAd == null) {
			m_bannerAd = BannerFactory.createBanner(activity, m_relativeLayout, new CreateBannerListener() {
				
				@Override
				public void onCreate(net.zalvovan.m.platform.api.Result result) {
					if (result.isSuccess()) {
						m_bannerAd.setType(Banner.Type.BOTTOM_PORTRAIT);
						m_bannerAd.show();
					}
				}
			});
		}
		
		// With the game not cached, the list is fetched and stored first. update() runs after any
		// successful fetch, even if the game is still missing, and only the title message depends
		// on finding it.
		if (gameMaster == null) {
			OnGetGameMasterListCallback callback = new OnGetGameMasterListCallback() {
				
				@Override
				public void onReceive(int errorCode, GameMasterList gameMasterList) {
					
					if (errorCode == 0) {
						Dashboard.setGameList(gameMasterList);
						
						String gameCode = Manager.getGameCode();
						GameMaster gameMaster = Dashboard.getGame(gameCode);
						
						if (gameMaster != null) {
							Message msg = new Message();
							msg.what = 5;
							
							m_handler.sendMessage(msg);
						}
						
						// The loading dialog stays open here; update()'s request chain dismisses
						// it.
						MyhomeController.this.update(bundle);

					} else {
						String errorMsg = ErrorMessage.format("errorCode : %d", errorCode);
						
						Message msg = new Message();
						msg.what = 99;
						msg.obj = errorMsg;
						
						m_handler.sendMessage(msg);
						
						LoadingDialog.dismiss();
					}
				}
			};
			
			boolean ok = Manager.getGameMasterExtendList(callback);
			// A false return means the request did not start, so the dialog is dismissed here
			// because nothing else will end the chain.
			if (!ok) LoadingDialog.dismiss();
			
		} else {
			update(bundle);
			// On this path the game is cached, so the board title is set directly instead of
			// through message 5.
			m_txtGameBoardTitle.setText(String.format(commentsFormat, Dashboard.getGameTitle()));
		}
	}
	
	/**
	 * Requests run in this order: profile, then play history, then comment list, then buddy count.
	 * Each callback starts the next only on errorCode 0. The callbacks are declared in reverse
	 * order because each one captures the one it calls next as a local. The dialog is dismissed on
	 * any error, when a request fails to start, or after the buddy count.
	 */
	public void update(Bundle bundle) {
		Activity activity = getActivity();
		
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		final String noUser = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_user"));
		
		String cn = Manager.getCn();
		
		OnGetBuddyNumCallback buddyNumCallback = new OnGetBuddyNumCallback() {
			
			@Override
			public void onReceive(int errorCode, int buddyNum) {
				// The buddy count message is posted even when errorCode is nonzero, so the button
				// shows whatever count came back along with the error toast.
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = buddyNum;
				
				m_handler.sendMessage(msg);
				
				LoadingDialog.dismiss();
				
				if (errorCode != 0) {
					String errorMsg = ErrorMessage.getErrorMessage(errorCode, cannotLoading);
					
					msg = new Message();
					msg.what = 99;
					msg.obj = errorMsg;
					
					m_handler.sendMessage(msg);
				}
			}
		};
		
		OnGetGameCommentListCallback commentCallback = new OnGetGameCommentListCallback() {
			
			@Override
			public void onReceive(int errorCode, GameCommentList gameCommentList) {
				if (errorCode == 0) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = gameCommentList; 
					
					m_handler.sendMessage(msg);
					
					// Buddy count is requested only after the comment list succeeds, which makes
					// it the last link in the chain.
					boolean ok = Manager.getBuddyNum(buddyNumCallback);
					if (!ok) LoadingDialog.dismiss();
					
				} else {
					String errorMsg = ErrorMessage.getErrorMessage(errorCode, cannotLoading);
					
					Message msg = new Message();
					msg.what = 99;
					msg.obj = errorMsg;
					
					m_handler.sendMessage(msg);
					
					LoadingDialog.dismiss();
				}
			}
		};
		
		OnGetGamePlayHistoryListCallback playHistoryCallback = new OnGetGamePlayHistoryListCallback() {
			
			@Override
			public void onReceive(int errorCode, String cn, GamePlayHistoryList gamePlayHistoryList) {
				if (errorCode == 0) {
					String gameCode = Manager.getGameCode();
					Dashboard.setGamePlayHistoryList(gamePlayHistoryList);
					
					boolean ok = Manager.getGameCommentList(gameCode, 5, commentCallback);
					if (!ok) LoadingDialog.dismiss();
					
				} else {
					String errorMsg = ErrorMessage.getErrorMessage(errorCode, cannotLoading);
					
					Message msg = new Message();
					msg.what = 99;
					msg.obj = errorMsg;
					
					m_handler.sendMessage(msg);
					
					LoadingDialog.dismiss();
				}
			}
		};
		
		OnGetProfileCallback profileCallback = new OnGetProfileCallback() {
			
			@Override
			public void onReceive(int errorCode, Profile profile) {
				if (errorCode == 0) {
					// The profile is stored in Dashboard before the view update is queued.
					Dashboard.setProfile(profile);
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = profile;
					
					m_handler.sendMessage(msg);

					// Play history is requested for the cn in the returned profile, not for the cn
					// passed to getProfile.
					boolean ok = Manager.getGamePlayHistoryList(profile.cn, playHistoryCallback);
					if (!ok) LoadingDialog.dismiss();

				} else {
					Message msg = new Message();
					msg.what = 99;
					
					switch (errorCode) {
					// Error code 9474 selects the no-user text; any other code gets the generic
					// cannot-load text.
					case 9474:
						msg.obj = ErrorMessage.getErrorMessage(errorCode, noUser);
						break;
					default:
						msg.obj = ErrorMessage.getErrorMessage(errorCode, cannotLoading);
						break;
					}
					
					m_handler.sendMessage(msg);
					
					LoadingDialog.dismiss();
				}
			}
		};
		
		boolean ok = Manager.getProfile(cn, profileCallback);
		if (!ok) LoadingDialog.dismiss();
	}
	
	/**
	 * Reloads only the comment list, without the profile, history or buddy steps. It shows its own
	 * loading dialog, which its callback dismisses on success or failure.
	 */
	public void updateGameComment() {
		LoadingDialog.show(getActivity());
		
		Activity activity = getActivity();
		
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		
		String gameCode = Manager.getGameCode();
		
		OnGetGameCommentListCallback commentCallback = new OnGetGameCommentListCallback() {
			
			@Override
			public void onReceive(int errorCode, GameCommentList gameCommentList) {
				if (errorCode == 0) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = gameCommentList; 
					
					m_handler.sendMessage(msg);
					
					LoadingDialog.dismiss();
					
				} else {
					String errorMsg = ErrorMessage.getErrorMessage(errorCode, cannotLoading);
					
					Message msg = new Message();
					msg.what = 99;
					msg.obj = errorMsg;
					
					m_handler.sendMessage(msg);
					
					LoadingDialog.dismiss();
				}
			}
		};
		
		boolean ok = Manager.getGameCommentList(gameCode, 5, commentCallback);
		if (!ok) LoadingDialog.dismiss();
	}
	
	/**
	 * Sends one profile request per distinct commenter cn in the map. Each successful reply is
	 * posted as message 3 and fills in that commenter's rows. Failed replies are dropped, leaving
	 * those rows without a nickname or avatar. It runs right after case 2 rebuilds the map, on the
	 * same thread.
	 */
	public void updateGameCommentProfile() {
		Set<String> cn = gameCommentWrapper.keySet();
		
		OnGetProfileCallback profileCallback = new OnGetProfileCallback() {
			
			@Override
			public void onReceive(int errorCode, Profile profile) {
				if (errorCode == 0) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = profile;
					
					m_handler.sendMessage(msg);
				}
			}
		};
		
		Iterator<String> iter = cn.iterator();
		
		while (iter.hasNext()) {
			String _cn = iter.next();
			Manager.getProfile(_cn, profileCallback);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		open();
	}
	
	@Override
	public void onBackPressed() {
		// do nothing
	}
	
	/**
	 * Enables send for any non-empty text, including whitespace only; onClick rejects blank text.
	 * The counter appears only when the text wraps past two lines. For example, "héllo" is 6 bytes
	 * in UTF-8 and shows "6/140".
	 */
	private void _checkEnableButton() {
		m_btnGameCommentSend.setEnabled(m_editGameComment.getText().length() != 0);
		m_txtGameCommentCount.setVisibility(m_editGameComment.getLineCount() > 2 ? View.VISIBLE : View.GONE);
		
		if (m_txtGameCommentCount.getVisibility() == View.VISIBLE) {
			m_txtGameCommentCount.setText(String.format("%d/140", ByteLengthFilter.getByteLength(m_editGameComment.getText().toString(), "utf-8")));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every click is ignored while the loading dialog is showing, which prevents double
		// submits and navigation during a load.
		if (!LoadingDialog.isProgressShowing()) {
	        Activity activity = getActivity();
	        
	        String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
	        String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
	        String logoutMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_logout_message"));
	        
			if (v.equals(m_aBtnMyhome[0])) {
				
			} else if (v.equals(m_aBtnMyhome[1])) {
				
			} else if (v.equals(m_btnSignOut)) {
				// Sign-out starts only after the user confirms; cancel just closes the dialog.
				// Completion is handled by signOutListener.
				Dialog logoutDlg = new AlertDialog.Builder(getContext())
				.setTitle(logoutMessage)
				.setPositiveButton(confirm
						, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Manager.signOut(getContext(), signOutListener);
								dialog.dismiss();
								Dashboard.sendRDCode(Constants.RD_SETUP_LOGOUT);
							}
						}).setNegativeButton(cancel
								, new DialogInterface.OnClickListener() {
									
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
				
				logoutDlg.show();
			} else if (v.equals(m_btnMyBuddy)) {
				m_parentController.open(1, BuddyController.MY_FRIENDS, null);
			} else if (v.equals(m_btnFindBuddy)) {
				String nickName = m_editBuddyNickName.getText().toString();
				
	    		Bundle bundle = new Bundle();
	    		bundle.putString("nm_buddy_nickname", nickName);
	    		
	    		m_parentController.open(1, BuddyController.REQUESTED_FRIENDS, bundle);
	    		m_editBuddyNickName.setText("");
				
	    		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(m_editBuddyNickName.getWindowToken(), 0);
	    		
	    		Dashboard.sendRDCode(Constants.RD_MYHOME_FIND_BUDDY);
				
			} else if (v.equals(m_btnEditProfile)) {
				Intent intent = new Intent(getActivity(), ProfileActivity.class);
				// Opened with request code 0; when it returns, onActivityResult reopens this
				// screen.
				Dashboard.openDashboard(getActivity(), intent, 0);
				Dashboard.sendRDCode(Constants.RD_MYHOME_PROFILE);
			} else if (v.equals(m_btnGameBoard)) {
		        GameHomeController.goHome(getContext(), GameHomeController.BOARD, Manager.getGameCode());
		        Dashboard.sendRDCode(Constants.RD_MYHOME_MORE_GAME_COMMENT);
			} else if (v.equals(m_btnGameCommentSend)) {
				String gameComment = m_editGameComment.getText().toString();

				// A comment containing only whitespace is not sent, even though the send button is
				// enabled for it.
				if (gameComment != null && !gameComment.equals("") && gameComment.trim().length() != 0) {
					LoadingDialog.show(getActivity());
					
					String gameCode = Manager.getGameCode();
					boolean ok = Manager.addGameComment(gameCode, gameComment, addGameCommentCallback);
					
					// If the request did not start, the dialog is dismissed here; otherwise
					// addGameCommentCallback dismisses it or passes it on to the reload.
					if (!ok) LoadingDialog.dismiss();
					
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(m_editGameComment.getWindowToken(), 0);
		    		
		    		Dashboard.sendRDCode(Constants.RD_GAME_COMMENT_ADD_COMMENT);
				}
				
			}  else if (v.getTag() != null) {
				// Reached only by views that are not matched above and carry a tag, such as the
				// avatar buttons tagged with a commenter's cn in case 2.
				String cn = (String) v.getTag();
	    		HomeController.goHome(getContext(), cn, "", true);
	    		Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Context context = getContext();
		
		String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		
		// The menu is cleared and rebuilt every time it is prepared, so the single back-to-game
		// item (group 10, id 0) is never duplicated.
		menu.clear();

		menu.add(10, 0, Menu.NONE, backToGame);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back-to-game item has id 0, so it reaches the default branch, which closes the
		// dashboard and sends the RD code; id 1 does nothing.
		switch (item.getItemId()) {
		case 1:
			break;
		default:
			Dashboard.close(getActivity());
			Dashboard.sendRDCode(Constants.RD_MYHOME_MENU_END_PLATFORM);
			break;
		}
		
		return true;
	}
	
	private Button m_btnEditProfile = null;
	
	private Button[] m_aBtnMyhome = new Button[2];

	private Button m_btnMyBuddy = null;
	private Button m_btnFindBuddy = null;
	
	private Button m_btnGameBoard = null;
	private Button m_btnGameCommentSend = null;
	
	private Button m_btnSignOut = null;
	
	private RelativeLayout m_relativeLayout = null;
	/**
	 * Created lazily on the first open() and kept for the life of the controller.
	 */
	private Banner m_bannerAd = null;
	
	private MainController m_parentController = null;
	
	private LinearLayout m_llMessageRoot = null;
	
	private StrokeTextView m_txtNickName = null;
	private StrokeTextView m_txtMessage = null;
	
	private EditText m_editBuddyNickName = null;
	private EditText m_editGameComment = null;
	
	private TextView m_txtGameBoardTitle = null;
	private TextView m_txtGameCommentCount = null;
	
	private ImageView m_imgThumbnail = null;
	
	/**
	 * Maps each commenter cn to the rows of that commenter's comments in the list on screen. It is
	 * rebuilt by case 2 and read by updateGameCommentProfile and case 3.
	 */
	private Map<String, List<MessageWrapper>> gameCommentWrapper = new HashMap<String, List<MessageWrapper>>();
	
	private MPDMyhomeControllerHandler m_handler = null;
	
	private SignOutListener signOutListener = null;
	
	private OnAddGameCommentCallback addGameCommentCallback = null;
	
	private OnRemoveGameCommentCallback removeGameCommentCallback = null;
	
	/**
	 * Message code for "comment added or removed, clear the field and reload"; its value 6 is
	 * distinct from the other codes handleMessage switches on (0, 2, 3, 4, 5 and 99).
	 */
	private static final int MSG_UPDATE_COMMENT = 6;
	
}
