package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * 버디에게 메시지를 보내기 위해 필요한 리스너 클래스.
 * 
 * 
 */
public interface SendTalkListener {

	/**
	 * Called when a talk sent through sendTalk completes.
	 */
	void onSendTalk(Result result);

}
