/*
 * Binds an AccountWebViewController to this activity and forwards activity-result, back-key and
 * options-menu callbacks to it through the inherited m_controller field, returning the
 * controller's answers unchanged.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.AccountWebViewController;
import net.zalvovan.m.platform.manager.Manager;

public class AccountWebViewActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new AccountWebViewController(this);
        // open() runs only when Manager.getState() is nonzero; otherwise the controller is built
        // but left unopened.
        if (Manager.getState() != 0) {
            m_controller.open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without a super call, back only closes the screen if the controller does so.
        m_controller.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return m_controller.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return m_controller.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return m_controller.onOptionsItemSelected(item);
    }
}
