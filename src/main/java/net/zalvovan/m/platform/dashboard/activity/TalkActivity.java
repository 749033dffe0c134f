/*
 * Binds a TalkController to this activity and forwards results, back presses, options-menu events
 * and the resume, pause and destroy lifecycle steps to it. The lifecycle forwards cast
 * m_controller to TalkController, which holds because onCreate assigns one; a different controller
 * type stored there would make those casts throw ClassCastException.
 */
package net.zalvovan.m.platform.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.zalvovan.m.platform.dashboard.controller.TalkController;
import net.zalvovan.m.platform.manager.Manager;

public class TalkActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = new TalkController(this);
        // open() is skipped when Manager.getState() is zero, but resume, pause and destroy are
        // still forwarded to the controller.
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
    public void onResume() {
        super.onResume();
        ((TalkController) m_controller).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TalkController) m_controller).onPause();
    }
    
    @Override
    public void onDestroy() {
        // The controller's onDestroy runs only after the superclass has finished its own destroy
        // step.
        super.onDestroy();
        ((TalkController) m_controller).onDestroy();
    }

    @Override
    public void onBackPressed() {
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
