package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 액티비티 화면이 하나인 클래스들이 상속받을 베이스 클래스  (abstract class)
 */
public abstract class SingleViewController extends BaseViewController {
	private LinearLayout m_rootLinearLayout = null;
	private FrameLayout m_subFrameLayout = null;
	
	/**
	 * 레이아웃 리소스로 화면을 구성할 때 사용
	 * 
	 * @param activity 액티비티
	 * @param layoutResID Activity id
	 */
	public SingleViewController(Activity activity, int layoutResID) {
		super(activity, layoutResID);
	}
	/**
	 * 동적으로 화면을 생성할 때 사용
	 * 
	 * @param activity 액티비티
	 */
	public SingleViewController(Activity activity) {
		super(activity);
	}
	
	/**
	 * 전체적으로 사용할 레이아웃 반납
	 * 
	 * @return Root LinearLayout
	 */
	public final LinearLayout getRootLayout() {
		// The root layout is created on first use and is not attached to the activity here; the
		// subclass has to set it as content.
		if(m_rootLinearLayout == null) {
			m_rootLinearLayout = new LinearLayout(getActivity());
			m_rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
			m_rootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		return m_rootLinearLayout;
	}
	/**
	 * 컨텐츠 화면을 변경할 때 사용할 FrameLayout 반납
	 * 
	 * @return Contents FrameLayout
	 */
	public final FrameLayout getSubLayout() {
		// On first use the content frame is added to the root layout, so the root's child order
		// depends on which method a subclass calls first.
		if(m_subFrameLayout == null) {
			m_subFrameLayout = new FrameLayout(getActivity());
			m_subFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			m_subFrameLayout.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			
			getRootLayout().addView(m_subFrameLayout);
		}
		
		return m_subFrameLayout;
	}
}
