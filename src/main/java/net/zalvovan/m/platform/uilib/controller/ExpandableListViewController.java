/*
 * Supplies the ExpandableListView that an ExpandableListViewAdapter drives. The view is either
 * looked up by resource id in the activity's layout, or created in code to fill its parent when
 * only the activity is given, in which case the id stays 0.
 */
package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * 그룹, 자식이 있는 ExpandableListView 를 관리(abstract class)
 */
public abstract class ExpandableListViewController extends SingleViewController {
	private final int m_expandableListViewID;
	private ExpandableListView m_expandableListView = null;
	
	public ExpandableListViewController(Activity activity, int layoutResID, int expandableListViewID) {
		super(activity, layoutResID);
		
		m_expandableListViewID = expandableListViewID;
	}
	public ExpandableListViewController(Activity activity, int expandableListViewID) {
		super(activity);
		
		m_expandableListViewID = expandableListViewID;
	}
	
	public ExpandableListViewController(Activity activity) {
		super(activity);
		
		m_expandableListViewID = 0;
		
		m_expandableListView = new ExpandableListView(activity);
		m_expandableListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	public ExpandableListView getExpandableListView() {
		// The lookup waits for the first call, so the id-only constructor works once the layout is
		// set later. A null result is not cached and is retried on the next call.
		if(m_expandableListView == null) {
			m_expandableListView = (ExpandableListView)getActivity().findViewById(m_expandableListViewID);
		}
		
		return m_expandableListView;
	}
}
