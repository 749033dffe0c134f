/*
 * Manages one screen's title bar and keeps a static, newest-first list of the activities that
 * built a manager. Each constructor call adds its activity to that list and makes the title image
 * open Constants.getZalvovanUrl(). endActivity takes one activity off the list. close finishes
 * every listed activity, sets the exit transition on the given activity and empties the list.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.util.Resources;

public class HeadManager {
    /**
     * Shared by all instances; index 0 holds the most recently constructed manager's activity, and
     * an activity that builds two managers is listed twice.
     */
    private static ArrayList<Activity> s_activityList = new ArrayList<Activity>();

    public static void clearList() {
        s_activityList.clear();
    }

    private RelativeLayout m_rlHeadRoot = null;
    private ImageButton m_imgButton = null;
    private Button m_leftButton = null;
    private Button m_rightButton = null;
    private TextView m_txtHead = null;

    public RelativeLayout getRootLayout() {
        return m_rlHeadRoot;
    }

    /**
     * Like the other title getters, this needs a non-null root layout, because it reads the root's
     * context first; it caches the first non-null lookup, and a null result is searched for again
     * on each call.
     */
    public ImageButton getTitleImageButton() {
        Context ctx = getRootLayout().getContext();
        if (m_imgButton == null)
            m_imgButton = (ImageButton) getRootLayout().findViewById(Resources.getViewId(ctx, "nm_common_head_image_button"));
        return m_imgButton;
    }

    public TextView getTitleTextView() {
        Context ctx = getRootLayout().getContext();
        if (m_txtHead == null)
            m_txtHead = (TextView) getRootLayout().findViewById(Resources.getViewId(ctx, "nm_common_head_text"));
        return m_txtHead;
    }

    public Button getTitleLeftButton() {
        Context ctx = getRootLayout().getContext();
        if (m_leftButton == null)
            m_leftButton = (Button) getRootLayout().findViewById(Resources.getViewId(ctx, "nm_common_head_left_button"));
        return m_leftButton;
    }

    public Button getTitleRightButton() {
        Context ctx = getRootLayout().getContext();
        if (m_rightButton == null)
            m_rightButton = (Button) getRootLayout().findViewById(Resources.getViewId(ctx, "nm_common_head_right_button"));
        return m_rightButton;
    }

    /**
     * resId must name a RelativeLayout in the activity's content view. The root is assigned before
     * getTitleImageButton runs because that getter searches inside it, and a missing root makes it
     * throw.
     */
    public HeadManager(final Activity _activity, int resId) {
        s_activityList.add(0, _activity);
        m_rlHeadRoot = (RelativeLayout) _activity.findViewById(resId);
        getTitleImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getZalvovanUrl())), 0);
                Dashboard.sendRDCode(Constants.RD_SETUP_ZALVOVAN);
            }
        });
    }

    public void setText(String _text) {
        getTitleTextView().setText(_text);
    }

    public void setDefaultText() {
        // A null nickname shows the localized nm_guest string; an empty nickname is not null and
        // so gives an empty title.
        String nickName = Dashboard.getNickName();

        if (nickName == null) {
            Context ctx = getRootLayout().getContext();
            String guest = ctx.getString(Resources.getResIdByName(ctx, "string", "nm_guest"));
            setText(guest);
        } else {
            setText(nickName);
        }
    }

    /**
     * Removes only the first matching entry and does nothing if the activity is not listed; an
     * activity that stays listed is finished again by the next close.
     */
    public void endActivity(Activity activity) {
        s_activityList.remove(activity);
    }

    public static int getActivityCount() {
        return s_activityList.size();
    }

    public static void close(Activity activity) {
        close(activity, true);
    }

    /**
     * Finishes activities newest first, each with RESULT_CANCELED. The transition is applied to
     * the passed activity whether or not it is listed, and (0, 0) means no animation. The list is
     * emptied last, so the next manager starts a fresh list.
     */
    public static void close(Activity activity, boolean invokeOverridePendingTransition) {
        for (Activity a : s_activityList) {
            a.setResult(Activity.RESULT_CANCELED);
            a.finish();
        }
        if (invokeOverridePendingTransition)
            activity.overridePendingTransition(Resources.getAnimId(activity, "nm_hold"), Resources.getAnimId(activity, "nm_close_modal"));
        else
            activity.overridePendingTransition(0, 0);

        clearList();
    }
}
