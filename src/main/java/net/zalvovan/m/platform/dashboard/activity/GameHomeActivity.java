/*
 * Gives a GameHomeController this activity to work with and passes it result, back-key and
 * options-menu callbacks, so this class only relays events.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.GameHomeController;
import net.zalvovan.m.platform.manager.Manager;

public class GameHomeActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new GameHomeController(this);
        // A zero Manager.getState() means open() is not called, though the controller is still
        // assigned.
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
        // The controller alone decides what back does; the default Activity behaviour is bypassed.
        m_controller.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return m_controller.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return m_controller.onPrepareOptionsMenu(menu);
    }

    /**
     * Returning the controller's flag tells Android whether the item selection was consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return m_controller.onOptionsItemSelected(item);
    }
}
