/*
 * Holds a named group whose children list of type T stays null until it is passed in or set, plus
 * a free tag object and a string argument that callers can attach.
 */
package net.zalvovan.m.platform.uilib.model;

import java.util.List;

public class Group<T> {
	
	private String m_strGroupName;
	private List<T> m_aChildren;
	private Object m_tag = null;
	private String argStr = null;
	
	/**
	 * With this constructor getChildren returns null until setChildren is called, so callers must
	 * handle a null list.
	 */
	public Group(String strGroupName) {
		this.m_strGroupName = strGroupName;
		this.m_aChildren = null;
	}
	
	public Group(String strGroupName, List<T> children) {
		this.m_strGroupName = strGroupName;
		this.m_aChildren = children;
	}
	
	public void setTag(Object objTag) {
		this.m_tag = objTag;
	}
	
	public Object getTag() {
		return this.m_tag;
	}
	
	public void setArg(String str) {
		this.argStr = str;
	}
	
	public String getArg() {
		return this.argStr;
	}
	
	public String getName() {
		return this.m_strGroupName;
	}
	
	public void setChildren(List<T> children) {
		this.m_aChildren = children;
	}
	
	public List<T> getChildren() {
		return this.m_aChildren;
	}
	
}
