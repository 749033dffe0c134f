/*
 * Sets up a MainController for this activity and forwards result, back-key and options-menu
 * callbacks to it; onStart adds nothing beyond the framework call.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.MainController;
import net.zalvovan.m.platform.manager.Manager;

public class MainActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new MainController(this);
        // open() is reached only while Manager.getState() is not zero.
        if (Manager.getState() != 0) {
            m_controller.open();
        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Without super.onBackPressed(), the default finish happens only through the controller.
        m_controller.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_controller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The controller's return value decides whether the options menu is displayed.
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
