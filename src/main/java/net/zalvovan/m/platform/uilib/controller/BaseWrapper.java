package net.zalvovan.m.platform.uilib.controller;

import android.view.View;

/**
 * 베이스 뷰 래퍼 클래스.
 */
public class BaseWrapper {
	/**
	 * The wrapped view is fixed at construction; subclasses reach it only through getBase().
	 */
	private View m_base;
	
	protected BaseWrapper(View base) {
		m_base = base;
	}
	
	/**
	 * @return View instance
	 */
	public final View getBase() {
		return m_base;
	}
}
