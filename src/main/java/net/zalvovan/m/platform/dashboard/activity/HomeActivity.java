/*
 * Relays this activity's result, back-key and options-menu events to a HomeController created in
 * onCreate, keeping no state of its own beyond the inherited controller reference.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.HomeController;
import net.zalvovan.m.platform.manager.Manager;

public class HomeActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new HomeController(this);
        // A nonzero Manager.getState() is required before the controller is opened.
        if (Manager.getState() != 0) {
            m_controller.open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base activity's result handling ahead of the controller's.
        super.onActivityResult(requestCode, resultCode, data);
        m_controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is skipped here, leaving any finish to the controller.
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
