package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;

/**
 * A talk summary row: a type G cell with a date, an unread count badge and the right button.
 */
public class TypeM_Wrapper extends TypeG_Wrapper {
    protected TextView m_dateTextView = null;

    public TypeM_Wrapper(View _base) {
        super(_base);
    }

    public ImageButton getImageButton() {
        return getImageCover();
    }

    public TextView getBadgeTextView() {
        return getNewTextView();
    }

    /**
     * Same rule as RedBallController.setCount: above 99 shows "99+", and 0 hides the badge.
     */
    public void setBadgeCount(long count) {
        getBadgeTextView().setText(count > 99 ? "99+" : "" + count);
        getBadgeTextView().setVisibility(count != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public Button getRightButton() {
        return getButton();
    }

    public void setRightButtonText(String _text) {
        setButtonText(_text);
    }

    public TextView getDateTextView() {
        if (m_dateTextView == null) {
            View _vBase = getBase();
            m_dateTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_date_text_view"));
        }

        return m_dateTextView;
    }

    public void setDateText(String _text) {
        getDateTextView().setText(_text);
    }
}
