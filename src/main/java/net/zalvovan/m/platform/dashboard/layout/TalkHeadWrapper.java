/*
 * Wraps a talk header view and caches its title text and sub layout on first lookup; setTitleText
 * returns false rather than failing when the title view is absent.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.BaseWrapper;

public class TalkHeadWrapper extends BaseWrapper {
    private TextView m_txtTitle;
    private LinearLayout m_linearSub;

    public TalkHeadWrapper(View _base) {
        super(_base);
    }

    /**
     * Declared final, so setTitleText always writes to the view this lookup finds; a null result
     * is searched for again on the next call.
     */
    public final TextView getTitleTextView() {
        if (m_txtTitle == null) {
            View _vBase = getBase();
            m_txtTitle = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "talk_head_text"));
        }

        return m_txtTitle;
    }

    public boolean setTitleText(String _text) {
        TextView txtvTitle = getTitleTextView();
        if (txtvTitle == null)
            return false;

        txtvTitle.setText(_text);
        return true;
    }

    /**
     * Returns null if the layout has no talk_sub_layout; nothing here fills it.
     */
    public final LinearLayout getSubLayout() {
        if (m_linearSub == null) {
            View _vBase = getBase();
            m_linearSub = (LinearLayout) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "talk_sub_layout"));
        }

        return m_linearSub;
    }
}
