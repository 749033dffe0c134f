package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;

/**
 * A type F cell (image, title, content, red ball) with the right button of a type C cell.
 */
public class TypeG_Wrapper extends TypeF_Wrapper {
    protected TypeC_Wrapper m_buttonCell;

    public TypeG_Wrapper(View _base) {
        super(_base);

        // The type C wrapper finds the same row's button and makes it non-focusable.
        m_buttonCell = new TypeC_Wrapper(_base);
    }

    public Button getButton() {
        return m_buttonCell.getButton();
    }

    public void setButtonText(String _text) {
        m_buttonCell.setButtonText(_text);
    }
}
