/*
 * Extends the TypeB row with a content text view and its enclosing linear layout, both found by
 * resource name on first use, plus setters for the content text and its color.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.dashboard.util.Styles;

public class TypeF_Wrapper extends TypeB_Wrapper {
    protected LinearLayout m_textLinear;
    protected TextView m_contentTextView;

    public TypeF_Wrapper(View _base) {
        super(_base);
    }

    public LinearLayout getTextLinear() {
        if (m_textLinear == null) {
            View _vBase = getBase();
            m_textLinear = (LinearLayout) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_content_linear_layout"));
        }

        return m_textLinear;
    }

    public TextView getContentTextView() {
        if (m_contentTextView == null) {
            View _vBase = getBase();
            m_contentTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_content_text_view"));
        }

        return m_contentTextView;
    }

    /**
     * Only "" hides the content, with GONE so it takes no space; any other value shows it.
     */
    public void setContentText(String _text) {
        getContentTextView().setText(_text);
        getContentTextView().setVisibility(!"".equals(_text) ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the given color together with Styles.COLOR_WHITE_HIGHLIGHT and
     * Styles.COLOR_SUB_DISABLED to Styles.setTextColor; the content view must exist.
     */
    public void setContentTextColor(int color) {
        Styles.setTextColor(getContentTextView(), color, Styles.COLOR_WHITE_HIGHLIGHT, Styles.COLOR_SUB_DISABLED);
    }

}
