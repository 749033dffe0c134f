/*
 * Wraps a message row view. It finds and caches the row's content, nickname and date texts, its
 * image, its image cover button and its remove button, and it offers text setters plus a long id
 * that callers assign. Each getter searches the base view by resource name until the lookup
 * returns a view.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.BaseWrapper;

public class MessageWrapper extends BaseWrapper {
    private TextView m_contentTextView = null;
    private TextView m_nicknameTextView = null;
    private TextView m_dateTextView = null;
    private ImageView m_imageView = null;
    private ImageButton m_btnImageCover = null;
    private Button m_btnRemove = null;

    /**
     * Defaults to 0. setViewID stores it and getViewID returns it; nothing here derives it from
     * the views.
     */
    private long m_viewID = 0;

    public MessageWrapper(View _base) {
        super(_base);
    }

    /**
     * All getters share one pattern: search getBase() for the named id, cache the view and return
     * it. If the layout lacks the id the result is null, and later calls search again.
     */
    public Button getRemoveButton() {
        if (m_btnRemove == null) {
            View _vBase = getBase();
            m_btnRemove = (Button) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_remove_button"));
        }
        return m_btnRemove;
    }

    public ImageButton getImageButton() {
        if (m_btnImageCover == null) {
            View _vBase = getBase();
            m_btnImageCover = (ImageButton) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_image_cover"));
        }

        return m_btnImageCover;
    }

    public ImageView getImageView() {
        if (m_imageView == null) {
            View _vBase = getBase();
            m_imageView = (ImageView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_image_view"));
        }

        return m_imageView;
    }

    public TextView getContentTextView() {
        if (m_contentTextView == null) {
            View _vBase = getBase();
            m_contentTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_content_text_view"));
        }

        return m_contentTextView;
    }

    public TextView getNicknameTextView() {
        if (m_nicknameTextView == null) {
            View _vBase = getBase();
            m_nicknameTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_nickname_text_view"));
        }

        return m_nicknameTextView;
    }

    public TextView getDateTextView() {
        if (m_dateTextView == null) {
            View _vBase = getBase();
            m_dateTextView = (TextView) _vBase.findViewById(Resources.getViewId(_vBase.getContext(), "nm_date_text_view"));
        }

        return m_dateTextView;
    }

    /**
     * The text setters go through the getters, so they throw a NullPointerException when the
     * layout lacks that view; call the matching getter first to check.
     */
    public void setContentText(String _text) {
        getContentTextView().setText(_text);
    }

    public void setNicknameText(String _text) {
        getNicknameTextView().setText(_text);
    }

    public void setDateText(String _text) {
        getDateTextView().setText(_text);
    }

    public long getViewID() {
        return m_viewID;
    }

    /**
     * Overwrites any earlier id; no other member of this class reads it.
     */
    public void setViewID(long _viewID) {
        this.m_viewID = _viewID;
    }
}
