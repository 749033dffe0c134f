package com.ralnomex.chachachacn;

public class UserInfo {
	private static String getQihooId;
	private static String cn;
	private static String serverusertoken;
	private static String usertoken360;
	/**
	 * @return the getQihooId
	 */
	public static String getGetQihooId() {
		return getQihooId;
	}
	/**
	 * @param getQihooId the getQihooId to set
	 */
	public static void setGetQihooId(String getQihooId) {
		UserInfo.getQihooId = getQihooId;
	}
	/**
	 * @return the cn
	 */
	public static String getCn() {
		return cn;
	}
	/**
	 * @param cn the cn to set
	 */
	public static void setCn(String cn) {
		UserInfo.cn = cn;
	}
	/**
	 * @return the serverusertoken
	 */
	public static String getServerusertoken() {
		return serverusertoken;
	}
	/**
	 * @param serverusertoken the serverusertoken to set
	 */
	public static void setServerusertoken(String serverusertoken) {
		UserInfo.serverusertoken = serverusertoken;
	}
	/**
	 * @return the usertoken360
	 */
	public static String getUsertoken360() {
		return usertoken360;
	}
	/**
	 * @param usertoken360 the usertoken360 to set
	 */
	public static void setUsertoken360(String usertoken360) {
		UserInfo.usertoken360 = usertoken360;
	}
	
}
