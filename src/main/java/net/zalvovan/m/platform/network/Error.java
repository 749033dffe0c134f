/*
 * Holds numeric error codes and one last-error value, and maps server error strings to codes.
 * setLastError and getLastError both go through get(), which lazily creates a single instance
 * under a lock and then caches its reference per thread. getDukeCustomError scans the private enum
 * for an exact message match.
 */
package net.zalvovan.m.platform.network;

public class Error {
	/**
	 * MP_ codes sit in 0x1xxx and are grouped by their second hex digit: 0x11 system and data
	 * format, 0x12 state, 0x13 parameters, 0x14 token, 0x15 HTTP. Success is zero.
	 */
	public static final int MP_ERROR_SUCCESS = 0x0000;
	public static final int MP_ERROR_SYSTEM = 0x1101;
	public static final int MP_ERROR_JSON_DATA_FORMAT = 0x1102;
	public static final int MP_ERROR_XML_DATA_FORMAT = 0x1103;
	public static final int MP_ERROR_INVALID_STATE = 0x1201;
	public static final int MP_ERROR_NOT_INIT = 0x1202;
	public static final int MP_ERROR_NOT_SIGN_IN = 0x1203;
	public static final int MP_ERROR_NULL_PARAM = 0x1301;
	public static final int MP_ERROR_INVALID_PARAM = 0x1302;
	public static final int MP_ERROR_NOT_PERSISTENT_TOKEN = 0x1401;
	public static final int MP_ERROR_HTTP_ERROR = 0x1501;
	
	/**
	 * Returned by getDukeCustomError when no listed message matches, and also when the message is
	 * null.
	 */
	public static final int DUKE_ERROR_UNKNOWN = 0x2001;
	
	/**
	 * Each DUKE_ code below is paired with a server message string in DukeCustomError, so changing
	 * a value here changes what getDukeCustomError returns.
	 */
	public static final int DUKE_ERROR_BUDDY_ALREADY_EXIST = 0x2101;
	public static final int DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER = 0x2102;
	public static final int DUKE_ERROR_BUDDY_SELF_ID = 0x2103;
	
	public static final int DUKE_ERROR_TALK_SENDER_EQUALS_RECEIVER = 0x2201;
	public static final int DUKE_ERROR_TALK_NOT_EXIST_ACCOUNT = 0x2202;
	
	public static final int DUKE_ERROR_COMMENT_ALREADY_DELETED = 0x2301;
	public static final int DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR = 0x2302;
	
	public static final int DUKE_ERROR_GAME_NOT_EXIST_GAMECODE = 0x2401;
	
	public static final int DUKE_ERROR_PROFILE_NICKNAME_CONFLICT = 0x2501;
	public static final int DUKE_ERROR_PROFILE_NO_USER = 0x2502;
	public static final int DUKE_ERROR_PROFILE_NICKNAME_BLANK = 0x2503;
	public static final int DUKE_ERROR_PROFILE_NICKNAME_VALIDATION = 0x2504;
	public static final int DUKE_ERROR_PROFILE_USER_SERVER_ERROR = 0x2505;
	public static final int DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER = 0x2506;
	
	/**
	 * Caches only the reference. Because get() always hands out theInstance, every thread reads
	 * and writes the same lastError.
	 */
	private static final ThreadLocal<Error> perThreadInstance = new ThreadLocal<Error>();
	/**
	 * Guards the lazy creation so that two threads calling get() for the first time cannot create
	 * two instances.
	 */
	private static final Object lock = new Object();
	private static Error theInstance = null;
	
	
	private int lastError = 0;
	
	private Error() {
		this.lastError = 0;
	}
	
	/**
	 * A thread's first call takes the lock, creates theInstance if it is still null, and stores it
	 * in that thread's slot. Later calls on the same thread skip the lock.
	 */
	private static Error get() {		
		Error instance = perThreadInstance.get();
	    if (instance == null) {
	        synchronized (lock) {
		        if(theInstance == null) {
		        	theInstance = new Error();
		        }
		        instance = theInstance;
	        }
	        perThreadInstance.set(instance);
	    }
	    return instance;
	}
	
	/**
	 * Overwrites the one shared value, so a later call from any thread replaces it.
	 */
	public static void setLastError(int err) {
		get().lastError = err;
	}
	
	public static int getLastError()
	{
		return get().lastError;
	}
	
	/**
	 * Compares from the enum side, so a null errorMsg matches nothing and yields
	 * DUKE_ERROR_UNKNOWN. For example, "BUDDY_0002" gives 0x2102, while "buddy_0002" gives 0x2001
	 * because matching is case-sensitive.
	 */
	public static int getDukeCustomError(String errorMsg) {
		for (DukeCustomError error : DukeCustomError.values()) {
			String dukeErrorMsg = error.getErrorMsg();
			if (dukeErrorMsg.equals(errorMsg))
				return error.getErrorCode();
		}
		return DUKE_ERROR_UNKNOWN;
	}
	
	/**
	 * Ties each DUKE_ code to the exact server string it is matched against. Its getters are
	 * private, so only Error reads them.
	 */
	private enum DukeCustomError {
		BUDDY_ALREADY_EXIST(DUKE_ERROR_BUDDY_ALREADY_EXIST, "BUDDY_0001"),
		BUDDY_LIMIT_BUDDY_COUNT_OVER(DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER, "BUDDY_0002"),
		BUDDY_SELF_ID(DUKE_ERROR_BUDDY_SELF_ID, "BUDDY_0003"),
		
		TALK_SENDER_EQUALS_RECEIVER(DUKE_ERROR_TALK_SENDER_EQUALS_RECEIVER, "TALK_0001"),
		TALK_NOT_EXIST_ACCOUNT(DUKE_ERROR_TALK_NOT_EXIST_ACCOUNT, "TALK_0002"),
		
		COMMENT_ALREADY_DELETED(DUKE_ERROR_COMMENT_ALREADY_DELETED, "COMMNET_0001"),
		COMMENT_NOT_MATCH_AUTHOR(DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR, "COMMNET_0002"),
		
		GAME_NOT_EXIST_GAMECODE(DUKE_ERROR_GAME_NOT_EXIST_GAMECODE, "GAME_0001"),
		
		PROFILE_NICKNAME_CONFLICT(DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, "PROFILE_0001"),
		PROFILE_NO_USER(DUKE_ERROR_PROFILE_NO_USER, "PROFILE_0002"),
		PROFILE_NICKNAME_BLANK(DUKE_ERROR_PROFILE_NICKNAME_BLANK, "PROFILE_0003"),
		PROFILE_NICKNAME_VALIDATION(DUKE_ERROR_PROFILE_NICKNAME_VALIDATION, "PROFILE_0004"),
		PROFILE_USER_SERVER_ERROR(DUKE_ERROR_PROFILE_USER_SERVER_ERROR, "PROFILE_0005"),
		PROFILE_NICKNAME_SIZE_OVER(DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER, "PROFILE_0006");
		
		
		private final int errorCode;
		private final String errorMsg;

		DukeCustomError(int errorCode, String errorMsg) {
		    this.errorCode = errorCode;
		    this.errorMsg = errorMsg;
		}

		private int getErrorCode() {
		    return this.errorCode;
		}

		private String getErrorMsg() {
		    return this.errorMsg;
		}
	}
	
}
