/*
 * TypeF row that adds remove and block buttons, both found by resource name.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;

import net.zalvovan.m.platform.dashboard.util.Resources;

public class TypeGBuddyEditWrapper extends TypeF_Wrapper {
    protected Button m_removeButton = null;
    protected Button m_blockButton = null;

    /**
     * Both buttons are looked up during construction and made non-focusable, so the layout must
     * contain nm_remove_button and nm_block_button or this constructor throws.
     */
    public TypeGBuddyEditWrapper(View _base) {
        super(_base);

        getRemoveButton().setFocusable(false);
        getBlockButton().setFocusable(false);
    }

    // 삭제
    public Button getRemoveButton() {
        if (m_removeButton == null) {
            View _vBase = getBase();
            m_removeButton = (Button) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_remove_button"));
        }

        return m_removeButton;
    }

    // 차단
    public Button getBlockButton() {
        // Cached after the first non-null lookup, like the remove button.
        if (m_blockButton == null) {
            View _vBase = getBase();
            m_blockButton = (Button) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_block_button"));
        }

        return m_blockButton;
    }

}
