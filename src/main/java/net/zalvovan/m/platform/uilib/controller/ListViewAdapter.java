package net.zalvovan.m.platform.uilib.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView Adapter (abstract class)
 *
 * @param <T> 리스트 아이템 데이터 타입
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
	private final ListViewController m_controller;
	private List<T> m_aData;//리스트 아이템의 데이터
	
	public ListViewAdapter(ListViewController controller) {
		m_controller = controller;
	}
	
	/**
	 * @return ListViewController instance
	 */
	protected final ListViewController getController() {
		return m_controller;
	}
	/**
	 * @return ListView instance
	 */
	protected final ListView getListView() {
		return m_controller.getListView();
	}
	/**
	 * @return 모든 아이템의 데이터
	 */
	public final List<T> getData() {
		return m_aData;
	}
	/**
	 * 리스트 아이템에 데이터를 삽입한다.
	 * @param data 아이템데이터 항목
	 */
	public void setData(List<T> data) {
		boolean bIsNull = (m_aData == null);
		
		m_aData = data;
		
		if(m_aData != null && bIsNull) {
			//어댑터가 최초로 생성된 것이기 때문에, 리스트뷰에 생성된 어댑터를 지정한다.
			getListView().setAdapter(this);
		} else {
			//데이터가 없거나 이미 데이터가 설정되어 있던 경우, 리스트뷰의 어댑터를 해제한다.
			getListView().setAdapter(null);
		}
	}

	@Override
	public int getCount() {
		// With null data the list shows no rows.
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
	/**
	 * This method is final so every row goes through initViewItem once and then setViewItem on
	 * each bind.
	 */
	@Override
	public final View getView(int position, View recycleView, ViewGroup parent) {
		if(recycleView == null) {
			recycleView = initViewItem(position, parent);
		}
		
		setViewItem(position, recycleView, parent);
		
		return recycleView;
	}
	
	protected abstract View initViewItem(int position, ViewGroup parent);
	protected abstract void setViewItem(int position, View view, ViewGroup parent);
}
