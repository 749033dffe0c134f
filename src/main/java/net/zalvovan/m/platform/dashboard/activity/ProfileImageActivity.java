/*
 * Builds a ProfileImageController in onCreate and passes it back-key and options-menu callbacks;
 * this activity forwards no activity results to the controller.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.ProfileImageController;
import net.zalvovan.m.platform.manager.Manager;

public class ProfileImageActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new ProfileImageController(this);
        // A nonzero Manager.getState() is needed for open() to run.
        if (Manager.getState() != 0) {
            m_controller.open();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so any exit on back is left to the controller.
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
