/*
 * Head row wrapper whose head layout is disabled as soon as it is constructed.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;

public class HeadDisabledWrapper extends HeadWrapper {
    public HeadDisabledWrapper(View _base) {
        super(_base);

        getHead().setEnabled(false);
    }
}
