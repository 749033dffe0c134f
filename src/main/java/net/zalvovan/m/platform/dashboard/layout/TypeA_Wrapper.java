/*
 * Base row wrapper with a title text found on first use and padding applied to the whole base
 * view; the TypeB, TypeC, TypeF and TypeG wrappers build on it.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.BaseWrapper;

public class TypeA_Wrapper extends BaseWrapper {
    protected TextView m_titleTextView = null;

    public TypeA_Wrapper(View _base) {
        super(_base);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        getBase().setPadding(left, top, right, bottom);
    }

    public TextView getTitleTextView() {
        if (m_titleTextView == null) {
            View _vBase = getBase();
            m_titleTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_title_text_view"));
        }

        return m_titleTextView;
    }

    /**
     * _text must be non-null. An empty title is hidden with GONE so it takes no space; for
     * example, "" hides the title and "Friends" shows it.
     */
    public void setTitleText(String _text) {
        getTitleTextView().setText(_text);
        getTitleTextView().setVisibility(_text.equals("") ? View.GONE : View.VISIBLE);
    }
}
