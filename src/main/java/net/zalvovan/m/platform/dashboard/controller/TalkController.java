/*
 * Drives a one-to-one chat screen. It turns Talk objects into message bubbles, groups them under
 * per-date header sections, and keeps the scroll view pinned to the bottom or held in place as the
 * content grows. A locally sent message gets a decreasing negative key from uKey and shows a
 * progress bar until a send result arrives. That result either hides the spinner and stores the
 * server sequence on the Talk, or shows a resend button. Network callbacks post their view work to
 * the UI thread with runOnUiThread, and the two maps of headers and bubbles are state shared by
 * every add, remove and clear step.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.layout.TalkBodyWrapper;
import net.zalvovan.m.platform.dashboard.layout.TalkHeadWrapper;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetTalkListCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveAllTalkCallback;
import net.zalvovan.m.platform.network.callback.OnSendTalkCallback;
import net.zalvovan.m.platform.network.data.talk.Talk;
import net.zalvovan.m.platform.network.data.talk.TalkList;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.util.ByteLengthFilter;
import net.zalvovan.m.platform.uilib.util.DateUtility;
import net.zalvovan.m.platform.uilib.util.StringUtility;

/**
 * 대화창 화면 컨트롤러.
 */
public class TalkController extends SingleViewController {
	private static final int MAX = 16;

	private EditText m_editContent = null;
	private Button m_btnShowPrevMessage = null;
	private Button m_btnSend = null;
	private TextView m_txtByteCount = null;

	private ScrollView m_scrollView = null;
	private LinearLayout m_llChatViewRoot = null;

	private LayoutInflater m_layoutInflater = null;

	/**
	 * m_scrollDownRunnable scrolls by the whole content height, and ScrollView clamps the
	 * overshoot to the bottom. m_holdRunnable scrolls only by the growth since the last run, so
	 * rows prepended above stay out of view. Both record the height they saw in m_prevRootHeight.
	 */
	private Runnable m_scrollDownRunnable = null;
	private Runnable m_holdRunnable = null;

	/**
	 * Content height recorded at the last scroll run. Example: it was 800, then older messages
	 * make the root 1200 tall, so m_holdRunnable scrolls by 400 and the same messages stay on
	 * screen.
	 */
	private int m_prevRootHeight = 0;


	/**
	 * Set to the seq of the topmost item added by the last history load.
	 */
	private long prevTalkSeq = 0; // 이전 대화 요청시 사용하는 seq

	private long lastTalkSeq = 0; // 현재 사용지점이 없음


	private OnGetTalkListCallback prevTalkListCallback = null;
	private OnRemoveAllTalkCallback removeAllTalkCallback = null;

	private OnGetTalkListCallback pollingTalkListCallback = null;

	private String strBuddyCn = "";
	private String strBuddyNickname = "";

	private HeadManager m_headManager = null;
	private ErrorMessage m_errorMessage = null;

	private Timer m_timer = null;
	private boolean m_timerStart = false;

	/**
	 * Decremented before each use, so the first local message gets -2 and the next gets -3.
	 * Negative keys mark bubbles created on the client, which the polling callback detaches and
	 * selectively recreates.
	 */
	private long uKey = -1; // 클라이언트가 talkUI를 전송할 때만 사용되는 unique key
	/**
	 * Maps the formatted absolute date to the inner layout of that date's header, so every talk
	 * from the same day lands in one section.
	 */
	private final HashMap<String, LinearLayout> m_mapDateAndView = new HashMap<String, LinearLayout>();
	/**
	 * Maps a talk key to its bubble view. Key 0 is never stored, and a confirmed send keeps its
	 * original negative key here.
	 */
	private final HashMap<Long, View> m_mapKeyAndView = new HashMap<Long, View>();

	/**
	 * 생성자.
	 * @param activity 부모 Activity.
	 */
	public TalkController(Activity activity) {
		super(activity, Resources.getLayoutId(activity, "nm_talk"));

		// Resolved once into a final local so the callbacks created below can capture it.
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

		// 데이탈 수신 후, 사용자 이름 정의
		Intent intent = getIntent();
		strBuddyCn = intent.getStringExtra("nm_buddy_cn");
		strBuddyNickname = intent.getStringExtra("nm_buddy_nickname");

		// HeadUI 초기화
		m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_talk_head"));
		// The nickname is also inserted into the remove-all prompt built in onOptionsItemSelected.
		m_headManager.setText(strBuddyNickname);

		// HeadUI 의 뒤로가기 버튼 리스너 등록
		Button prevButton = m_headManager.getTitleLeftButton();
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 키보드 인풋 감추기
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard attached to the input field's window before the screen
				// is ended.
				imm.hideSoftInputFromWindow(m_editContent.getWindowToken(), 0);

				m_headManager.endActivity(getActivity());
				finish(Activity.RESULT_CANCELED);
			}
		});

		m_errorMessage = new ErrorMessage(getActivity(), Resources.getViewId(activity, "nm_talk_error"));

		// 스크롤 이동 런어블
		m_scrollDownRunnable = new Runnable() {
			@Override
			public void run() {
				// The root's height changes as rows are added, so it is read at run time rather
				// than cached.
				final int iChatViewHeight = m_llChatViewRoot.getHeight();		// Root LinearLayout의 Height가 계속 변경됨

				m_scrollView.scrollBy(0, iChatViewHeight);
				m_prevRootHeight = iChatViewHeight;		// Height가 변경되었는지 비교하기위한 이전값 저장
			}
		};

		// LinearLayout의 Height가 변경되어도 이전과 같은위치의 Scroll 위치를 유지하기 위한 런어블
		m_holdRunnable = new Runnable() {
			@Override
			public void run() {
				// Skips the scroll when the height has not changed, so repeated posts with no new
				// content do nothing.
				if (m_prevRootHeight != m_llChatViewRoot.getHeight()) {
					final int iChatViewHeight = m_llChatViewRoot.getHeight();		// Root LinearLayout의 Height가 계속 변경됨

					m_scrollView.scrollBy(0, iChatViewHeight - m_prevRootHeight);
					m_prevRootHeight = iChatViewHeight;		// Height가 변경되었는지 비교하기위한 이전값 저장
				}
			}
		};

		m_layoutInflater = activity.getLayoutInflater();

		// 스크롤 뷰 객체 등록
		m_scrollView = (ScrollView) findViewById(Resources.getViewId(activity, "talk_scroll"));
		m_llChatViewRoot = (LinearLayout) findViewById(Resources.getViewId(activity, "talk_layout"));

		// 기존 메시지 보기 버튼 리스너 등록
		// 현재는 버튼이 Visible하지 않음 -> GONE
		m_btnShowPrevMessage = (Button) findViewById(Resources.getViewId(activity, "talk_view_prev_message"));
		m_btnShowPrevMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		m_btnShowPrevMessage.setVisibility(View.GONE);

		// 전송 버튼 리스너 등록
		m_btnSend = (Button) findViewById(Resources.getViewId(activity, "talk_send_btn"));
		m_btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strContent = m_editContent.getText().toString();
				// Sends whatever is in the field. setEnableObjectsUI keeps this button disabled
				// for blank or oversized text.
				sendTalk(strContent);
			}
		});

		// 대화 입력창 리스너 등록
		m_editContent = (EditText) findViewById(Resources.getViewId(activity, "talk_content_edit"));

		// Limits input by UTF-8 byte length, not by character count. A Hangul syllable takes 3
		// bytes in UTF-8, so a limit of N bytes fits about N/3 of them.
		ByteLengthFilter byteLengthFilter = new ByteLengthFilter(Constants.MAX_MESSAGE_BYTE, "utf-8");
		InputFilter[] arrInputFilters = new InputFilter[] { byteLengthFilter };
		m_editContent.setFilters(arrInputFilters);

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence chsChat, int iStart, int iBefore, int iCount) {
				// Re-evaluates the send button state and the byte counter after every edit.
				setEnableObjectsUI();
			}

			@Override
			public void beforeTextChanged(CharSequence chsChat, int iStart, int iCount, int iAfter) {
				// Do Nothing
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Do Nothing
			}
		};
		m_editContent.addTextChangedListener(textWatcher);

		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the input field scrolls the chat to the bottom. Returning false leaves
				// the touch unconsumed, so the EditText still handles it normally.
				scrollToBottom(0);
				return false;
			}
		};
		m_editContent.setOnTouchListener(onTouchListener);

		// Looked up through the activity instead of the controller's findViewById.
		m_txtByteCount = (TextView) getActivity().findViewById(Resources.getViewId(activity, "talk_byte_text"));

		prevTalkListCallback = new OnGetTalkListCallback() {
			@Override
			public void onReceive(int errorCode, final int limit, final TalkList talkList) {
				if (errorCode == 0) {
					// 여기서 정상이면
					Activity activity = getActivity();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							final String cn = Manager.getCn();

							int size = talkList.infos.size();

							// When the server returns exactly limit items, the last one is not
							// shown and the previous-message button appears. Example: with limit
							// 20 and 20 items, only indices 0 to 18 are added.
							if (limit == size) {
								size = size - 1; // 인덱스 정렬을 위해서 -- 처리
								m_btnShowPrevMessage.setVisibility(View.VISIBLE); // 이전 대화 보기 버튼 활성화
							} else {
								m_btnShowPrevMessage.setVisibility(View.GONE);
							}

							// Each item is prepended (isLast false), so index 0 ends lowest on
							// screen and the last added index ends at the top. lastTalkSeq takes
							// index 0's seq and prevTalkSeq the topmost one.
							for (int i = 0; i < size; i++) {
								Talk talk = talkList.infos.get(i);

								boolean isMine = false;
								if (cn.equals(talk.senderCn)) {
									isMine = true;
								}

								addTalkUI(talk, talk.talkSeq, isMine, false, true, false);

								if (i == 0) {
									lastTalkSeq = talk.talkSeq;
								}

								if (size - 1 == i) {
									prevTalkSeq = talk.talkSeq;
								}
							}
							// After prepending, holds the scroll position so the visible messages
							// do not jump.
							holdScroll();

							LoadingDialog.dismiss();
						}
					});
				} else {
					// Failed.
					LoadingDialog.dismiss();
					// On a failed load the loading dialog is closed and a toast is shown; no
					// bubbles are touched.
					setToastMessage(cannotLoading);
				}
			}
		};

		final String removeAllTalkSuccess = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_all_talk_success"));
		final String removeAllTalkFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_all_talk_failure"));


		// Receives new talks. For a non-empty list it first detaches every negative-key bubble,
		// remembering the text of those in resend state. It then appends the server talks at the
		// bottom and recreates the remembered ones as failed messages.
		pollingTalkListCallback = new OnGetTalkListCallback() {
			@Override
			public void onReceive(int errorCode, final int limit, final TalkList talkList) {
				if (errorCode == 0) {
					Activity activity = getActivity();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final String cn = Manager.getCn();

							List<String> resendTalkContentList = null;

							// An empty result leaves all client-created bubbles in place.
							if (talkList.infos.size() > 0) {
								// Client 에서 넘어온 대화 Seq 삭제

								Set<Long> seqSet = m_mapKeyAndView.keySet();
								Iterator<Long> iter = seqSet.iterator();
								while (iter.hasNext()) {
									long seq = iter.next();
									// Only client-assigned keys are negative, so server talks are
									// not touched here.
									if (seq < 0) {
										View view = m_mapKeyAndView.get(seq);
										if (view != null) {
											TalkBodyWrapper talkBodyWrapper = (TalkBodyWrapper) view.getTag();
											// 재전송 버튼이 표시되었으면 기존 대화 리스트에서 추가해 놓는다!
											if (talkBodyWrapper.getResendButton().getVisibility() == View.VISIBLE) {
												if (resendTalkContentList == null) {
													resendTalkContentList = new ArrayList<String>();
												}
												resendTalkContentList.add(talkBodyWrapper.getTalk().content);
											}
										}
										// Every negative-key bubble is detached, pending or failed
										// alike. Only the failed ones are rebuilt below, and their
										// map entries stay.
										LinearLayout linearParent = (LinearLayout) view.getParent();
										if (linearParent != null) {
											linearParent.removeView(view);
										}
									}
								}
							} // End of if (talkList.infos.size() > 0)

							for (int i = 0; i < talkList.infos.size(); i++) {
								final Talk talk = talkList.infos.get(i);

								boolean isMine = false;
								if (cn.equals(talk.senderCn)) {
									isMine = true;
								}

								// isLast appends at the bottom, and isLoaded hides the progress
								// bar.
								addTalkUI(talk, talk.talkSeq, isMine, true, true, false);

								// Here the final element is the newest, since it is appended last.
								if (talkList.infos.size() - 1 == i) {
									lastTalkSeq = talk.talkSeq;
								}
							}

							// 클라이언트 대화 되살리는 부분
							if (resendTalkContentList != null) {
								Iterator<String> iter = resendTalkContentList.iterator();
								while (iter.hasNext()) {
									String content = iter.next();

									Talk talk = new Talk();
									talk.senderCn = Manager.getCn();
									// Same key scheme as sendTalk, so each recreated bubble gets a
									// fresh negative key.
									uKey -= 1;
									talk.talkSeq = uKey;

									// The local time is formatted in UTC with the same pattern as
									// sendTalk, so addTalkUI converts it the same way as server
									// dates.
									SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
									talk.creationDate = dateFormatUTC.format(new Date());
									talk.content = content;
									// isResend makes addTalkUI switch the new bubble straight into
									// resend state.
									addTalkUI(talk, talk.talkSeq, true, true, true, true);
								}
							}

							holdScroll();

							LoadingDialog.dismiss();
						}
					}); // End of activity
				}
			}
		};

		removeAllTalkCallback = new OnRemoveAllTalkCallback() {
			@Override
			public void onReceive(final int errorCode, final String receiverId, final boolean result) {
				Activity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The screen closes with a success toast only when errorCode is 0 and
						// result is true. Every other outcome shows the failure toast, and every
						// branch dismisses the loading dialog.
						if (errorCode == 0){
							if (result == true) {
								LoadingDialog.dismiss();
								m_headManager.endActivity(getActivity());
								finish(Activity.RESULT_CANCELED);
								setToastMessage(removeAllTalkSuccess);
							} else {
								LoadingDialog.dismiss();
								setToastMessage(removeAllTalkFailure);
							}
						} else {
							LoadingDialog.dismiss();
							setToastMessage(removeAllTalkFailure);
						}

					}
				});
			}
		};
	}

	/**
	 * Open.
	 */
	@Override
	public void open() {
		// Delegates with a null bundle.
		open(null);
	}

	/**
	 * Open.
	 * @param bundle 넘어온 Extra data.
	 */
	@Override
	public void open(Bundle bundle) {
		// Clears the screen first, then runs update.
		initUI();
		update(bundle);
	}

	/**
	 * 갱신.
	 */
	public void update(Bundle bundle) {
		// Ignores the bundle and sets the loading-failure text into the error status view.
		Activity activity = getActivity();
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		setErrorMessage(cannotLoading);
	}

	/**
	 * 에러 메세지를 설정.
	 */
	public void setErrorMessage(final String errorMessage) {
		Activity activity = getActivity();
		// Posted to the UI thread so it can be called from network callbacks.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_errorMessage.setStatusText(errorMessage);
			}
		});
	}

	public void setToastMessage(final String toastMessage) {
		Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows a long toast centered on screen, also posted from any thread.
				ErrorMessage.showErrorMessageByToast(getActivity(), toastMessage, Toast.LENGTH_LONG, Gravity.CENTER);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same exit path as the header's back button, without hiding the keyboard.
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);

	}

	/**
	 * 화면에서 사용될 Activity의 onActivityResult 이벤트.
	 * @param requestCode Request code.
	 * @param resultCode Result code.
	 * @param data Returned data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Do Nothing
	}

	/**
	 * UI를 초기화. (일단 대기)
	 */
	public void initUI() {
		// Brings the send button and byte counter in line with the current field text.
		setEnableObjectsUI();

		// All Clear
		m_llChatViewRoot.removeAllViews();
		m_mapDateAndView.clear();
		m_mapKeyAndView.clear();

		// Scroll Down
		scrollToBottom(0);
	}

	/**
	 * Builds a local Talk with a fresh negative key and the current UTC time. It clears the field,
	 * then appends a bubble in the pending state with a visible progress bar.
	 */
	private void sendTalk(String content) {
		Talk talk = new Talk();
		talk.senderCn = Manager.getCn();
		uKey -= 1;
		talk.talkSeq = uKey;

		// 보낼 때는 서버에서 받은 시간이 아니기 때문에 지금 시간을 구해서 넣는다.
		SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		talk.creationDate = dateFormatUTC.format(new Date());

		talk.content = content;

		// Clearing the field fires the TextWatcher, which disables the send button because the
		// text is now empty.
		clearMessageFieldText();

		// 대화 전송 콜백 초기화
		final OnSendTalkCallback callback = new OnSendTalkCallback() {
			@Override
			public void onReceive(final int errorCode, final long clientTalkSeq, final long talkSeq) {
				Activity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (errorCode == 0) {
							setEnableObjectsUI();
							// Finds the bubble by clientTalkSeq in m_mapKeyAndView. An unknown key
							// is ignored there.
							setSendedTalkUI(clientTalkSeq, talkSeq);
						} else {
							switch (errorCode) {
								case 8706:
									// 유저가 없습니다.
									int resId = Resources.getResIdByName(activity, "string", "nm_talk_not_exist_account");
									String errorMsg = activity.getString(resId);
									ErrorMessage.showErrorMessageByToast(activity, errorMsg, Toast.LENGTH_LONG, Gravity.CENTER);
									break;
								case 8705:
									// 받는 사용자가 자신입니다.
									resId = Resources.getResIdByName(activity, "string", "nm_talk_sender_equals_receiver");
									errorMsg = activity.getString(resId);
									ErrorMessage.showErrorMessageByToast(activity, errorMsg, Toast.LENGTH_LONG, Gravity.CENTER);
									break;
								default:
									break;
							}
							setResendTalkUI(clientTalkSeq);
						}
					}
				});
			}
		};

		// isMine picks the own-message layout, isLast appends at the bottom, and isLoaded false
		// shows the progress bar.
		addTalkUI(talk, talk.talkSeq, true, true, false, false);

		// Scroll Down
		scrollToBottom(0);
	}

	/**
	 * Removes the failed bubble, then sends the text again under a new key, so the message moves
	 * to the bottom.
	 */
	private void resendTalk(long talkSeq, String content) {
		removeTalkUI(talkSeq);
		sendTalk(content);
	}

	/**
	 * Hides the progress bar and resend button and writes the server seq into the Talk. The map
	 * stays keyed by the old client key. Example: a bubble keyed -3 that receives seq 1057 has
	 * Talk.talkSeq 1057 but is still found under -3.
	 */
	public void setSendedTalkUI(long oldKey, long newKey) {
		View view = m_mapKeyAndView.get(oldKey);
		if (view != null) {
			TalkBodyWrapper wrapper = (TalkBodyWrapper)view.getTag();

			ProgressBar progress = wrapper.getProgress();
			if (progress != null) {
				progress.setVisibility(View.INVISIBLE);
			}

			Button btnResend = wrapper.getResendButton();
			if (btnResend != null) {
				btnResend.setVisibility(View.INVISIBLE);
			}

			// 키값 변경 (맵의 키값은 유지)
			Talk talk = wrapper.getTalk();
			talk.talkSeq = newKey;

			// Scroll Down
			scrollToBottom(0);
		}
	}

	/**
	 * Hides the progress bar and shows the resend button. A click resends the bubble's current
	 * text under the same key.
	 */
	public void setResendTalkUI(final long key) {
		View view = m_mapKeyAndView.get(key);
		if (view != null) {
			final TalkBodyWrapper wrapper = (TalkBodyWrapper) view.getTag();

			ProgressBar progress = wrapper.getProgress();
			if (progress != null) {
				progress.setVisibility(View.INVISIBLE);
			}

			Button resendButton = wrapper.getResendButton();
			if (resendButton != null) {
				resendButton.setVisibility(View.VISIBLE);
				resendButton.setTag(view);
				resendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TextView messageTextView = wrapper.getMessageTextView();
						// Reads the text from the bubble's TextView rather than from the Talk
						// object.
						String strMessage = messageTextView.getText().toString();
						resendTalk(key, strMessage);
					}
				});
			}

			// 키값 유지
			m_mapKeyAndView.put(key, view);
		}
	}

	public void clearMessageFieldText() {
		m_editContent.setText("");
	}

	/**
	 * Drops the map entry, then detaches the view from its date section. The resend path passes a
	 * key read from an existing bubble, so the key is present.
	 */
	public void removeTalkUI(long key) {
		View view = m_mapKeyAndView.get(key);
		m_mapKeyAndView.remove(Long.valueOf(key));

		LinearLayout linearParent = (LinearLayout)view.getParent();
		if (linearParent != null) {
			linearParent.removeView(view);
		}
	}

	/**
	 * Inflates a date header, registers its inner sub-layout under the date string, and places the
	 * header at the bottom or top. A repeated key replaces the earlier mapping.
	 */
	public void addHeadUI(String strKey, boolean bIsLast) {
		View viewHead = m_layoutInflater.inflate(Resources.getLayoutId(getActivity(), "nm_cell_talk_head"), null);
		TalkHeadWrapper talkHeadWrapper = new TalkHeadWrapper(viewHead);
		talkHeadWrapper.setTitleText(strKey);
		m_mapDateAndView.put(strKey, talkHeadWrapper.getSubLayout());

		if (bIsLast) {
			m_llChatViewRoot.addView(viewHead);		// 가장 아래에 추가
		} else {
			m_llChatViewRoot.addView(viewHead, 0);	// 가장 상위에 추가
		}
	}

	/**
	 * key 0 is not registered. isLast chooses append or prepend for both the bubble and any new
	 * header, isLoaded hides the spinner, and isResend switches the bubble to resend state.
	 */
	public void addTalkUI(Talk talk, long key, boolean isMine, boolean isLast, boolean isLoaded, boolean isResend) {
		View view = null;

		// 메시지 아이템 생성
		if (isMine) {
			view = m_layoutInflater.inflate(Resources.getLayoutId(getActivity(), "nm_cell_talk_y"), null);
		} else {
			view = m_layoutInflater.inflate(Resources.getLayoutId(getActivity(), "nm_cell_talk_w"), null);
		}

		if (view != null) {
			if (key != 0) {
				m_mapKeyAndView.put(key, view);
			}

			// 메시지 항목 객체가 제대로 생성되었다면 처리함
			// - UTC 시간이 수신되므로 절대 날자와 시간으로 변경해야함
			TalkBodyWrapper talkBodyWrapper = new TalkBodyWrapper(view);
			// The tag lets openTalkDialog, the polling callback and the resend helpers get the
			// wrapper back from the view.
			view.setTag(talkBodyWrapper);

			// 날자 타입 변경
			String strMessage = talk.content;
			String strDate = talk.creationDate;
			// The UTC string is parsed once. The absolute date becomes the header key and the
			// absolute time is shown on the bubble.
			Date date = DateUtility.convertStringToDate(strDate);

			String strAbsDate = DateUtility.getAbsoluteDate(date);
			String strAbsTime = DateUtility.getAbsoluteTime(date);

			// 각 항목들 값 설정
			talkBodyWrapper.setMessage(strMessage);
			talkBodyWrapper.setDate(strAbsTime);
			talkBodyWrapper.setTalk(talk);

			// 롱 클릭 리스너 등록
			TextView bubbleText = talkBodyWrapper.getMessageTextView();
			final View view1 = view;
			// Long-pressing either the text or the bubble opens the same dialog. Returning false
			// reports the long click as not consumed.
			bubbleText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					openTalkDialog(view1);
					return false;
				}
			});

			LinearLayout bubble = talkBodyWrapper.getBubbleLayout();
			final View view2 = view;
			bubble.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					openTalkDialog(view2);
					return false;
				}
			});

			// 해당 메시지가 포함될 헤드 객체를 얻어옴
			LinearLayout llHeadView = m_mapDateAndView.get(strAbsDate);

			// The first talk of a date creates its header. Later talks of the same day find it in
			// the map and go into the same section.
			if (llHeadView == null) {
				// 헤드 객체가 없으면 새로운 헤드 객체를 하나 생성해서 추가함
				addHeadUI(strAbsDate, isLast);

				// 새로 생성된 헤드 객체를 얻어옴
				llHeadView = m_mapDateAndView.get(strAbsDate);
			}

			if (isLast) {
				llHeadView.addView(view);
			} else {
				llHeadView.addView(view, 0); // 맨 위로 추가
			}

			ProgressBar progress = talkBodyWrapper.getProgress();
			if (progress != null) {
				// The progress bar is visible only for sends not yet confirmed.
				progress.setVisibility(isLoaded ? View.INVISIBLE : View.VISIBLE);
			}

			if (isResend) {
				setResendTalkUI(talk.talkSeq);
			}
		}

		// 현재 Talk 뷰의 스크롤 위치를 가져옴.
		final int iScrollY = m_scrollView.getScrollY();
		// 현재 Talk 뷰의 높이를 가져옴.
		final int iScrollHeight = m_scrollView.getHeight();

		// 스크롤 위치가 뷰의 높이와 같을 때만 아래로 자동 스크롤한다.
		if (isLast && iScrollY == iScrollHeight) {
			scrollToBottom(0);
		}
	}

	public void scrollToBottom(long delay) {
		// Posted rather than run inline, so it runs after the current UI-thread work, by which
		// time new rows can have been laid out.
		m_scrollView.postDelayed(m_scrollDownRunnable, delay);
	}

	public void holdScroll() {
		// Posted for the same reason, so the height growth is measured after the rows are added.
		m_scrollView.post(m_holdRunnable);
	}

	/**
	 * UI Object 에 대한 접근제어를 담당
	 */
	public void setEnableObjectsUI() {
		final String strContent = m_editContent.getText().toString();

		// The send button is enabled only when StringUtility.checkString accepts the text and its
		// UTF-8 byte length is within Constants.MAX_MESSAGE_BYTE.
		final boolean bIsNotEmptyAndNoSpace = StringUtility.checkString(strContent);
		final int iByte = ByteLengthFilter.getByteLength(strContent, "utf-8");

		m_btnSend.setEnabled(bIsNotEmptyAndNoSpace && Constants.MAX_MESSAGE_BYTE >= iByte);

		final int iContentLineCount = m_editContent.getLineCount();
		// The counter appears once the field wraps to 3 or more lines. It reads used bytes over
		// the limit, for example 45 against the maximum.
		final boolean bVisibility = (3 <= iContentLineCount );
		m_txtByteCount.setVisibility(bVisibility ? View.VISIBLE : View.GONE);
		if (bVisibility) {
			m_txtByteCount.setText(String.format("%d/%d", iByte, Constants.MAX_MESSAGE_BYTE));
		}
	}

	/**
	 * 다이얼로그 열기.
	 *
	 * @param v 롱 클릭이 발생한 뷰.
	 */
	public void openTalkDialog(View v) {
		// Gets the Talk through the wrapper stored as the bubble's tag. The dialog has a single
		// copy item.
		final TalkBodyWrapper talkBodyWrapper = (TalkBodyWrapper) v.getTag();
		final Talk talk = talkBodyWrapper.getTalk();

		// 다이얼로그 생성
		Activity activity = getActivity();

		CharSequence[] items =	{
									activity.getString(Resources.getResIdByName(activity, "string", "nm_text_copy"))
								};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int item) {
				   switch(item) {
					   case 0:	// 복사하기
							ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the Talk's stored content, not the text currently on screen.
							clipboardManager.setText(talk.content);
							break;
					   default:
							break;
				   }
				   // The dialog is cancelled after any item is chosen.
				   dialog.cancel();
			  }
		});

		// Show Dialog.
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        final Context context = getContext();
        final String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		final String exitTalk = context.getString(Resources.getResIdByName(context, "string", "nm_exit_talk_room"));

        // Item id 1 is handled by onOptionsItemSelected as the exit confirmation. Any other id,
        // including 0, closes the dashboard.
        menu.add(0, 1, 0, exitTalk);
        menu.add(0, 0, 0, backToGame);
		menu.getItem(1).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity activity = getActivity();
		final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
		final String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
		final String removeTalkQuestionAll = activity.getString(Resources.getResIdByName(activity, "string", "nm_remove_talk_question_all"));

		// Inserts the buddy's nickname into the localized confirmation prompt.
		final String removeTalkRoom = String.format(removeTalkQuestionAll, strBuddyNickname);
		switch (item.getItemId()) {
		case 1:
			// Remove all talk
			Dialog exitTalkDialog = new AlertDialog.Builder(getContext())
											.setMessage(removeTalkRoom)
											.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// Confirming dismisses the dialog and reports the
													// exit through Dashboard.sendRDCode.
													Dashboard.sendRDCode(201207210105L); //대화 나가기
												}
											})
											.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).create();
			exitTalkDialog.show();

			return true;
		default:
			// Any item other than id 1 closes the dashboard and reports it.
			Dashboard.close(getActivity());
			Dashboard.sendRDCode(Constants.RD_BUDDY_MENU_END_PLATFORM); // 게임 닫고 나가기
		}
		return true;
	}

	public void onResume() {
    	// Only when m_timerStart is set and no timer is running, this schedules a repeating task:
    	// the first run after 5 seconds, then every 5 seconds.
    	if (m_timerStart) {
    		if (m_timer == null) {
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
					}
				};

    			m_timer = new Timer();
    			m_timer.schedule(timerTask, 5000, 5000);
    		}
    	}
	}

	public void onPause() {
		if (m_timerStart) {
			// The timer is cancelled and nulled, so the next onResume can create a new one.
			if (m_timer != null) {
				m_timer.cancel();
				m_timer.purge();
				m_timer = null;
			}
		}
	}

	public void onDestroy() {
		// Cancels any timer regardless of the flag, and clears m_timerStart so a later onResume
		// starts nothing.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer.purge();
			m_timer = null;
		}
		m_timerStart = false;
	}
}
