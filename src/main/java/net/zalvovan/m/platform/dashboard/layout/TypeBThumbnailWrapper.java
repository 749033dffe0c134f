package net.zalvovan.m.platform.dashboard.layout;

import android.view.View;

/**
 * Adds no behaviour. It acts exactly like TypeB_Wrapper, and only the type differs.
 */
public class TypeBThumbnailWrapper extends TypeB_Wrapper {
    public TypeBThumbnailWrapper(View _base) {
        super(_base);
    }
}
