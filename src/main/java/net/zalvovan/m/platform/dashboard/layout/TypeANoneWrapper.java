/*
 * Type A row wrapper that adds nothing to TypeA_Wrapper's title handling.
 */
package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;

public class TypeANoneWrapper extends TypeA_Wrapper {

    public TypeANoneWrapper(View _base) {
        super(_base);
    }
}
