/*
 * Wraps one talk bubble row. It holds the Talk the row shows and finds and caches the bubble
 * layout, date and message texts, progress bar and resend button in the base view. setDate and
 * setMessage check for a missing view and return false instead of failing, so the wrapper also
 * works on layouts without a date or message view.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.data.talk.Talk;
import net.zalvovan.m.platform.uilib.controller.BaseWrapper;

public class TalkBodyWrapper extends BaseWrapper {
    /**
     * Set and read only through setTalk and getTalk; no view is updated from it here.
     */
    private Talk m_talk;
    private LinearLayout m_talkBubbleLayout;
    private TextView m_dateTextView;
    private TextView m_messageTextView;
    private ProgressBar m_progressBar;
    private Button m_resendButton;

    public Talk getTalk() {
        return m_talk;
    }

    public void setTalk(Talk _talk) {
        m_talk = _talk;
    }

    public LinearLayout getBubbleLayout() {
        // Every getter caches its first non-null lookup; a missing id gives null and is searched
        // for again on each call.
        if (m_talkBubbleLayout == null) {
            View _vBase = getBase();
            m_talkBubbleLayout = (LinearLayout) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "talk_bubble_layout"));
        }

        return m_talkBubbleLayout;
    }

    public TalkBodyWrapper(View _base) {
        super(_base);
    }

    public TextView getDateTextView() {
        if (m_dateTextView == null) {
            View _vBase = getBase();
            m_dateTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "talk_date_text"));
        }

        return m_dateTextView;
    }

    /**
     * Returns false and changes nothing when the layout lacks talk_date_text; returns true after
     * setting the text.
     */
    public boolean setDate(String _text) {
        TextView txtvDate = getDateTextView();
        if (txtvDate == null)
            return false;

        txtvDate.setText(_text);
        return true;
    }

    public TextView getMessageTextView() {
        if (m_messageTextView == null) {
            View _vBase = getBase();
            // The message view is looked up under the talk_edit_text id and cast to TextView, so
            // an EditText with that id also fits.
            m_messageTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "talk_edit_text"));
        }

        return m_messageTextView;
    }

    public boolean setMessage(String _text) {
        TextView txtvMessage = getMessageTextView();
        if (txtvMessage == null)
            return false;

        txtvMessage.setText(_text);
        return true;
    }

    public ProgressBar getProgress() {
        if (m_progressBar == null) {
            View vBase = getBase();
            m_progressBar = (ProgressBar) vBase.findViewById(Resources.getViewId(vBase.getContext(), "talk_progress"));
        }
        return m_progressBar;
    }

    public Button getResendButton() {
        if (m_resendButton == null) {
            View vBase = getBase();
            m_resendButton = (Button) vBase.findViewById(Resources.getViewId(vBase.getContext(), "talk_resend_button"));
        }

        return m_resendButton;
    }
}
