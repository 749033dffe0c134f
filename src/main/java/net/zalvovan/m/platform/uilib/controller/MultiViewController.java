/*
 * Switches between several content views on one screen, each chosen by a navigation button whose
 * index is stored as its tag. With names, ViewStubs and Buttons are found in the layout as name
 * plus "_" plus index. With only a size, buttons are built in code into an evenly weighted bar,
 * and the views array starts all null for subclasses to fill. open(int) inflates the view when
 * needed and attaches it once. setContent then disables the chosen button, shows only the chosen
 * view and moves the old index into the previous one.
 */
package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 탭버튼 또는 네비버튼을 눌러 뷰(화면)를 전환하는 제어 클래스(abstract class).
 * xml 레이아웃에 viewstub 위젯으로 별도의 화면을 포함 시엇을 때 사용한다.
 */
public abstract class MultiViewController extends SingleViewController {
	private Button[] m_aNaviBtns = null;
	private FrameLayout[] m_aNaviFrames = null;
	private ViewStub[] m_aViewStubs = null;
	private View[] m_aViews = null;
	private String m_strPackageName = null;
	private String m_strViewStubName = null;
	private String m_strBtnName = null;
	private int m_contentSize = 0;
	/**
	 * A value of -1 means nothing has been opened yet; open(), open(Bundle) and getContentNumber
	 * read it as 0.
	 */
	private int m_contentNumber = -1;
	private int m_previousContentNumber = -1;
	private LinearLayout m_naviLinearLayout = null;
	
	/**
	 * @return Navigator LinearLayout instance
	 */
	protected final LinearLayout getNaviLayout() {
		// Created once and reused: a horizontal bar that fills the width, wraps its height and
		// centers its children.
		if(m_naviLinearLayout == null) {
			m_naviLinearLayout = new LinearLayout(getActivity());
			m_naviLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			m_naviLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			m_naviLinearLayout.setGravity(Gravity.CENTER);
		}
		
		return m_naviLinearLayout;
	}
	/**
	 * Activity 화면 이동한 액티비티
	 * 
	 * @param activity 액티비티
	 * @param layoutResID 액티비티 레이아웃 id
	 * @param packageName
	 * @param viewStubName
	 * @param naviBtnName navigate button 위젯 name
	 * @param contentSize 보여줄 컨텐츠 갯수
	 */
	public MultiViewController(Activity activity, int layoutResID, String packageName, String viewStubName, String naviBtnName, int contentSize) {
		super(activity, layoutResID);
		
		init(packageName, viewStubName, naviBtnName, contentSize);
	}
	public MultiViewController(Activity activity, String strPackageName, String strViewStubName, String strBtnName, int size) {
		super(activity);
		
		init(strPackageName, strViewStubName, strBtnName, size);
	}
	
	public MultiViewController(Activity activity, int size) {
		super(activity);
		
		m_aNaviBtns = new Button[size];
		m_aNaviFrames = new FrameLayout[size];
		m_aViews = new View[size];
		m_contentSize = size;
		
		LinearLayout naviLayout = getNaviLayout();
		// The weight sum equals size and each frame below has weight 1, so with 4 buttons each
		// frame gets a quarter of the width.
		naviLayout.setWeightSum(size);
		
		for(int i = 0; i < size; ++i) {		
			m_aNaviBtns[i] = new Button(getContext());
			m_aNaviBtns[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The index stored as the tag is read back in onClick to pick the content; it is an
			// autoboxed Integer, so the cast holds.
			m_aNaviBtns[i].setTag(i);
			m_aNaviBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemClock.sleep(200);
					
					int num = (Integer)v.getTag();
					onClickNaviBtn(num);
				}
			});
			
			m_aNaviFrames[i] = new FrameLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			m_aNaviFrames[i].setLayoutParams(params);
			m_aNaviFrames[i].addView(m_aNaviBtns[i]);
			
			naviLayout.addView(m_aNaviFrames[i]);
		}
		
		// Index 0 puts the bar above anything already in the root layout, such as the sub layout
		// created by getSubLayout.
		getRootLayout().addView(naviLayout, 0);
	}
	
	/**
	 * 버튼 레이아웃의 텍스트 크기를 재조정한다. 
	 */
	public void adjustNaviSize() {
		for(int i = 0; i < m_contentSize; ++i) {
			adjustTextScale(m_aNaviBtns[i]);
		}
	}
	// 텍스트가 버튼 폭에 들어갈 때까지 가로 배율을 0.05 씩 줄인다.
	public static void adjustTextScale(Button btn) {
		// getMeasuredWidth is 0 until the button has been measured, so this only gives a useful
		// width after layout.
		int finalWidth = btn.getMeasuredWidth() - btn.getPaddingLeft() - btn.getPaddingRight();
		
		// Tries scales 1.0, 0.95, 0.90 and so on, stopping at the first one where the text fits.
		// If none fits, the smallest scale tried stays applied.
		for(float scale = 1.0f; scale > 0; scale = (float)(scale - 0.05)) {
			btn.setTextScaleX(scale);
			if(btn.getPaint().measureText(btn.getText().toString()) <= finalWidth) {
				break;
			}
		}
	}
	
	protected void init(String strPackageName, String strViewStubName, String strBtnName, int size) {
		m_strPackageName = strPackageName;
		m_strViewStubName = strViewStubName;
		m_strBtnName = strBtnName;
		m_contentSize = size;
		
		m_aNaviBtns = new Button[size];
		m_aViewStubs = new ViewStub[size];
		m_aViews = new View[size];
		
		for(int i = 0; i < size; ++i) {
			// For example, stub name "content" and i = 2 resolve "content_2" in the given package.
			// A name that does not exist gives id 0 from getIdentifier.
			m_aViewStubs[i] = (ViewStub)findViewById(getResources().getIdentifier(m_strViewStubName + "_" + i, "id", m_strPackageName));
			m_aNaviBtns[i] = (Button)findViewById(getResources().getIdentifier(m_strBtnName + "_" + i, "id", m_strPackageName));
			
			// Buttons are optional per index; missing ones are skipped here and in setNaviBtns.
			if(m_aNaviBtns[i] != null) {
				m_aNaviBtns[i].setTag(i);
				m_aNaviBtns[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemClock.sleep(200);
						
						int num = (Integer)v.getTag();
						onClickNaviBtn(num);
					}
				});
			}
		}
	}
	
	public void openPrevious() {
		// Falls back to content 0 when no earlier content was recorded.
		open(m_previousContentNumber == -1 ? 0 : m_previousContentNumber);
	}
	
	/**
	 * 인자 조건을 설정해서 별도 작업을 수행하는 함수 호출한다.
	 */
	@Override
	public void open() {
		open(m_contentNumber == -1 ? 0 : m_contentNumber, (Bundle)null);
	}
	@Override
	public void open(Bundle bundle) {
		open(m_contentNumber == -1 ? 0 : m_contentNumber, bundle);
	}
	
	/**
	 * 네비버튼을 눌렀을 때 실행되는  콜백 함수
	 * 
	 * @param num 화면에서 선택한 버튼의 인덱스(zero-based)
	 */
	public void onClickNaviBtn(int num) {
		open(num);
	}
	public void open(int selNum) {
		initContent(selNum);
		
		// A view is added to the sub layout only the first time. Later opens reuse it, and
		// setViews only toggles its visibility.
		if((getViews()[selNum]).getParent() == null) {
			getSubLayout().addView(getViews()[selNum]);
		}
		
		setContent(selNum, null);
	}
	public void open(int selNum, Bundle bundle) {
		initContent(selNum);
		
		if((getViews()[selNum]).getParent() == null) {
			getSubLayout().addView(getViews()[selNum]);
		}
		
		setContent(selNum, bundle);
	}
	
	protected void initContent(int selNum) {
		// A ViewStub can be inflated only once, so the inflated view is kept in getViews() and
		// later calls skip this step.
		if(getViews()[selNum] == null && getViewStubs() != null) {
			getViews()[selNum] = getViewStubs()[selNum].inflate();
		}
	}
	protected void setContent(int selNum, Bundle bundle) {
		setNaviBtns(selNum);
		setViews(selNum);
		// The previous index must take the old value before the current one is overwritten.
		// Reopening the same index makes both equal.
		m_previousContentNumber = m_contentNumber;
		m_contentNumber = selNum;
	}
	protected void setNaviBtns(int selNum) {
		for(int i = 0; i < m_contentSize; ++i) {
			if(getNaviBtns()[i] != null) {
				// The selected button is disabled so it cannot be tapped again, and every other
				// button is re-enabled.
				getNaviBtns()[i].setEnabled(i != selNum);
			}
		}
	}
	protected void setViews(int selNum) {
		for(int i = 0; i < m_contentSize; ++i) {
			if(getViews()[i] != null) {
				// GONE rather than INVISIBLE, so hidden views take no space in the frame.
				getViews()[i].setVisibility(i == selNum ? View.VISIBLE : View.GONE);
			}
		}
	}
	protected final Button[] getNaviBtns() {
		return m_aNaviBtns;
	}
	protected final FrameLayout[] getNaviFrames() {
		return m_aNaviFrames;
	}
	protected final ViewStub[] getViewStubs() {
		return m_aViewStubs;
	}
	protected final View[] getViews() {
		return m_aViews;
	}
	protected final int getContentSize() {
		return m_contentSize;
	}
	protected final int getContentNumber() {
		return m_contentNumber == -1 ? 0 : m_contentNumber;
	}
	protected void setContentNumber(int num) {
		m_contentNumber = num;
	}
	protected final int getPreviousContentNumber() {
		return m_previousContentNumber;
	}
}
