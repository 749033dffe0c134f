/*
 * Creates a FindBuddyController on startup and forwards activity results and the back key to it;
 * unlike the other screens, it routes no options-menu callbacks to the controller.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.platform.dashboard.controller.FindBuddyController;
import net.zalvovan.m.platform.manager.Manager;

public class FindBuddyActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new FindBuddyController(this);
        // Opening is skipped while Manager.getState() returns zero.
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
        // No super call, so back closes nothing by default.
        m_controller.onBackPressed();
    }
}
