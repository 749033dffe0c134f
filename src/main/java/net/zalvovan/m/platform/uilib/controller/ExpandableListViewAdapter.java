package net.zalvovan.m.platform.uilib.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.uilib.model.Group;

/**
 * ExpandableListView Adapter (abstract class)
 * 그룹, 자식이 있는 리스트를 관리하는 어댑터
 *
 * @param <T> 자식 아이템 데이터 타입
 */
public abstract class ExpandableListViewAdapter<T> extends BaseExpandableListAdapter {
	private final ExpandableListViewController m_controller;
	private ArrayList<Group<T>> m_aGroupData;
	
	public ExpandableListViewAdapter(ExpandableListViewController controller) {
		m_controller = controller;
	}
	public final ArrayList<Group<T>> getGroupData() {
		return m_aGroupData;
	}
	/**
	 * The adapter is attached to the view only when data goes from null to non-null; later
	 * replacements keep the current attachment and send no change notification from here.
	 */
	public void setGroupData(ArrayList<Group<T>> data) {
		boolean bIsNull = (m_aGroupData == null);
		
		m_aGroupData = data;
		
		if(m_aGroupData != null && bIsNull) {
			getExpandableListView().setAdapter(this);
		}
	}
	
	/**
	 * @return ExpandableListViewController instance
	 */
	protected final ExpandableListViewController getController() {
		return m_controller;
	}
	/**
	 * @return ExpandableList View instance
	 */
	protected final ExpandableListView getExpandableListView() {
		return m_controller.getExpandableListView();
	}
	
	/**
	 * 그룹이 리스트 맨 위에 오도록 선택 위치를 이동한다.
	 * 앞쪽의 펼쳐진 그룹의 자식 수를 더해 위치를 계산한다.
	 * @param groupPos 그룹 position.(Zero-based position of the group.)
	 */
	public void setSelectionGroupFromTop(int groupPos) {
		// Counts come from the adapter attached to the view, not from this adapter's own data.
		ExpandableListAdapter adapter = getExpandableListView().getExpandableListAdapter();
		int groupCount = adapter.getGroupCount();
		
		if(groupPos < 0 || groupPos >= groupCount) {
			return;
		}
		
		// The flat list position counts each group row plus the children of every expanded group
		// before it; e.g. group 0 expanded with 3 children and group 1 collapsed put group 2 at 2
		// + 3 = 5.
		int position = groupPos;
		for(int i = 0; i < groupPos; ++i) {
			if(getExpandableListView().isGroupExpanded(i)) {
				position += adapter.getChildrenCount(i);
			}
		}
		
		// An offset of 0 places the group row flush with the top edge.
		getExpandableListView().setSelectionFromTop(position, 0);
	}
	/**
	 * 그룹 펼치기(expand)
	 * @param groupPos 그룹 position
	 */
	public void expandGroup(int groupPos) {
		if(groupPos < 0 || groupPos >= getExpandableListView().getExpandableListAdapter().getGroupCount())
			return;
		
		getExpandableListView().expandGroup(groupPos);
	}
	/**
	 * 그룹 접기(collapse)
	 * @param groupPos 그룹 position
	 */
	public void collapseGroup(int groupPos) {
		if(groupPos < 0 || groupPos >= getExpandableListView().getExpandableListAdapter().getGroupCount())
			return;
		
		getExpandableListView().collapseGroup(groupPos);
	}
	/**
	 * 모든 그룹 펼치기(expand)
	 */
	public void expandAllGroups() {
		// The count is read once, so the loop covers the groups that exist when the call starts.
		int size = getExpandableListView().getExpandableListAdapter().getGroupCount();
		
		for(int i = 0; i < size; ++i) {
			getExpandableListView().expandGroup(i);
		}
	}
	/**
	 * 모든 그룹 접기(collapse)
	 */
	public void collapseAllGroups() {
		int size = getExpandableListView().getExpandableListAdapter().getGroupCount();
		
		for(int i = 0; i < size; ++i) {
			getExpandableListView().collapseGroup(i);
		}
	}
	/**
	 * 그룹의 펼쳐짐 상태를 조회한다.
	 * @param groupPos 그룹 position
	 * @return true 면 펼쳐진 상태이다.
	 */
	public boolean isExpanded(int groupPos) {
		return groupPos < 0 || groupPos > getExpandableListView().getExpandableListAdapter().getGroupCount() ?
				false : getExpandableListView().isGroupExpanded(groupPos);
	}
	
	@Override
	public int getGroupCount() {
		// This is only reached after setGroupData has attached the adapter, which happens only
		// with non-null data.
		return m_aGroupData.size();
	}
	@Override
	public int getChildrenCount(int groupPos) {
		List<T> list = m_aGroupData.get(groupPos).getChildren();
		// A group with a null child list counts as having no children.
		return list == null ? 0 : list.size();
	}
	@Override
	public Group<T> getGroup(int groupPos) {
		return m_aGroupData.get(groupPos);
	}
	@Override
	public T getChild(int groupPos, int childPos) {
		List<T> list = m_aGroupData.get(groupPos).getChildren();
		return list == null ? null : list.get(childPos);
	}
	@Override
	public long getGroupId(int groupPos) {
		// Ids pack the group into steps of 10000 and add the child index, e.g. group 3, child 7
		// gives 30007. Child positions must stay below 10000, or ids overlap the next group.
		return (long) groupPos * 10000L;
	}
	@Override
	public long getChildId(int groupPos, int childPos) {
		return getGroupId(groupPos) + childPos;
	}
	/**
	 * 그룹 position 을 조회한다.
	 * @param id 위치 id
	 * @return 그룹 position
	 */
	public int getGroupFromId(long id) {
		// Inverse of getGroupId: 30007 / 10000 gives group 3.
		return (int) (id / 10000L);
	}
	/**
	 * 자식 position 을 조회한다.
	 * @param id 위치 id
	 * @return 자식 position
	 */
	public int getChildFromId(long id) {
		// Inverse of getChildId: 30007 % 10000 gives child 7; a group id gives 0.
		return (int) (id % 10000L);
	}
	@Override
	public boolean hasStableIds() {
		// Ids depend only on position, so they stay stable only while groups and children keep
		// their order.
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}
	
	protected abstract View initGroupViewItem(int groupPos, ViewGroup group);
	protected abstract View initChildViewItem(int groupPos, int childPos, ViewGroup group);
	
	protected abstract void setGroupViewItem(int groupPos, View convertView, ViewGroup group);
	protected abstract void setChildViewItem(int groupPos, int childPos, View convertView, ViewGroup group);

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup group) {
		// A null convertView means no recycled row is available; a new one is built once, and
		// every row is then filled with setGroupViewItem.
		if(convertView == null) {
			convertView = initGroupViewItem(groupPos, group);
		}
		
		setGroupViewItem(groupPos, convertView, group);
		
		return convertView;
	}
	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup group) {
		if(convertView == null) {
			convertView = initChildViewItem(groupPos, childPos, group);
		}
		
		setChildViewItem(groupPos, childPos, convertView, group);
		
		return convertView;
	}
}
