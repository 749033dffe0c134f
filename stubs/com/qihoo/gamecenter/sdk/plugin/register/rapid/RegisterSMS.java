/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The SMS sign-up screen, as far as ProtocolClickListener uses
 * it: the view that shows the user agreement.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

public class RegisterSMS {
	/** Shows a document (its key and HTML). */
	public interface DocumentView {
		void a(String key, String html);
	}

	private final DocumentView view;

	public RegisterSMS(DocumentView view) {
		this.view = view;
	}

	public static DocumentView f(RegisterSMS sms) {
		return sms.view;
	}
}
