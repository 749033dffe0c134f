package com.ralnomex.chachachacn;

public class UserInfo {
	private static String qihooId;
	private static String cn;
	private static String serverusertoken;
	private static String usertoken360;
	/**
	 * @return the qihooId
	 */
	public static String getQihooId() {
		return qihooId;
	}
	/**
	 * @param qihooId the qihooId to set
	 */
	public static void setQihooId(String qihooId) {
		UserInfo.qihooId = qihooId;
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
