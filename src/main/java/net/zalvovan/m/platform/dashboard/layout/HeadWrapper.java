/*
 * Wraps a head row view and gives cached access to its head layout, title text and indicator
 * image, finding each child by resource name on first use.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.BaseWrapper;

public class HeadWrapper extends BaseWrapper {
    protected LinearLayout m_llHead = null;
    protected TextView m_txtTitle = null;
    protected ImageView m_imgIndicator = null;

    public HeadWrapper(View _base) {
        super(_base);
    }

    /**
     * Each getter searches the wrapped base view once and caches a non-null result; when the
     * layout lacks the id it returns null and searches again on the next call.
     */
    public LinearLayout getHead() {
        if (m_llHead == null) {
            View vBase = getBase();
            m_llHead = (LinearLayout) vBase.findViewById(Resources.getViewId(vBase.getContext(), "nm_head_linear_layout"));
        }
        return m_llHead;
    }

    public TextView getTitleTextView() {
        if (m_txtTitle == null) {
            View vBase = getBase();
            m_txtTitle = (TextView) vBase.findViewById(Resources.getViewId(vBase.getContext(), "nm_title_text_view"));
        }
        return m_txtTitle;
    }

    public ImageView getIndicator() {
        if (m_imgIndicator == null) {
            View vBase = getBase();
            m_imgIndicator = (ImageView) vBase.findViewById(Resources.getViewId(vBase.getContext(), "nm_indicator_image_view"));
        }
        return m_imgIndicator;
    }

    /**
     * The drawable comes from Resources.getCellIndicatorDrawable for the given open state and uses
     * the indicator's own context.
     */
    public void setIndicator(boolean isOpen) {
        getIndicator().setImageDrawable(Resources.getCellIndicatorDrawable(getIndicator().getContext(), isOpen));
    }
}
