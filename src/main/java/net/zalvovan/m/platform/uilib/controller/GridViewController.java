package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 그리드뷰 제어 클래스(abstract class)
 */
public abstract class GridViewController extends SingleViewController {
	/**
	 * Resource id of the grid view in the layout; 0 when the grid is built in code.
	 */
	private final int m_gridViewID;
	private GridView m_gridView = null;
	
	/**
	 * @param activity 액티비티
	 * @param layoutResID 레이아웃 id
	 * @param gridViewID gridview widget resource id
	 */
	public GridViewController(Activity activity, int layoutResID, int gridViewID) {
		super(activity, layoutResID);
		
		m_gridViewID = gridViewID;
	}
	/**
	 * @param activity 액티비티
	 * @param gridViewID gridview widget resource id
	 */
	public GridViewController(Activity activity, int gridViewID) {
		super(activity);
		
		m_gridViewID = gridViewID;
	}
	/**
	 * @param activity 액티비티
	 */
	public GridViewController(Activity activity) {
		super(activity);
		
		m_gridViewID = 0;
		
		// The grid built here is not added to any layout; the subclass has to place it.
		m_gridView = new GridView(activity);
		m_gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * @return GridView instance
	 */
	public GridView getGridView() {
		// The lookup is cached after the first success; while it finds nothing, it is retried on
		// each call.
		if(m_gridView == null) {
			m_gridView = (GridView)getActivity().findViewById(m_gridViewID);
		}
		
		return m_gridView;
	}
}
