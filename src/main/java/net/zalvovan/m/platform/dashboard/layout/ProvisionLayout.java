/*
 * Binds an agreement section found in an activity: a checkbox whose clicks are passed to an
 * optional callback, and two underlined buttons that open ProvisionActivity and
 * PrivacyPolicyActivity through Dashboard.openDashboard. The constructor finds every child view
 * inside the root layout, so the other methods assume construction succeeded.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.PrivacyPolicyActivity;
import net.zalvovan.m.platform.dashboard.activity.ProvisionActivity;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;

public class ProvisionLayout {
    private LinearLayout m_rootLayout;
    private CheckBox m_checkAgree;
    private Button m_btnProvision;
    private Button m_btnPrivacyPolicy;
    /**
     * Read at click time, so it can be assigned or replaced after construction; while it is null,
     * a click only toggles the box.
     */
    public ICheckBox m_iCheckBox = null;

    public interface ICheckBox {
        public void onClick(View view);
    }

    public LinearLayout getRootLayout() {
        return m_rootLayout;
    }

    /**
     * Changes only the root layout's enabled flag; the checkbox and the buttons keep their own
     * enabled state.
     */
    public void setEnabled(boolean _enable) {
        m_rootLayout.setEnabled(_enable);
    }

    public void setChecked(boolean _checked) {
        m_checkAgree.setChecked(_checked);
    }

    public boolean isChecked() {
        return m_checkAgree.isChecked();
    }

    /**
     * resId must name a LinearLayout in the activity's content view that contains the checkbox,
     * provision and privacy policy ids; if any one is missing, the call that follows its lookup
     * throws.
     */
    public ProvisionLayout(final Activity _activity, int resId) {
        m_rootLayout = (LinearLayout) _activity.findViewById(resId);
        m_checkAgree = (CheckBox) m_rootLayout.findViewById(Resources.getViewId(_activity, "nm_provision_checkbox"));
        m_checkAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_iCheckBox != null)
                    m_iCheckBox.onClick(v);
            }
        });
        m_btnProvision = (Button) m_rootLayout.findViewById(Resources.getViewId(_activity, "nm_provision_button"));
        m_btnProvision.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_btnProvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons ignore taps while LoadingDialog reports a progress dialog showing;
                // otherwise they open their screen with request code 0 and then send their RD
                // code.
                if (LoadingDialog.isProgressShowing())
                    return;

                Intent intent = new Intent(_activity, ProvisionActivity.class);
                Dashboard.openDashboard(_activity, intent, 0);
                Dashboard.sendRDCode(Constants.RD_COMMON_PROVISION);
            }
        });
        m_btnPrivacyPolicy = (Button) m_rootLayout.findViewById(Resources.getViewId(_activity, "nm_privacy_policy_button"));
        m_btnPrivacyPolicy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoadingDialog.isProgressShowing())
                    return;

                Intent intent = new Intent(_activity, PrivacyPolicyActivity.class);
                Dashboard.openDashboard(_activity, intent, 0);
                Dashboard.sendRDCode(Constants.RD_COMMON_PRIVACY_POLICY);
            }
        });
    }
}
