/*
 * Static bridge that forwards SDK results and lifecycle events from Java to Unity scripts through
 * UnityPlayer.UnitySendMessage(object, method, message). Account, social and purchase results go
 * to the Unity object "ZalvovanS", and resume, background and restart events go to
 * "OSPlatformBehaviour". The method-name string in each call must match a method on that Unity
 * object exactly. Several differ from their Java names, for example FailInitialize sends
 * "FailedInitialize" and SucceedPurchase sends "SuccessPurchase", so renaming either side breaks
 * delivery.
 */
package com.ralnomex.chachachacn;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherToClient {
	/**
	 * Reset to null by SuccessInitialize.
	 */
	static String Str_AppFriend = null;
	static String Str_NoneAppFriend = null;
	
	public DispatcherToClient(){
		
	}
	 
	public static void AlreadyLogin(String resultMg)
	{
		// Targets the Unity method spelled "AreadyLogin".
		UnityPlayer.UnitySendMessage("ZalvovanS", "AreadyLogin", resultMg);
	}

	public static void DoLogin(String resultMg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "DoLogin", resultMg);
	}

	public static void FailInitialize(String errMsg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailedInitialize", errMsg);
	}

	/**
	 * Sends nothing to Unity; it only resets the two friend-list strings to null.
	 */
	public static void SuccessInitialize(){
		Str_AppFriend = null;
		Str_NoneAppFriend = null;
	}

	public static void SucceedLogin(String resultMg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "SucceedLogin", resultMg);
	}

	public static void FailLogin(String errMsg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailedLogin", errMsg);
	}
	
	public static void SucceedLogOut(String resultMg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "SucceedLogout", resultMg);
	}

	public static void FailLogOut(String errMsg)
	{
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailedLogout", errMsg);
	}
	
	public static void CompleteRecvLocalUser(String result){
		try {
			// Example: {"id":"7"} becomes {"id":"7","cn":...} carrying UserInfo's cn, and org.json
			// removes the key when cn is null. Input that is not JSON is only printed, so Unity
			// receives neither a success nor a failure.
			JSONObject resultObject = new JSONObject(result);
			resultObject.put("cn", UserInfo.getCn());
			UnityPlayer.UnitySendMessage("ZalvovanS", "SucceedGetUserInfo", resultObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	public static void FailRecvLocalUser(String errMsg){
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailedGetUserInfo", errMsg);
	}
	

	public static void SuccessAppFriendList(String result){
		UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessAppFriendList",result);	
    }
    

	public static void FailAppFriendList(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailAppFriendList",errMsg);	
    }
    

	public static void SuccessNoneAppFriendList(String result)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessNoneAppFriendList",result);	
    }
    

	public static void FailNoneAppFriendList(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailNoneAppFriendList",errMsg);	
    }
    

	public static void SuccessSendMessage(String resultMg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessSendMessage",resultMg);	
    }
    

	public static void FailSendMessage(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailSendMessage",errMsg);	
    }
    

	public static void SuccessUnregister(String resultMg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessUnregister",resultMg);	
    }
    

	public static void FailUnregister(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailUnregister",errMsg);	
    }
    

	public static void SuccessInviteFriend(String result)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessInviteFriend",result);	
    }
    

	public static void FailInviteFriend(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailInviteFriend",errMsg);	
    }
    

	public static void SuccessInitializedIAP(String resultMg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessInitializedIAP",resultMg);	
    }
    

	public static void FailInitializedIAP(String errMsg)
    {
    	UnityPlayer.UnitySendMessage("ZalvovanS", "FailInitializedIAP",errMsg);	
    }
    

	public static void SucceedPurchase(String resultMg){
		UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessPurchase",resultMg);	
    }
    

	public static void FailPurchase(String errMsg){
		// Logs through Unity before it sends the failure.
		Log("FailPurchase !!!");
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailPurchase",errMsg);	
    }
	

	public static void SucceedSendPresent(String resultMg){ 
		// Reported to Unity as "SuccessPurchaseSendPresent"; the failure path below uses
		// "FailPurchaseSendPresent".
		UnityPlayer.UnitySendMessage("ZalvovanS", "SuccessPurchaseSendPresent",resultMg);	
	}
	

	public static void FailSendPresent(String result){
		UnityPlayer.UnitySendMessage("ZalvovanS", "FailPurchaseSendPresent",result);	
	}

	public static void Resume(){
		Log ("Plugins Request OnResum");
		// Lifecycle events carry an empty message, so the method call itself is the signal.
		UnityPlayer.UnitySendMessage("OSPlatformBehaviour", "OnResum",""); 
	}
	
	public static void BackGround(){
		Log ("Plugins Request OnBackGround");	
		UnityPlayer.UnitySendMessage("OSPlatformBehaviour", "OnBackground",""); 
	}
	
	public static void RestartGame(String message){
		UnityPlayer.UnitySendMessage("OSPlatformBehaviour", "OnRequestRestart",message); 
	}
	
	public static void GetAppVersion(String result){
		UnityPlayer.UnitySendMessage("OSPlatformBehaviour", "","");
	}
	
	public static void Log(String message)
	{
		// Log lines go to the Unity "UnityLog" method rather than to logcat.
		UnityPlayer.UnitySendMessage("ZalvovanS", "UnityLog",message);
	}
}
