/*
 * Shows a game's comment board: it loads comments a page at a time, lets the user post comments
 * and remove their own, and fills in each author's nickname and picture as profile replies arrive.
 * Network callbacks never touch views; they post numbered messages to a handler held by weak
 * reference, and handleMessage does all view work. update clears the per-author caches and the
 * list, then asks for the first page. Each page adds comment cells, a trailing more button when
 * the page is full, and profile requests for authors not yet seen. Posting a comment reloads from
 * the first page, while a removal deletes just the matching cell.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.MessageWrapper;
import net.zalvovan.m.platform.dashboard.util.Date;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.GameBoardUtility;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddGameCommentCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameCommentListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveGameCommentCallback;
import net.zalvovan.m.platform.network.data.gamecomment.GameComment;
import net.zalvovan.m.platform.network.data.gamecomment.GameCommentList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.util.ByteLengthFilter;

/**
 * Serves as the click listener for the send button and for every comment's author image button,
 * told apart in onClick.
 */
public class GameCommentController extends SingleViewController implements View.OnClickListener {
    /**
     * Writes status text into the board's error area: the no-comments notice and list-load
     * failures.
     */
    private ErrorMessage errorManager = null;

    private LinearLayout m_llBoardRoot = null;
    private Button m_btnSend = null;
    private EditText m_editMessage = null;
    private TextView m_txtByteCount = null;

    /**
     * Read from the "nm_game_code" intent extra and passed to every list and add request.
     */
    private String m_gameCode = null;

    private MPDGameBoardControllerHandler m_handler = null;

    private OnAddGameCommentCallback addGameCommentCallback = null;
    private OnRemoveGameCommentCallback removeGameCommentCallback = null;
    private OnGetGameCommentListCallback gameCommentCallback = null;

    /**
     * Groups comment cells by author cn so that one profile reply can fill nickname and image on
     * all of that author's cells; emptied by update.
     */
    private Map<String, java.util.List<MessageWrapper>> gameCommentWrapper = new HashMap<String, java.util.List<MessageWrapper>>();
    /**
     * Profiles received in the current load cycle, applied directly to cells from later pages so
     * those authors are not requested again.
     */
    private Map<String, Profile> gameCommentProfile = new HashMap<String, Profile>();
    /**
     * Author cns waiting for a profile request; a cn is queued only the first time it enters
     * gameCommentWrapper, and updateGameCommentProfile drains the queue.
     */
    private java.util.List<String> cnList = new ArrayList<String>();

    /**
     * Page size for list requests; a reply of exactly MAX entries is taken to mean more comments
     * follow.
     */
    private static final int MAX = 16;

    /**
     * Static and holding only a weak reference, so queued messages do not keep the controller
     * alive; a message that arrives after the controller is collected is dropped.
     */
    private static class MPDGameBoardControllerHandler extends Handler {
        private final WeakReference<GameCommentController> controllerRef;

        public MPDGameBoardControllerHandler(GameCommentController controller) {
            controllerRef = new WeakReference<GameCommentController>(controller);
        }

        @Override
		public void handleMessage(Message msg) {
            GameCommentController controller = controllerRef.get();
            if(controller != null) {
                controller.handleMessage(msg);
            }
        }
    }

    @SuppressWarnings("unchecked")
	private void handleMessage(Message msg) {
        final Activity activity = getActivity();
        final String more = activity.getString(Resources.getResIdByName(activity, "string", "nm_more"));
        final String noComments = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_comments"));

        switch (msg.what) {
            case 2: {
                // The loading dialog shown by the send click is still up; update shows it again
                // and the list callback dismisses it.
                m_editMessage.setText("");
                // Reloads the whole board from the first page so the new comment appears in server
                // order.
                update(null);
                break;
            }
            case 1: {
                final long commentSeq = (Long) msg.obj;
                // Cells carry their commentSeq as tag; only the first matching cell is removed.
                for (int i = 0; i < m_llBoardRoot.getChildCount(); i++) {
                    if (((Long) m_llBoardRoot.getChildAt(i).getTag()).longValue() == commentSeq) {
                        m_llBoardRoot.removeViewAt(i);
                        break;
                    }
                }

                // When the removed cell was the last one, the no-comments notice replaces the
                // hidden list.
                if (m_llBoardRoot.getChildCount() == 0) {
                    errorManager.setStatusText(noComments, m_llBoardRoot);
                    m_llBoardRoot.setVisibility(View.INVISIBLE);
                } else {
                    m_llBoardRoot.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 0: {
                final GameCommentList gameCommentList = (GameCommentList) msg.obj;

                int index = 0;
                int max = MAX;

                // Cells already present from earlier pages; new cells are inserted starting at
                // this index.
                int limit = m_llBoardRoot.getChildCount();
                if (limit > 0) {
                    // A previous full page left a more button tagged "button" at the end; it is
                    // removed so new cells follow the old ones, and a fresh button is added after
                    // them if this page is also full.
                    String tag = (String) m_llBoardRoot.getChildAt(limit-1).getTag();
                    if (tag.equals("button")) {
                        m_llBoardRoot.removeViewAt(limit-1);
                        limit--;
                    }
                }

                // A full page means more comments follow; the last entry is not shown
                int end = gameCommentList.infos.size();
                // For example, 16 entries give end 15 and 15 cells; 10 entries give 10 cells and
                // no more button.
                if (max == end) {
                    end--;
                }

                for (index = 0; index < end; index++) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View viewMessage = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_message"), null);
                    final MessageWrapper wrapper = new MessageWrapper(viewMessage);
                    View view = wrapper.getBase();
                    final GameComment gameComment = gameCommentList.infos.get(index);

                    wrapper.setContentText(gameComment.content);
                    wrapper.setDateText(net.zalvovan.m.platform.dashboard.util.Date.getHistory(activity, gameComment.creationDate));
                    wrapper.setViewID(gameComment.commentSeq);

                    view.setTag(gameComment.commentSeq);
                    // Inserting at limit + index keeps this page's order after the cells of
                    // earlier pages.
                    m_llBoardRoot.addView(view, limit + index);

                    // The cn tag is what onClick reads to open that author's home.
                    wrapper.getImageButton().setTag(gameComment.cn);
                    wrapper.getImageButton().setOnClickListener(this);

                     // Only the signed-in user's own comments get a remove button. A tap is
                     // ignored while the loading dialog shows; the remove callback dismisses the
                     // dialog.
                     if (gameComment.cn.equals(Manager.getCn())) {
                        wrapper.getRemoveButton().setVisibility(View.VISIBLE);
                        wrapper.getRemoveButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!LoadingDialog.isProgressShowing()) {
                                    GameBoardUtility.requestRemoveArticle(getActivity(), gameComment.commentSeq, removeGameCommentCallback);
                                }
                            } 
                        });
                    }

                    // On the first sighting of an author in this cycle, a wrapper list is started
                    // and the cn is queued for a profile request; later comments by the same
                    // author only join the list.
                    if (!gameCommentWrapper.containsKey(gameComment.cn)) {
                        java.util.List<MessageWrapper> list = new ArrayList<MessageWrapper>();
                        list.add(wrapper);
                        gameCommentWrapper.put(gameComment.cn, list);
                        cnList.add(gameComment.cn);

                    } else {
                        java.util.List<MessageWrapper> list = gameCommentWrapper.get(gameComment.cn);
                        list.add(wrapper);
                    }

                    // When the profile already arrived, it is applied now, because case 3 will not
                    // run again for this author.
                    if (gameCommentProfile.containsKey(gameComment.cn)) {
                        Profile profile = gameCommentProfile.get(gameComment.cn);
                        wrapper.setNicknameText(profile.nickname);
                        ImageDownloader.download(profile.profileImage, 20, wrapper.getImageView());
                    }
                    // Runs once per cell. It sends requests for the cns queued so far and empties
                    // the queue, so each author is requested only once per cycle.
                    updateGameCommentProfile();
                }

                // index equals end after the loop, so index-1 is the last shown comment. With 16
                // received, 15 are shown, and the next request starts from the 15th comment's
                // commentSeq.
                if (max == gameCommentList.infos.size()) {
                    final GameComment startGameComment = gameCommentList.infos.get(index-1);

                    Button btnMoreComment = new Button(getActivity());
                    btnMoreComment.setGravity(Gravity.CENTER);
                    Styles.setTextColor(btnMoreComment, -1, -1, 0x66FFFFFF);
                    btnMoreComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    btnMoreComment.setBackgroundDrawable(Resources.getSquareButtonDrawable(getActivity()));

                    btnMoreComment.setPadding(Styles.getPx(9, getActivity()),
                            Styles.getPx(9, getActivity()),
                            Styles.getPx(9, getActivity()),
                            Styles.getPx(9, getActivity()));

                    btnMoreComment.setText(more);

                    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    btnMoreComment.setLayoutParams(btnParams);
                    // This tag is how the next page's handling finds and removes the button.
                    btnMoreComment.setTag("button");

                    btnMoreComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LoadingDialog.isProgressShowing()) {
                                LoadingDialog.show(getActivity());
                                // A false return means no request was sent and no callback will
                                // come, so the dialog is dismissed here.
                                if (!Manager.getGameCommentList(m_gameCode, MAX, startGameComment.commentSeq, gameCommentCallback)) {
                                    LoadingDialog.dismiss();
                                }
                                Dashboard.sendRDCode(Constants.RD_GAME_COMMENT_MORE_COMMENT);
                            }
                        }
                    });
                    m_llBoardRoot.addView(btnMoreComment);
                }

                // An empty page hides the list and shows the no-comments notice.
                if (gameCommentList.infos.size() > 0) {
                    m_llBoardRoot.setVisibility(View.VISIBLE);
                } else {
                    errorManager.setStatusText(noComments, m_llBoardRoot);
                    m_llBoardRoot.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 3: {
                Profile profile = (Profile) msg.obj;

                // No wrappers for this cn, for example when the reply comes after update cleared
                // the maps, means the profile is ignored and not cached.
                List<MessageWrapper> list = gameCommentWrapper.get(profile.cn);
                if (list == null) {
                    break;
                }
                Iterator<MessageWrapper> iter = list.iterator();

                while (iter.hasNext()) {
                    MessageWrapper wrapper = iter.next();
                    wrapper.setNicknameText(profile.nickname);
                    ImageDownloader.download(profile.profileImage, 20, wrapper.getImageView());
                }
                gameCommentProfile.put(profile.cn, profile);
                break;
            }
            case 98: {
                final String errorMsg = (String) msg.obj;
                // Used only for list load failures; the list is hidden behind the error text.
                errorManager.setStatusText(errorMsg);
                m_llBoardRoot.setVisibility(View.INVISIBLE);
                break;
            }
            case 99: {
                final String errorMsg = (String) msg.obj;
                // Add and remove failures only raise a toast and leave the board as it is.
                ErrorMessage.showErrorMessageByToast(getActivity(), errorMsg, 3, Gravity.CENTER);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Resolves the failure strings once, for the callbacks to capture. It builds the handler
     * before the callbacks that post to it, then wires the input, the send button and the list
     * root.
     */
    public GameCommentController(Activity activity) {
        super(activity);

        final String commentAddFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_add_failure"));
        final String commentRemoveFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_remove_failure"));
        final String commentAlreadyDeleted = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_already_deleted"));
        final String commentNotMatchAuthor = activity.getString(Resources.getResIdByName(activity, "string", "nm_comment_not_match_author"));
        final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

        // A no-argument Handler is bound to the looper of the thread running this constructor, so
        // handleMessage runs on that thread.
        m_handler = new MPDGameBoardControllerHandler(this);
        m_gameCode = getIntent().getStringExtra("nm_game_code");

        m_btnSend = (Button) findViewById(Resources.getViewId(activity, "nm_game_board_send_button"));
        m_btnSend.setOnClickListener(this);

        m_txtByteCount = (TextView) findViewById(Resources.getViewId(activity, "nm_game_board_byte_count_text_view"));
        m_editMessage = (EditText) findViewById(Resources.getViewId(activity, "nm_game_board_message_edit_text"));
        // Caps the UTF-8 byte length of the typed text at Constants.MAX_MESSAGE_BYTE.
        m_editMessage.setFilters(new InputFilter[] { new ByteLengthFilter(Constants.MAX_MESSAGE_BYTE, "utf-8") });
        m_editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the send button state and the byte counter on every edit.
                _checkEnableButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m_llBoardRoot = (LinearLayout) findViewById(Resources.getViewId(activity, "nm_game_board_content_root"));
        errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_game_board_error"));

        // Dismisses the dialog, then posts case 1 for a confirmed removal. A success code with a
        // false result, or any error code, gives a toast. Code 8961 selects the already-deleted
        // text, 8962 the not-author text, and anything else the generic remove-failure text.
        removeGameCommentCallback = new OnRemoveGameCommentCallback() {
            public void onReceive(int errorCode, long commentSeq, boolean result) {
                LoadingDialog.dismiss();
                if (errorCode == 0) {
                    if (result) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = commentSeq;
                        m_handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 99;
                        msg.obj = ErrorMessage.getErrorMessage(errorCode, commentRemoveFailure);
                        m_handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 99;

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

        // Dismisses the dialog, then posts the page as case 0, or the error text as case 98 so it
        // lands in the status area.
        gameCommentCallback = new OnGetGameCommentListCallback() {
            @Override
            public void onReceive(int errorCode, GameCommentList gameCommentList) {
                LoadingDialog.dismiss();
                if (errorCode == 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = gameCommentList;
                    m_handler.sendMessage(msg);
                } else {
                    final String error = ErrorMessage.getErrorMessage(errorCode, cannotLoading);

                    Message errorMsg = new Message();
                    errorMsg.what = 98;
                    errorMsg.obj = error;
                    m_handler.sendMessage(errorMsg);
                }
            }
        };

        // On success the dialog stays up, because case 2 reloads the list and its callback
        // dismisses it. Failures dismiss it and raise a toast.
        addGameCommentCallback = new OnAddGameCommentCallback() {
            @Override
            public void onReceive(int errorCode, boolean result) {
                if (errorCode == 0) {
                    if (result) {
                        m_handler.sendEmptyMessage(2);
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
    }

    @Override
    public void open() {
        // Every open goes through update and does a full reload.
        open(null);
    }

    @Override
    public void open(Bundle bundle) {
        update(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Back only hides the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_editMessage.getWindowToken(), 0);
    }

    /**
     * The caches are cleared before the views are removed and the request is sent. A profile reply
     * from the previous cycle then finds no wrappers and is dropped in case 3.
     */
    public void update(Bundle bundle) {
        LoadingDialog.show(getActivity());
        _checkEnableButton();

        cnList.clear();
        gameCommentWrapper.clear();
        gameCommentProfile.clear();

        m_llBoardRoot.removeAllViews();
        // A false return means no request went out, so the dialog is dismissed at once.
        if (!Manager.getGameCommentList(m_gameCode, MAX, gameCommentCallback)) {
            LoadingDialog.dismiss();
        }
    }

    public void updateGameCommentProfile() {
        // A profile error is ignored; those cells keep no nickname or image.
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

        for (String cn : cnList) {
            Manager.getProfile(cn, profileCallback);
        }
        cnList.clear();
    }

    private void _checkEnableButton() {
        // Any character enables send, whitespace included; onClick rejects whitespace-only text.
        m_btnSend.setEnabled((m_editMessage.getText().length() != 0) ? true : false);
        // The counter shows only past two lines and gives the UTF-8 byte length, e.g. 90 ASCII
        // characters over three lines show "90/140".
        m_txtByteCount.setVisibility((m_editMessage.getLineCount() > 2) ? View.VISIBLE : View.GONE);

        if (m_txtByteCount.getVisibility() == View.VISIBLE) {
            m_txtByteCount.setText(String.format("%d/140", ByteLengthFilter.getByteLength(m_editMessage.getText().toString(), "utf-8")));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the loading dialog shows, which keeps a send from going out
        // twice.
        if (LoadingDialog.isProgressShowing()) {
            return;
        }

        if (v.equals(m_btnSend)) {
            String gameComment = m_editMessage.getText().toString();

            // Text such as "   " trims to empty, so nothing is sent.
            if ((gameComment == null) || (gameComment.length() == 0) || (gameComment.trim().length() == 0)) {
                return;
            }

            LoadingDialog.show(getActivity());
            // Clears any earlier status text before the new request.
            errorManager.setStatusText("");

            // A false return means no request was sent and no callback will dismiss the dialog.
            if (!Manager.addGameComment(m_gameCode, gameComment, addGameCommentCallback)) {
                LoadingDialog.dismiss();
            }

            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_editMessage.getWindowToken(), 0);

            Dashboard.sendRDCode(Constants.RD_GAME_COMMENT_ADD_COMMENT);

        } else {
            // Any other click comes from an author image button, whose tag holds the cn; a view
            // without a tag is ignored.
            if (v.getTag() != null) {
                String cn = (String) v.getTag();

                HomeController.goHome(getContext(), cn, "", true);
                Dashboard.sendRDCode(Constants.RD_COMMON_HOME);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final Context context = getContext();
        String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
        menu.add(Menu.NONE, 0, Menu.NONE, backToGame);
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Dashboard.close(getActivity());
        return true;
    }
}
