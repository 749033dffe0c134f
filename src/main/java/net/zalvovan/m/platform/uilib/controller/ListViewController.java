package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 리스트뷰 제어 클래스(abstract class)
 */
public abstract class ListViewController extends SingleViewController {
	/**
	 * Resource id of the list view in the layout; 0 when the list is built in code.
	 */
	protected final int m_listViewID;
	protected ListView m_listView;
	
	/**
	 * Activity 화면 이동한 액티비티
	 * 
	 * @param activity 액티비티
	 * @param layoutResID 액티비티 레이아웃 id
	 * @param listViewID xml layout 에 정의해 놓은 리스트 위젯 id
	 */
	public ListViewController(Activity activity, int layoutResID, int listViewID) {
		super(activity, layoutResID);
		
		m_listViewID = listViewID;
	}
	/**
	 * 레이아웃을 지정하지 않고 리스트 위젯 id 만 지정할 때 사용
	 * 
	 * @param activity 액티비티
	 * @param listViewID 리스트 위젯 id
	 */
	public ListViewController(Activity activity, int listViewID) {
		super(activity);
		
		m_listViewID = listViewID;
	}
	/**
	 * ListView 클래스를 직접 생성할 때 사용
	 * 
	 * @param activity 액티비티
	 */
	public ListViewController(Activity activity) {
		super(activity);
		
		m_listViewID = 0;
		
		// The list built here is not added to any layout; the subclass has to place it.
		m_listView = new ListView(activity);
		m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 리스트 위젯을 반납한다.
	 * 
	 * @return ListView instance
	 */
	protected ListView getListView() {
		// The lookup is cached after the first success; while it finds nothing, it is retried on
		// each call.
		if(m_listView == null) {
			m_listView = (ListView)getActivity().findViewById(m_listViewID);
		}
		
		return m_listView;
	}
	/**
	 * 리스트 위젯을 반납한다.
	 * 
	 * @param view xml layout view instance
	 * @return ListView instance
	 */
	protected ListView getListView(View view) {
		// The lookup searches only inside the given view, and whichever overload finds the list
		// first fixes it for both.
		if(m_listView == null) {
			m_listView = (ListView)view.findViewById(m_listViewID);
		}
		
		return m_listView;
	}
}
