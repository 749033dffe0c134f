package net.zalvovan.m.platform.uilib.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

/**
 * GridView Adapter (abstract class)
 *
 * @param <T> 그리드 아이템 데이터 타입
 */
public abstract class GridViewAdapter<T> extends BaseAdapter {
	private final GridViewController m_controller;
	private List<T> m_aData;
	
	public GridViewAdapter(GridViewController controller) {
		m_controller = controller;
	}
	
	/**
	 * @return GridViewController instance
	 */
	protected GridViewController getController() {
		return m_controller;
	}
	/**
	 * @return GridView instance
	 */
	protected GridView getGridView() {
		return m_controller.getGridView();
	}
	/**
	 * @return 그리드 데이터
	 */
	public List<T> getData() {
		return m_aData;
	}
	/**
	 * 그리드뷰에 데이터를 넣는다.
	 * @param data 그리드 아이템 데이터 항목
	 */
	public void setData(List<T> data) {
		boolean bIsNull = (m_aData == null);
		
		m_aData = data;
		
		//어댑터가 최초 생성되었다면 그리드에 어탭터 정보를 넣어야 한다.
		if(m_aData != null && bIsNull) {
			// Only the first non-null assignment attaches this adapter; every other call,
			// including one with null, sets the grid's adapter to null.
			getGridView().setAdapter(this);
		} else {
			getGridView().setAdapter(null);
		}
	}
	
	@Override
	public int getCount() {
		// With null data the grid shows no items.
		return m_aData == null ? 0 : m_aData.size();
	}
	@Override
	public T getItem(int position) {
		return m_aData == null ? null : m_aData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Item ids are plain positions, so they change when items are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are created only when no recycled view is passed in; setViewItem fills every view,
		// new or reused.
		if(convertView == null) {
			convertView = initViewItem(position, parent);
		}
		
		setViewItem(position, convertView, parent);
		
		return convertView;
	}
	
	protected abstract View initViewItem(int position, ViewGroup parent);
	protected abstract void setViewItem(int position, View convertView, ViewGroup parent);
}
