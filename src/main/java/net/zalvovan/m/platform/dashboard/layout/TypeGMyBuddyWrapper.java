package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.ImageButton;

import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.util.Resources;

/**
 * A my-buddy row: a type F cell with a favourite mark and a talk button.
 */
public class TypeGMyBuddyWrapper extends TypeF_Wrapper {
    protected ImageButton m_talkButton = null;
    protected ImageButton m_favoriteButton = null;

    public TypeGMyBuddyWrapper(View _base) {
        super(_base);

        // Non-focusable, like the other row buttons, so the row still gets clicks.
        getTalkImageButton().setFocusable(false);
        getFavoriteButton().setFocusable(false);
    }

    public ImageButton getTalkImageButton() {
        if (m_talkButton == null) {
            View _vBase = getBase();
            m_talkButton = (ImageButton) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_talk_button"));
        }

        return m_talkButton;
    }

    public ImageButton getFavoriteButton() {
        if (m_favoriteButton == null) {
            View _vBase = getBase();
            m_favoriteButton = (ImageButton) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_favorite_button"));
        }

        return m_favoriteButton;
    }

    public void setFavoriteButton(int buddyType) {
        getFavoriteButton().setBackgroundDrawable(Resources.getCellFavoriteDrawable(getBase().getContext(), buddyType == BuddyType.LIKE));
    }

    /**
     * A blocked buddy cannot be talked to.
     */
    public void setTalkButton(int buddyType) {
        getTalkImageButton().setEnabled(buddyType != BuddyType.BLACK_LIST);
    }
}
