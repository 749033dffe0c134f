/*
 * Listener that receives a Result once an id modification finishes.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyIdListener {
	public void onModified(Result result);
}
