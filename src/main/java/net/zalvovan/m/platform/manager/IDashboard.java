/*
 * Contract for a dashboard component that is initialized with a context and an
 * IDashboardEnvironment, returns its environment, and opens a dashboard of a given type for an
 * activity with string custom data.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

public interface IDashboard {
    public boolean initialize(Context context, IDashboardEnvironment environment);
    public IDashboardEnvironment getEnvironment();
    public void openDashboard(Activity activity,
                              MobilePlatform.DashboardType dashboardType,
                              Map<String, String> customData);
}
