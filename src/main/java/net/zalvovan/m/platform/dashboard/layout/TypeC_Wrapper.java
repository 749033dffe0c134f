/*
 * Adds a right-side button to the TypeB row; the button is looked up and made non-focusable during
 * construction.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;

import net.zalvovan.m.platform.dashboard.util.Resources;

public class TypeC_Wrapper extends TypeB_Wrapper {
    protected Button m_button;

    public TypeC_Wrapper(View _base) {
        super(_base);

        getButton().setFocusable(false);
    }

    public Button getButton() {
        if (m_button == null) {
            View _vBase = getBase();
            m_button = (Button) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_right_button"));
        }

        return m_button;
    }

    /**
     * An empty string hides the button with GONE; any other value shows it.
     */
    public void setButtonText(String _text) {
        getButton().setText(_text);
        getButton().setVisibility(!"".equals(_text) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resource id 0 means no button: the old text stays in place and the button is GONE. Any other
     * id sets the button's text and shows it.
     */
    public void setButtonText(int resId) {
        if (resId != 0) {
            getButton().setText(resId);
        }
        getButton().setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }
}
