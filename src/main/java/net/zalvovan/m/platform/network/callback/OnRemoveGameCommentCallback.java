package net.zalvovan.m.platform.network.callback;

/**
 * commentId comes back with the result; Error defines COMMENT_ALREADY_DELETED (0x2301).
 */
public interface OnRemoveGameCommentCallback {
	
	/**
	 * 코멘트를 삭제하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param commentId 삭제할 Comment ID
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, long commentId, boolean success);
}
