/*
 * Extends the titled row with an image view, an image cover button and a "new" text view, each
 * found by resource name on first use. The constructor looks up the cover at once, so every layout
 * used with this class must contain nm_image_cover.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;

public class TypeB_Wrapper extends TypeA_Wrapper {
    protected ImageView m_imageView = null;
    protected ImageButton m_btnImageCover = null;
    protected TextView m_newTextView = null;
    protected FrameLayout m_imageFrame = null;

    /**
     * Runs after the title setup in super. The cover is made non-focusable so it does not take
     * focus, and a missing cover makes this line throw.
     */
    public TypeB_Wrapper(View _base) {
        super(_base);

        getImageCover().setFocusable(false);
    }

    public ImageView getImageView() {
        if (m_imageView == null) {
            View _vBase = getBase();
            m_imageView = (ImageView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_image_view"));
        }

        return m_imageView;
    }

    public ImageButton getImageCover() {
        if (m_btnImageCover == null) {
            View _vBase = getBase();
            m_btnImageCover = (ImageButton) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_image_cover"));
        }
        return m_btnImageCover;
    }

    public TextView getNewTextView() {
        if (m_newTextView == null) {
            View _vBase = getBase();
            m_newTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_redball_text_view"));
        }

        return m_newTextView;
    }

    /**
     * Only "" hides the view, and it uses INVISIBLE so the view keeps its space, unlike the GONE
     * used for an empty title; for example, "3" shows it.
     */
    public void setNewText(String _text) {
        getNewTextView().setText(_text);
        getNewTextView().setVisibility(!"".equals(_text) ? View.VISIBLE : View.INVISIBLE);
    }

    public FrameLayout getImageFrame() {
        return m_imageFrame;
    }
}
