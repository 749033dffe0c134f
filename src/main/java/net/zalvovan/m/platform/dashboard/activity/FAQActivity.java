/*
 * Attaches a FAQController to this activity and delegates result delivery, the back key and the
 * options menu to it, returning the controller's results as the activity's own.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.FAQController;
import net.zalvovan.m.platform.manager.Manager;

public class FAQActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new FAQController(this);
        // The controller is opened only for a nonzero Manager.getState(); at zero it exists, but
        // open() is never called from here.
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
        // Replaces the default back handling entirely, since super.onBackPressed() is not invoked.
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
