/*
 * Row wrapper that finds its right-hand text view by resource name once, then shows or hides it
 * according to the text set.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;

/**
 * A type F cell with a text on the right in place of a button.
 */
public class TypeH_Wrapper extends TypeF_Wrapper {
    protected TextView m_rightTextView = null;

    public TypeH_Wrapper(View _base) {
        super(_base);
    }

    public TextView getRightTextView() {
        // The view is looked up on first use and cached. Its id comes from the view name through
        // the base view's context.
        if (m_rightTextView == null) {
            View _vBase = getBase();
            m_rightTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_right_text_view"));
        }

        return m_rightTextView;
    }

    public void setRightText(String _text) {
        getRightTextView().setText(_text);
        // Only the exact empty string hides the view, with GONE so it takes no space. Null or
        // blank text leaves it visible.
        getRightTextView().setVisibility(!"".equals(_text) ? View.VISIBLE : View.GONE);
    }
}
