package net.zalvovan.m.platform.dashboard.activity;

import android.app.Activity;

import net.zalvovan.m.platform.uilib.controller.BaseViewController;

/**
 * Base of the dashboard screens: each subclass builds its controller in onCreate and hands the
 * Activity callbacks on to it.
 */
public class BaseActivity extends Activity {
	protected BaseViewController m_controller;
}
