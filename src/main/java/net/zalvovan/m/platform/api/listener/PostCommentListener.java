package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.postComment.
 */
public interface PostCommentListener {

	/**
	 * @param result
	 *            코멘트 게시 결과
	 */
	void onPostComment(Result result);

}
