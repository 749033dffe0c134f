/*
 * Creates a BlockController in onCreate and routes this activity's result, back-key and
 * options-menu callbacks to it, so the screen's behaviour is decided by the controller.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.BlockController;
import net.zalvovan.m.platform.manager.Manager;

public class BlockActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new BlockController(this);
        // A zero from Manager.getState() leaves the controller constructed but not opened.
        if (Manager.getState() != 0) {
            m_controller.open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs before the controller, which then receives the same codes and Intent.
        super.onActivityResult(requestCode, resultCode, data);
        m_controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        m_controller.onBackPressed();
    }

    /**
     * The returned flag comes from the controller, which decides whether a menu is shown.
     */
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
