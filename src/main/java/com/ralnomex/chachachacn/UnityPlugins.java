/*
 * Connects a Unity game to a mobile platform SDK and an in-app billing library on Android.
 * Unity-facing public methods post SDK calls onto the activity's main layout, and listener classes
 * turn the asynchronous replies into DispatcherToClient callbacks. One static activity reference,
 * set by the constructor, is shared by every handler, so an instance must be built before any
 * other call. InitializeZalvovanS starts the chain: on success it loads the banner and tries a
 * persisted sign-in. Sign-in fills UserInfo with tokens that the purchase requests later read.
 * Purchases run through _Purchase and then consumeItems, whose handlers report using the static
 * itemID and rcvAcountSeq.
 */
package com.ralnomex.chachachacn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlugins
{	
	/****************************************************************************************************************/
	/* about Zalvovan S SDK plugins													              				*/
	/* include Initialize, Login, GetProfile, GetAppfriendlist														*/
	/* 																												*/
//
//			Plugins						|					DispatcherToClient						//
//																									//
//	1. PersistedSignIn					|	(1) AlreadyLogin, (2) DoLogin						//	
//	2. Login							|	(1) SucceedLogin, (2) FailLogin						//
//	3. LocalUser						|	(1) CompleteRecvLocalUser, (2) FailRecvLocalUser	//
//	4. AppFriendList					|	(1) SuccessAppFriendList, (2) FailAppFriendList		//
//	5. NoneAppFriendList				|	(1) SuccessNoneAppFriendList, (2) FailNoneAppFriendList	//
//	6. InviteFriend						|	(1) SuccessInviteFriend, (2) FailInviteFriend		//
//	7. SendMessage						|	(1) SuccessSendMessage, (2) FailSendMessage			//
//																									//
/****************************************************************************************************************/
	private static final String tag = "Unity3D_Plugin";
	/**
	 * All three log helpers tag output with the same tag, so every plugin message can be filtered
	 * together in logcat.
	 */
	public static void Log(String msg) {android.util.Log.d(tag, msg);}
	public static void LogWarning(String msg) {android.util.Log.w(tag, msg);}
	public static void LogError(String msg) {android.util.Log.e(tag, msg);}	


	/****************************************************************************************************************/
	/* current activity and layout																					*/
	static Activity mActivity;
	/**
	 * Looks up the view id named "custom_main" at runtime and returns that RelativeLayout. Most
	 * public methods post their work through the returned view without a null check, so the
	 * current activity's content must contain it.
	 */
	public RelativeLayout GetCurrentLayout()
	{
		int custom_main_id = mActivity.getResources().getIdentifier("custom_main", "id", mActivity.getPackageName());		
		RelativeLayout layout = (RelativeLayout)mActivity.findViewById(custom_main_id);		
		return layout;
	}

	/****************************************************************************************************************/
	/* unique ID																									*/	
	private final String deviceUniqueIdentifier;
	/**
	 * Builds a 128-bit id from three device strings. The most significant half is the ANDROID_ID
	 * hash, sign-extended from int. The least significant half is the device id hash shifted into
	 * the upper 32 bits, OR-ed with the SIM serial hash. Because that serial hash is an int, a
	 * negative value is sign-extended and sets all upper 32 bits. Example: device hash 1 and
	 * serial hash 5 give 0x0000000100000005.
	 */
	private UUID createUUID() 
	{	// obtain id and serial number	    
	    TelephonyManager tm = (TelephonyManager) mActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	    if(tm == null){UnityPlugins.Log("not available tm value!");};
	    // Prefixing "" turns a null return into the text "null", so the hashCode calls below never
	    // see a null reference.
	    String tmDevice = "" + tm.getDeviceId();
	    String tmSerial = "" + tm.getSimSerialNumber();	    
	    String androidId = "" + android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);	    
	    // use value to make UUID
	    return new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	}

	/****************************************************************************************************************/
	/****************************************************************************************************************/
	/* zalvovan S Initialize																						*/	

	public UnityPlugins(Activity currentActivity)
	{
		// mActivity is static, so constructing another instance switches the activity that every
		// static handler and runnable uses.
		UnityPlugins.Log("Constructor called with currentActivity = " + currentActivity);
		mActivity = currentActivity;

		// createUUID reads mActivity, so it must run after the assignment above; the id is
		// computed once and getUUID returns this same string afterwards.
		deviceUniqueIdentifier = createUUID().toString();
		// Stores the numeric resource id of the named string, not the string's text; InitializeIAP
		// later sends this number as decimal text.
		appid = mActivity.getResources().getIdentifier("qihoo_sdk_appid","string", mActivity.getPackageName());

		productid = "test.360";
		amount_ = 400;
	}

	/**
	 * Posting through the layout runs the SDK setup on the UI thread once the layout can process
	 * messages. On success the order is initComplete, loadBanner, SuccessInitialize,
	 * PersistedSignIn. A failed result or any exception thrown while setting up sends RestartGame
	 * instead.
	 */
	public void InitializeZalvovanS()
	{   
		UnityPlugins.Log("UnityPlugins.java InitializeZalvovanS()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {				
				try {					
					// Resolves the XML resource named "configuration"; if no such resource exists,
					// getIdentifier returns 0 and that 0 is passed to initialize.
					final int configurationId = mActivity.getResources().getIdentifier("configuration","xml", mActivity.getPackageName());
					UnityPlugins.Log("configurationId =" + configurationId);

					MobilePlatform.initialize(mActivity, configurationId, new InitializeListener() {
						@Override
						public void onInitialized(final Result result) 
						{	
							UnityPlugins.Log("onInitialized run");
							// Whatever thread the SDK calls back on, the banner creation and
							// client callbacks are moved to the UI thread.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									if (result.isSuccess())
									{		
										UnityPlugins.initComplete();
										loadBanner();										
										DispatcherToClient.SuccessInitialize();
										// The silent sign-in is started only after
										// SuccessInitialize has been sent, so the client learns of
										// initialization before AlreadyLogin or DoLogin arrives.
										PersistedSignIn();
									}
									else{
										UnityPlugins.Log("MobilePlatform.initializ fail");
										DispatcherToClient.RestartGame("Plugin InitializeZalvovanS Fail");
									}
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					DispatcherToClient.RestartGame("Plugin Initialize Fail");
				}
			}
		});
	}
/****************************************************************************************************************/
	protected static void initComplete(){}
	/**
	 * Shows a modal dialog with a single button. Tapping it dismisses the dialog, destroys the
	 * platform session, sends the user to the home screen and then kills this process. If
	 * cancelable is true, the back key closes the dialog without any of these steps, and the game
	 * keeps running.
	 */
	protected static void closeGame(String title, String message, final boolean cancelable){
		final Activity activity = mActivity;

		Dialog dialog = new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(cancelable)
			.setPositiveButton("?\ufffd\uc778", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss(); 
					 MobilePlatform.destroy(activity);	 
					 
					 // The home intent is started before killProcess so the launcher is already
					 // coming up when the process ends.
					 Intent intent = new Intent();
					 intent.setAction("android.intent.action.MAIN");
					 intent.addCategory("android.intent.category.HOME");
					 mActivity.startActivity(intent);
					 android.os.Process.killProcess(android.os.Process.myPid()); //myPid() - return the identifier of this procss
				}
			 })
			.create();
	 
			dialog.show();
	}
	/****************************************************************************************************************/
	/****************************************************************************************************************/
	/* Zalvovan SendGameScore																						*/
	public void SendGameScore(long score)
	{
		// Sends the score as decimal text under "score" on the fixed channel code. The reply is
		// only logged, and a thrown ZalvovanException is printed and swallowed, so the caller
		// never hears of a failure.
		MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.UPLOAD_SCORE;
		Bundle data = new Bundle();
		String str_score = Long.toString(score);
		data.putString("score", str_score);
		String msg = "SendGameScore in =" + str_score;
		Log(msg);
		
		try {
			String mCn = "360";
			MobilePlatform.execute(mActivity, mCn, type, data, new ExecuteListener(){
				@Override
				public void onCompleted(final JSONObject result)
				{
					UnityPlugins.Log("SendGameScore result = "+result);
				}});
		} catch (ZalvovanException e) {
			e.printStackTrace();
		}
	}

/****************************************************************************************************************/
	/****************************************************************************************************************/

	// 01. Initilizing
	/*  ACCESS Listener MANAGER  */
	static class AccessResponseHandler implements AccessListener{
		/**
		 * Empty access handler; whatever result arrives is ignored.
		 */
		@Override
		public void onAccess(Result result)
		{
		}
	};
	/*  LOGIN MANAGER  */
	SignInListener persistedSignInListener = new PersistedSignInHandler();
	/**
	 * Each request type keeps one listener instance for the object's lifetime, and repeated calls
	 * reuse it.
	 */
	SignInListener loginListener = new LoginHandler();

	/*  Profiler MANAGER  */
	ExecuteListener getProfileListener = new GetProfileResponseHandler();
	ExecuteListener appFriendsListListener = new AppFriendListHandler();
	ExecuteListener noneAppFriendListListener = new NonAppFriendListHandler();
	ExecuteListener inviteFriendListener = new InviteFriendResponseHandler();
	/**
	 * Held as its concrete type rather than ExecuteListener because _SendMessage writes its
	 * messageType field before every request.
	 */
	SendMessageResponseHandler sendMessageListener = new SendMessageResponseHandler();
	ExecuteListener acceptFriendListener = new AcceptFriendResponseHandler();
	AccessListener accessListener = new AccessResponseHandler();

	/*	Persisted login status: a stored server token means the user is already signed in	*/			
	static class PersistedSignInHandler implements SignInListener{		
		/**
		 * Handles the silent sign-in. On success with server data, it copies the tokens and ids
		 * into UserInfo, marks isSignIn and myCn, sends AlreadyLogin and runs loginComplete. A
		 * failed result with response 77825 asks the client to log in, and any other failure sends
		 * FailInitialize. Success with null serverData sends nothing to the client.
		 */
		@Override
		public void onSignIn(final Result result, final String cn, final JSONObject serverData, final JSONObject channelData) {
			// Runs on the UI thread whichever thread delivered the sign-in result.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					if (result.isSuccess() == true) 
					{						
						if (serverData != null) 
							{
								try
								{	
									// getString throws JSONException when a key is absent; the
									// catch below reports that as FailInitialize with the
									// exception text appended.
									String userToken = serverData.getString("userToken");
									String Token360 = channelData.getString("accessToken");
									UnityPlugins.Log("PersistSign cn =" + cn);
									UserInfo.setServerusertoken(userToken);
									UserInfo.setUsertoken360(Token360);
									UserInfo.setQihooId(channelData.getString("userId"));
									UserInfo.setCn(cn);			
									// The DoLogin branch runs only if UserInfo hands back null
									// right after the token was stored.
									if(UserInfo.getServerusertoken() != null)
									{
										isSignIn = true;
										myCn = cn;
										DispatcherToClient.AlreadyLogin("");
										loginComplete();
									}
									else
										DispatcherToClient.DoLogin("");									
								}
								catch(JSONException e){	DispatcherToClient.FailInitialize("Initialize LoginResponse Exeception" + e.getMessage()); e.printStackTrace();}
							}
						}
						else
						{
							// The client is asked to run its own interactive login rather than
							// being sent a failure.
							if(77825 == result.getResponse())	// INVALID_TOKEN
							{ 
								DispatcherToClient.DoLogin("");
								UnityPlugins.Log("UnityPlugins.java persislogins  INVALID_TOKEN fail!!!");
							}
							else
							{
								if(69635 == result.getResponse())	// USER_CANCLED
									UnityPlugins.Log("UnityPlugins.java USER_CANCLED!!!");
								else
									UnityPlugins.Log("UnityPlugins.java Persislogins etc fail!!!");
								
								// The numeric response code itself becomes the message; for
								// example, response 69635 is sent as the text "69635".
								String ErrMsg = String.valueOf(result.getResponse());
								DispatcherToClient.FailInitialize(ErrMsg);
								UnityPlugins.Log("UnityPlugins.java persislogins fail!!!");
							}								
						}							
					}					
				});
		}

		/**
		 * Requests platform access with a no-op listener, then calls AcceptFriend on the static
		 * plugins reference held by CustomUnityPlayerActivity. That reference must already point
		 * to a live instance; an exception from access is printed and does not stop AcceptFriend.
		 */
		private void loginComplete(){	
				try{	
					MobilePlatform.access(mActivity, new AccessListener() {
						@Override
						public void onAccess(Result result) { }});
				}catch(ZalvovanException e){e.printStackTrace();}
				CustomUnityPlayerActivity.plugins.AcceptFriend();					
		}				
	};
/**************************************************************************************************************/
/* 02. Login & Logout Start													                						  */
/**************************************************************************************************************/

	public void PersistedSignIn(){
		// Uses persistedSignInListener rather than loginListener, so the reply goes to
		// AlreadyLogin, DoLogin or FailInitialize instead of the login callbacks. An exception
		// thrown by signIn is only printed.
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				try {
					MobilePlatform.signIn(mActivity,persistedSignInListener);
				} 
				catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}

/**************************************************************************************************************/
/* 02.1 Login																									*/
/**************************************************************************************************************/

	public void Login(){	
		// Interactive sign-in; the result goes to LoginHandler. An exception thrown by signIn is
		// only printed, and the client gets no callback.
		UnityPlugins.Log("UnityPlugins.java LogIn()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				try {
					MobilePlatform.signIn(mActivity,loginListener);
				} 
				catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}
	
	/**
	 * Channel code from the last successful persisted sign-in; it is set only by
	 * PersistedSignInHandler.
	 */
	static String myCn;

	static class LoginHandler implements SignInListener{			
		/**
		 * Parses the reply the same way as PersistedSignInHandler but does not set isSignIn or
		 * myCn. It runs loginComplete before sending SucceedLogin with the server token. Every
		 * failure path sends FailLogin, except success with null serverData, which sends nothing.
		 */
		@Override
		public void onSignIn(final Result result, final String cn, final JSONObject serverData, final JSONObject channelData) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					if (result.isSuccess() == true) 
					{						
						if (serverData != null) 
							{
								try
								{								
									String userToken = serverData.getString("userToken");
									String Token360 = channelData.getString("accessToken");
									// The nested class is static, so this unqualified Log resolves
									// to UnityPlugins.Log.
									Log("PersistSign cn =" + cn);
									UserInfo.setServerusertoken(userToken);
									UserInfo.setUsertoken360(Token360);			
									UserInfo.setQihooId(channelData.getString("userId"));
									UserInfo.setCn(cn);											
									if(UserInfo.getServerusertoken() != null)
									{	
										loginComplete();
										DispatcherToClient.SucceedLogin(UserInfo.getServerusertoken());																	
									}
									else{
										DispatcherToClient.FailLogin("");									
									}
								}
								catch(JSONException e){ DispatcherToClient.FailLogin("Login Response Exeception" + e.getMessage()); e.printStackTrace();}							
							}
						}
						else
						{
							DispatcherToClient.FailLogin("MobilePlatform.signIn Response Fail");
						}
					}					
			});			
		}

		/**
		 * Same sequence as the persisted handler: a fire-and-forget access request followed by
		 * AcceptFriend on the shared plugins instance.
		 */
		private void loginComplete(){			
			try{	
				MobilePlatform.access(mActivity, new AccessListener() {
								@Override
								public void onAccess(Result result) { }});
			}catch(ZalvovanException e){e.printStackTrace();}			
			CustomUnityPlayerActivity.plugins.AcceptFriend();					
		}		
	};

/**************************************************************************************************************/
/* 02.2 Logout																								*/
/**************************************************************************************************************/
	
	public void Logout()
	{	UnityPlugins.Log("UnityPlugins.java Logout()");
		// On success, sends SucceedLogOut and then clears isSignIn; UserInfo tokens are left as
		// they were. Unlike the sign-in handlers, this callback does not switch to the UI thread.
		// An exception from signOut sends RestartGame.
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
				
			try {				
				MobilePlatform.signOut(mActivity, new SignOutListener() {
					@Override
					public void onSignOut(Result result) 
					{	
						if (result.isSuccess())
						{	
							DispatcherToClient.SucceedLogOut("");							
							isSignIn = false;
						}
						else
							DispatcherToClient.FailLogOut(result.getMessage());
					}
				});				
				} catch (ZalvovanException e1) {
					DispatcherToClient.RestartGame("Logout Response Eception :" + e1.getMessage());
				}
			}});		
	};

	
/**************************************************************************************************************/
/* 02. Login & Logout End														                					  */
/**************************************************************************************************************/

/**************************************************************************************************************/
/* 03. LocalUser Start														                					  */
/**************************************************************************************************************/
	public void LocalUser() {
		// Sends a GET_USER request with an empty bundle; the reply goes to
		// GetProfileResponseHandler.
		UnityPlugins.Log("UnityPlugins.java LocalUser()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				String mCn = "360";
				MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.GET_USER;
				Bundle data = new Bundle();
				try {
					MobilePlatform.execute(mActivity, mCn, type, data, getProfileListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}


	static class GetProfileResponseHandler implements ExecuteListener{
		/**
		 * A null reply sends FailRecvLocalUser with an empty message; otherwise the whole JSON
		 * reply is forwarded as text without checking its fields.
		 */
		@Override
		public void onCompleted(final JSONObject result)
		{			
			if(result == null){
				DispatcherToClient.FailRecvLocalUser("");
			} 
			else{
				DispatcherToClient.CompleteRecvLocalUser(result.toString());
			}
		}
	};


/**************************************************************************************************************/
/* 03. LocalUser End														                					  */
/**************************************************************************************************************/


/**************************************************************************************************************/
/* 04. App Friend List Start												                					  			*/
/**************************************************************************************************************/
	static int friendcount=0;
	/**
	 * Resets the page counter and the static accumulator, then asks for page 1. Only one listing
	 * can be in progress at a time, because every page lands in the same static array.
	 */
	public void AppFriendList(){	
		UnityPlugins.Log("UnityPlugins.java AppFriendList()");
		m_RequestFriendSetCount = 0;
		RootJSonArrayObject = new JSONArray();
		GetNextFriendList();
	}
	
	/**
	 * The page handler advances this counter through CustomUnityPlayerActivity.plugins, so paging
	 * assumes that reference is this same instance.
	 */
	protected int m_RequestFriendSetCount = 0;
	void GetNextFriendList()
	{
		m_RequestFriendSetCount++;
		RequestFriendList(m_RequestFriendSetCount);
	}
	
	
	/**
	 * The request result goes to AppFriendListHandler, which decides whether another page is
	 * needed.
	 */
	void RequestFriendList(final int SetNumber)									/* requests page SetNumber of the buddy list, 20 entries per page */
	{
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
				
				try {
					String mCn = "360";
					MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.GET_BUDDY_LIST;
					Bundle data = new Bundle();
					// Converts a 1-based page number into a 1-based start index, for example page
					// 1 gives 1 and page 3 gives 41.
					data.putString("start", String.valueOf((SetNumber-1)*20+1));
					data.putString("count", "20");
					MobilePlatform.execute(mActivity, mCn, type, data, appFriendsListListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}
	
	static class AppFriendListHandler implements ExecuteListener {
		/**
		 * Appends each whole reply object, not just its data array, to RootJSonArrayObject. A page
		 * with exactly 20 entries requests the next page; a shorter page ends the listing and
		 * sends {"app_friends_info":[reply1, reply2, ...]}. For example, 45 friends yield pages of
		 * 20, 20 and 5 and three stored replies. If "data" is missing, the exception is printed
		 * and the client gets no callback.
		 */
		@Override
		public void onCompleted(final JSONObject result) {	

			Log("AppFriendList Called!!");
			if(result == null)
				DispatcherToClient.FailAppFriendList("");
			else
			{	
				Log("UnityPlugins.java AppfriendList = " + result);
				JSONArray tmpArray;
				try {
					tmpArray = result.getJSONArray("data");
					int i_cnt = RootJSonArrayObject.length();
					// Putting at index length() appends at the end of the array.
					RootJSonArrayObject.put(i_cnt, result);
					if(tmpArray.length()==20)
					{
						CustomUnityPlayerActivity.plugins.GetNextFriendList();
						Log("call GetNextFriedList");
					}
					else{
						JSONObject result_object = new JSONObject();
						result_object.put("app_friends_info", RootJSonArrayObject);
						DispatcherToClient.SuccessAppFriendList(result_object.toString());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
		}
	};
/**************************************************************************************************************/
/* 04. AppFriend List End																					*/
/**************************************************************************************************************/


/**************************************************************************************************************/
/* 04. Non App Friend List Start																				*/
/**************************************************************************************************************/		

	public void NoneAppFriendList(){	
		// Single request with an empty bundle and no paging; the reply goes to
		// NonAppFriendListHandler.
		UnityPlugins.Log("UnityPlugins.java NoneAppFriendList()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				try {
					String mCn = "360";
					MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.GET_CONTACT_BUDDY_LIST;
					Bundle data = new Bundle();
					MobilePlatform.execute(mActivity, mCn, type, data, noneAppFriendListListener);
					
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}


	/**
	 * A null reply sends FailNoneAppFriendList; otherwise the raw JSON text is forwarded
	 * unchanged.
	 */
	static class NonAppFriendListHandler implements ExecuteListener{		
		@Override
		public void onCompleted(final JSONObject result) {	
			if(result == null){
				DispatcherToClient.FailNoneAppFriendList("");
			}
			else{	
				Log("UnityPlugins.java NonAppFriendList = " + result);
				/* Send To client 의 이름은 contact 이지만 NonAPPFRIEND를 Contact라고 명명. */
				DispatcherToClient.SuccessNoneAppFriendList(result.toString());
			}
		}
	};

/**************************************************************************************************************/
/* 04. Non App Friend List End																				*/
/**************************************************************************************************************/

/**************************************************************************************************************/
/* 05. Invite Friend Start																					*/
/**************************************************************************************************************/		
	
	public void InviteFriend(final String qid,final String phoneNumber, final String Msg) {
		// The phone check runs inside the posted runnable, so even the parameter failure reaches
		// the client from the UI thread. An empty qid is simply left out of the bundle, while the
		// message and phones fields are always sent. Unlike most requests here, a thrown
		// ZalvovanException is reported to the client.
		Log("UnityPlugins.java InviteFriend() phoneNumber = " + phoneNumber);
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				if(phoneNumber == null || phoneNumber.length() == 0)
				{
					DispatcherToClient.FailInviteFriend("InviteFriend Param Error");
				}
				else{
					try {
						String mCn = "360";
						MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.INVITE_BUDDY;
						Bundle data = new Bundle();
						if(qid != null && qid.length()!=0)
							data.putString("qid",qid);
						data.putString("sms", Msg);
						data.putString("phones", phoneNumber);
						MobilePlatform.execute(mActivity, mCn, type, data, inviteFriendListener);
					} catch (ZalvovanException e) {
						DispatcherToClient.FailInviteFriend("InviteFriend Fail : " + e.getMessage());				
						e.printStackTrace();					
					}
				}
			}

		});
	}
	
	static class InviteFriendResponseHandler implements ExecuteListener
	{
		/**
		 * Succeeds only when "status" reads as the string "1"; any other value sends the whole
		 * reply as the failure message. Both "errmsg" and "status" must be present, otherwise a
		 * JSONException sends FailInviteFriend with an empty message.
		 */
		@Override
		public void onCompleted(final JSONObject result) {	
				if(result == null){
					DispatcherToClient.FailInviteFriend("");
				}
				else{
					try {
						String msg = result.getString("errmsg");
						String status = result.getString("status");
						Log("msg =" +msg + "status ="+ status);
						if("1".equals(status)){
							DispatcherToClient.SuccessInviteFriend(result.toString());
						}
						else{
							DispatcherToClient.FailInviteFriend(result.toString());	
						}						
					} catch (JSONException e) {						
						Log(result.toString());
						DispatcherToClient.FailInviteFriend("");				
						e.printStackTrace();
					}
				}
		}
	}
	
	
/**************************************************************************************************************/
/* 05. Invite Friend End																						*/
/**************************************************************************************************************/
	
	
/**************************************************************************************************************/
/* 06. Accept Friend Start																						*/
/**************************************************************************************************************/		
	public void AcceptFriend() {
		// Sends an ADD_BUDDY request with an empty bundle. Both sign-in handlers call this through
		// loginComplete after every successful sign-in.
		UnityPlugins.Log("UnityPlugins.java AcceptFriend()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new java.lang.Runnable() {
			public void run() {
				
				try {
					String mCn = "360";
					MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.ADD_BUDDY;
					Bundle data = new Bundle();
					MobilePlatform.execute(mActivity, mCn, type, data, acceptFriendListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}});
	}
	
	static class AcceptFriendResponseHandler implements ExecuteListener
	{
		/**
		 * The reply is only logged through DispatcherToClient.Log; no success or failure callback
		 * is sent.
		 */
		@Override
		public void onCompleted(final JSONObject result) {	
			if(result == null){
				DispatcherToClient.Log("AcceptFriendResponse Fail");
			}else{
				DispatcherToClient.Log("AcceptFriendResponse Success = " + result.toString());
			}
		}
	};
/**************************************************************************************************************/
/* 06. Accept Friend End																						*/
/**************************************************************************************************************/	

/**************************************************************************************************************/
/* 07. Send Message Start																						*/
/**************************************************************************************************************/			

	
		public void SendMessage(final String qid,final String Msg,final String MsgType) {
			// Logs the arguments and delegates; all the work happens in _SendMessage.
			Log("UnityPlugins.java SendMessage()");
			Log("qid = " +qid + "Msg = "+ Msg + "MsgType = " + MsgType);

			_SendMessage(qid, Msg, MsgType);			
		}
		protected void _SendMessage(final String qid,final String Msg,final String MsgType) {
			RelativeLayout layout = GetCurrentLayout();
			
			layout.post(new Runnable() {
				public void run() {
					// The shared handler's type is overwritten before each request, so replies are
					// judged by the type of the most recent call, even if an earlier request is
					// still pending.
					sendMessageListener.messageType = MsgType;
					// Only the "chat" type ever reports failure to the client; for any other type,
					// a missing qid or a thrown exception is just logged.
					if (qid != null && qid.length() != 0) 
					{ 
						try {
							String mCn = "360";
							MobilePlatform.FunctionCode type = MobilePlatform.FunctionCode.SEND_MESSAGE;
							Bundle data = new Bundle();
							data.putString("type", MsgType);
							data.putString("content", Msg);
							data.putString("qid", qid);
							MobilePlatform.execute(mActivity, mCn, type, data, sendMessageListener);
						} catch (ZalvovanException e) {							
							e.printStackTrace();
							if("chat".equals(MsgType)){
								DispatcherToClient.FailSendMessage("");
							}
							UnityPlugins.Log("ZalvovanException e)");
						}
					}
					else{
						if("chat".equals(MsgType)){
							DispatcherToClient.FailSendMessage("");
						}
						UnityPlugins.Log("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@qid null");
					}
				}
			});
		}
		
	
	static class SendMessageResponseHandler implements ExecuteListener
	{
		/**
		 * The default value does not equal "chat", so until _SendMessage sets a type, replies are
		 * only logged.
		 */
		public String messageType = "MSG_TYPE_CHAT";
		@Override
		public void onCompleted(final JSONObject result) {	

			Log("onCompleted");
			// For "chat" messages, a null reply sends FailSendMessage and any other reply is
			// forwarded as text. Other types produce no callback.
			if("chat".equals(messageType)){
				if(result == null){
					Log("FailSendMessage");
					DispatcherToClient.FailSendMessage("");
				}
				else{	
					Log("SuccessSendMessage");
					DispatcherToClient.SuccessSendMessage(result.toString());
				}
			}
			else{
				Log("onCompleted Else");
			}			
		}		
	};
/**************************************************************************************************************/
/* 07. SendMessage End																						*/
/**************************************************************************************************************/	
	
//////////////////////////////////////////////////////////////////////////////////////////////////
//																								//			
//		BILLING 부분																			//
//																								//			
//////////////////////////////////////////////////////////////////////////////////////////////////
	int appid = 0;
	int transactionid = 0;
	/**
	 * Creates the billing object for the chosen store type and, only if that works, initializes it
	 * with appid sent as decimal text. The result arrives in IapInitializeHandler.
	 */
	public void InitializeIAP()
	{		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
								
				if(!IAP.createIAP(StoreType.Qihoo360, true)){
					DispatcherToClient.FailInitializedIAP("Fail IAP Create!");
				}
				else{
					IAP.initialize(mActivity, Integer.toString(appid),	iapinitializeListener);					
					Log("Integer.toString appid = " + Integer.toString(appid));
				}
			}
		});
	}	
	
	OnInitializeListener iapinitializeListener = new IapInitializeHandler();	
	static class IapInitializeHandler implements OnInitializeListener
	{
		/**
		 * On success, it reports to the client and then asks for unfinished transactions through
		 * the shared plugins instance, so purchases left over from earlier runs get consumed. A
		 * failure or a null result sends FailInitializedIAP.
		 */
		@Override
		public void onInitialize(IAPResult result)
		{
			if(result != null){							
				if (result.isSuccess()) {
					DispatcherToClient.SuccessInitializedIAP("IAPInitialize Success");
					CustomUnityPlayerActivity.plugins.GetReaminTransactions();
				}
				else {
					DispatcherToClient.FailInitializedIAP(result.getMessage());
				}
			}
			else {
				DispatcherToClient.FailInitializedIAP("IAPInitalize Fail");
			}	
		}
	};
	
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Builds the purchase request and starts the Qihoo360 purchase */
	String productid = null;
	int amount_ = 0;
	/**
	 * Builds the purchase request JSON and hands it to _Purchase with purchaseListener. amount and
	 * rate must be decimal integer text: Integer.valueOf throws NumberFormatException, which the
	 * JSONException catch does not handle. The product name comes from itemcode, and the appid
	 * parameter shadows the field and is sent as extraParam2. The access token and user id are
	 * read from UserInfo, which sign-in fills, so a sign-in should complete first.
	 */
	public void Purchase(final String itemcode,final String itemname,final String amount,final String appname
						,final String username, final String rate, final String userid, final String appid,
						final String notifyurl, String Tid)
	{
		Log("UnityPlugins.java Purchase() in ");		
		JSONObject obj = new JSONObject();				
		try {
			obj.put("productId", itemcode);
			obj.put("productName", reutnrProductName(itemcode));
			obj.put("amount", Integer.valueOf(amount));
			obj.put("applicationName", appname);
			obj.put("userName", username);
			obj.put("rate", Integer.valueOf(rate));
			obj.put("accessToken", UserInfo.getUsertoken360());
			obj.put("userId", userid);			
			obj.put("extraParam2", appid);
			obj.put("notifyUrl", notifyurl);
			obj.put("qihooUserId", UserInfo.getQihooId());
			obj.put("isLandscape", true);
			
			UnityPlugins.Log("purchase Tid =" + Tid);
			
			_Purchase(obj, purchaseListener, Tid, null);			
		} catch (JSONException e) {
			DispatcherToClient.FailPurchase("Purchase InputData Fail");			
		}
	}

	/**
	 * Tid must be decimal long text, or Long.valueOf throws. A null sendToPerson marks a plain
	 * purchase, and a non-null one marks a present; this choice sets which failure callback is
	 * used.
	 */
	public void _Purchase(final JSONObject Purchaseinfo, final OnConsumeItemsListener listener, final String Tid, final String sendToPerson)
	{
		UnityPlugins.Log("UnityPlugins.java _Purchase() in");
		IAP.purchase(mActivity, Purchaseinfo.toString(), Long.valueOf(Tid), new OnPurchaseListener() {					
			@Override
			public void onPurchase(IAPResult result, Purchase purchase)
			{				
				UnityPlugins.Log("UnityPlugins.java onPurchase() in");
				System.out.println("onPurchase: " + result.getResponse());
				System.out.println("message: " + result.getMessage());
				if (purchase!=null) {
					printPurchase(purchase);
					try {
						// itemID and rcvAcountSeq are static and are written before consumeItems,
						// because the consume handlers read them when building their replies.
						itemID = Purchaseinfo.getString("productId");
						rcvAcountSeq = sendToPerson;
					} catch (JSONException e) { e.printStackTrace(); }										

					if(9 == result.getResponse())
					{		//9 response -> skip ConsumeItem
						Log("Purchase getResponse is 9 message =" + result.getMessage());
						if (sendToPerson != null) DispatcherToClient.FailSendPresent(result.getMessage());
						else DispatcherToClient.FailPurchase(result.getMessage());
					}
					else
					{				
						// Every non-null purchase whose response is not 9 is consumed, whether or
						// not the result reports success.
						List<Purchase> purchases = new ArrayList<Purchase>();
						purchases.add(purchase);
						Log("UnityPlugins.java call IAP.consumeItems()");
						IAP.consumeItems(mActivity, purchases, listener);						
					}
				}
				else{
						if (sendToPerson != null) DispatcherToClient.FailSendPresent("ConsumeItem purchases is null!!");
						else DispatcherToClient.FailPurchase("ConsumeItem purchases is null!!");
				}
			}
		});
	}
	
	static class ConsumeItemHandler implements OnConsumeItemsListener {
		/**
		 * Builds a fresh PurchaseObject each time with the static itemID and the result message.
		 * When consuming leftover transactions, itemID is whatever the last _Purchase stored; if
		 * none ran, it is null, and the put removes the ItemID key. Failure and null results both
		 * send FailPurchase.
		 */
		@Override
		public void onConsumeItems(IAPResult result)
		{	
			UnityPlugins.Log("UnityPlugins.java ConsumeItemHandler() in");
			if(result != null)
			{
				UnityPlugins.PurchaseObject = new JSONObject();
				if (result.isSuccess())
				{
					UnityPlugins.Log("Purchase is success itemId =" + itemID);
					try {
						UnityPlugins.PurchaseObject.put("ItemID", itemID);
						UnityPlugins.PurchaseObject.put("Result", result.getMessage());
						DispatcherToClient.SucceedPurchase(UnityPlugins.PurchaseObject.toString());	
					} catch (JSONException e) { e.printStackTrace(); }									
				}
				else { 
					UnityPlugins.Log("Purchase is Fail itemId =" + result.getMessage());
					DispatcherToClient.FailPurchase(result.getMessage());
				}	
			}
			else
				DispatcherToClient.FailPurchase("ConsumeItem fail result is null!!");
		}
	};

	/**
	 * Same request fields as Purchase, but it is routed to sendPresentListener and carries the
	 * receiver in sendToPerson. A bad input still sends FailPurchase, not FailSendPresent.
	 */
	public void PurchaseSendPresent(final String itemcode,final String itemname,final String amount,final String appname
									,final String username, final String rate, final String userid, final String appid,
									final String notifyurl, String Tid, String sendToPerson)
	{
		UnityPlugins.Log("UnityPlugins.java PurchaseSendPresent() in");
		JSONObject obj = new JSONObject();		
		try {			
			obj.put("productId", itemcode);
			obj.put("productName", reutnrProductName(itemcode));
			obj.put("amount", Integer.valueOf(amount));
			obj.put("applicationName", appname);
			obj.put("userName", username);
			obj.put("rate", Integer.valueOf(rate));
			obj.put("accessToken", UserInfo.getUsertoken360());		
			obj.put("userId", userid);
			obj.put("extraParam2", appid);
			obj.put("notifyUrl", notifyurl);
			obj.put("qihooUserId", UserInfo.getQihooId());
			obj.put("isLandscape", true);
			_Purchase(obj, sendPresentListener, Tid, sendToPerson);
			
		} catch (JSONException e) {
			DispatcherToClient.FailPurchase("Purchase InputData Fail");			
		}
	}
	
	/**
	 * purchaseListener is shared by direct purchases and leftover-transaction consumption, so both
	 * report through SucceedPurchase or FailPurchase.
	 */
	OnConsumeItemsListener purchaseListener = new ConsumeItemHandler();
	OnConsumeItemsListener sendPresentListener = new SendPresentHandler();
	/**
	 * Receiver of the latest present; _Purchase sets it and SendPresentHandler reads it.
	 */
	static String rcvAcountSeq = null;
	class SendPresentHandler implements OnConsumeItemsListener
	{
		/**
		 * On success, sends ItemID, rcvAcountSeq and the result message as JSON through
		 * SucceedSendPresent; any failure sends FailSendPresent.
		 */
		@Override
		public void onConsumeItems(IAPResult result) 
		{
			UnityPlugins.Log("UnityPlugins.java SendPresentHandler() in");	
			JSONObject result_json = new JSONObject();
			if(result != null){
				UnityPlugins.Log("SendPresent result getResponse =" + result.getResponse());
				UnityPlugins.Log("SendPresent result getMessage=" + result.getMessage());
				if (result.isSuccess()) {															
					try {
						result_json.put("ItemID", itemID);
						result_json.put("rcvAcountSeq", rcvAcountSeq);
						result_json.put("Result", result.getMessage());
						DispatcherToClient.SucceedSendPresent(result_json.toString());
					} catch (JSONException e) { e.printStackTrace(); }	
				}
				else
					DispatcherToClient.FailSendPresent(result.getMessage());
			}
			else{DispatcherToClient.FailSendPresent("SendPresent fail!!");}
		}
	};
	
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Fetches unfinished purchases and consumes them
	public void GetReaminTransactions()
	{
		// Posts the query for unfinished transactions; the reply goes to
		// GetremaintransactionsHandler.
		Log("UnityPlugins.java GetReaminTransactions() in");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
				
				IAP.getRemainTransactions(mActivity, getremaintransactionsListener);
			}});
	}

	OnGetRemainTransactionsListener getremaintransactionsListener = new GetremaintransactionsHandler();
	class GetremaintransactionsHandler implements OnGetRemainTransactionsListener 
	{
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
			System.out.println("onGetRemainTransactions: " + result.getResponse());
			System.out.println("message: " + result.getMessage());

			if (purchases != null) {
				System.out.println("purchases: " + purchases.size());								
				if (result.isSuccess())
				{					
					for (int i = 0; i < purchases.size(); i++) 
					{
						printPurchase(purchases.get(i));
					}		
					IAP.consumeItems(mActivity, purchases, purchaseListener);
				}
				else {
					UnityPlugins.Log("UnityPlugins.java GetReaminTransactions() fail");
				}
			}
			else {
				UnityPlugins.Log("UnityPlugins.java GetReaminTransactions() purchase is null");
			}
		}
	};

	/**
	 * Writes each purchase field to the debug log, including the purchase data and the signature.
	 */
	private static void printPurchase(Purchase purchase)
	{
		Log("transactionId: " + purchase.getTransactionId());
		Log("itemId: " + purchase.getItemId());
        Log("transactionIdOnMarket: " + purchase.getTransactionIdOnMarket());
        Log("purchaseData: " + purchase.getPurchaseData());
        Log("signature: " + purchase.getSignature());
	}
	

	
	
	public String GetZalvovanSClientID()
	{
		 // Returns the numeric resource id of the string named "client_id" as decimal text, not
		 // the string's own value.
		 int Clientid = mActivity.getResources().getIdentifier("client_id","string", mActivity.getPackageName());
		 String StrId = String.valueOf(Clientid);
		 return StrId;
	};
	
	public String GetZalvovanSAccessToken()
	{
		// Returns the server token that the sign-in handlers stored in UserInfo.
		return UserInfo.getServerusertoken();		
	};	
	private static Banner banner;
	/**
	 * Called from the initialization callback on the UI thread. The create callback reads the
	 * static banner, which is assigned only when createBanner returns.
	 */
	protected void loadBanner() {	
		
		Log("UnityPlugins.java loadBanner()");
		RelativeLayout layout = GetCurrentLayout();
		banner = MobilePlatform.createBanner(mActivity, layout,createbannerListener);
	}
	static class CreateBannerHandler implements CreateBannerListener {
		/**
		 * On success, puts the banner at the top in landscape style and shows it; a failure is
		 * only printed.
		 */
		@Override
		public void onCreate(Result result) {					
			if(result.isSuccess()){					
				banner.setType(Banner.Type.TOP_LANDSCAPE);
				banner.show();
			}
			else {
				System.out.println("banner : " + result.getMessage());
			}
		}
	};
	CreateBannerListener createbannerListener = new CreateBannerHandler();
	
	public void showBanner(){
		// Both show and hide do nothing until loadBanner has set the banner; hiding calls close().
		if (banner != null) GetCurrentLayout().post(new Runnable() { public void run() { banner.show(); } });
	}
	
	public void hideBanner(){
		if (banner != null) GetCurrentLayout().post(new Runnable() { public void run() { banner.close(); } });
	}
	public String getAppVersion() {
		// Returns the manifest versionName, or null if the package lookup fails.
		Log("UnityPlugins.java getAppVersion()");
		String version = null;
		try
		      {
		         PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		         version = packageInfo.versionName;
		      }
		      catch(PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		      return version;
	}
	
	public String getUUID(){
		Log("getUUID()");
		return deviceUniqueIdentifier;
	}
	
	/**
	 * Converts by dividing by display density and truncating; for example, 75 px at density 2.0
	 * gives 37 dp.
	 */
	public static int DPFromPixel(int pixel)
	{
		Context context = CustomUnityPlayerActivity.plugins.getActivity().getApplicationContext();
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pixel / scale);
	}
	
	/**
	 * Multiplies by display density and truncates; for example, 15 dp at density 1.5 gives 22 px.
	 */
	public static int PixelFromDP(int dp)
	{
		Context context = CustomUnityPlayerActivity.plugins.getActivity().getApplicationContext();
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale);
	}
	
	/**
	 * Links starting with "market:" are sent to an external VIEW intent, and every other link
	 * loads in the same WebView. Returning true tells the WebView the app has handled the
	 * navigation itself.
	 */
	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // WebView로 보여주고 있는 페이지에서 링크를 클릭하면 자동으로 호출
			if(url.startsWith("market:")){
				mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url))); // 구글마켓 App 실행토록 한다
			}else{
				view.loadUrl(url);	// 오직 웹뷰로만 띄움. 
			}
			return true;
		}
	}
	
	/**
	 * Maps a URL to its WebView. A second createWebView with the same URL replaces the map entry
	 * but leaves the first view in the layout, and destroyWebView can then remove only the newer
	 * one.
	 */
	private Hashtable<String, WebView> webViewList = new Hashtable<String, WebView>();
	
	/**
	 * Adds a WebView at margin offsets x and y with the given width and height, all in pixels
	 * because RelativeLayout.LayoutParams uses pixels. JavaScript is enabled, including opening
	 * windows, and loading starts from url.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void createWebView(final int x, final int y, final int width, final int height, final String url)
	{
		
		Log("createWebView()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
								
				WebView wv = new WebView(mActivity);				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.setMargins(x, y, 0, 0);				
				webViewList.put(url, wv);
				layout.addView(wv, params);								
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				wv.setWebViewClient(new WebViewClientClass());
				wv.loadUrl(url);
			}});
	}
	
	/**
	 * Removes the view registered for url from both the layout and the map; an unknown url does
	 * nothing.
	 */
	public void destroyWebView(final String url)
	{
		Log("UnityPlugins.java destroyWebView()");
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
				
				WebView wv = webViewList.get(url);
				if (wv != null) {
					layout.removeView(wv);
					webViewList.remove(url);
				}
			}});
	}
	
	/**
	 * Records which button's Unity method was already sent, so the cancel listener does not send a
	 * second message.
	 */
	String m_PrevSystemAlertDialogEvent = null;
	public void systemAlertDialog(final String title, final String message, final String okButton, final String okReturnObject, final String okReturnMethod,
			final String cancelButton, final String cancelReturnObject, final String cancelReturnMethod)
	{
		Log("systemAlertDialog()");
		// Cleared on the calling thread before posting, so each new dialog starts with no recorded
		// event.
		m_PrevSystemAlertDialogEvent = null;
		RelativeLayout layout = GetCurrentLayout();
		
		layout.post(new Runnable() {
			public void run() {
								
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(message);
				
				// An empty okButton falls back to the label "OK". The Unity message is sent only
				// when both the object and the method names are non-empty.
				builder.setPositiveButton(TextUtils.isEmpty(okButton) ? "OK" : okButton, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						if (!TextUtils.isEmpty(okReturnObject) && !TextUtils.isEmpty(okReturnMethod)) {
							m_PrevSystemAlertDialogEvent = okReturnMethod;
							UnityPlayer.UnitySendMessage(okReturnObject, okReturnMethod, "");
						}						
						// cancel(), unlike dismiss(), also fires the OnCancelListener below, which
						// is why the button records its event first.
						dialog.cancel();
					}
				});
				
				if (!TextUtils.isEmpty(cancelButton))
				{
					builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {						
							if (!TextUtils.isEmpty(cancelReturnObject) && !TextUtils.isEmpty(cancelReturnMethod)) {
								m_PrevSystemAlertDialogEvent = cancelReturnMethod;
								UnityPlayer.UnitySendMessage(cancelReturnObject, cancelReturnMethod, "");
							}
							dialog.cancel();
						}
					});
				}
				
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
					@Override
					public void onCancel(DialogInterface dialog) {						
						Log("systemAlertDialog OnCancelListener");
						// Fires for the back key, a touch outside, or any button tap. Example:
						// tapping an OK button that has no return target leaves the flag null, so
						// the cancel method is still sent if it is configured. Tapping the cancel
						// button sets the flag, so nothing is sent twice.
						if (m_PrevSystemAlertDialogEvent == null && !TextUtils.isEmpty(cancelReturnObject) && !TextUtils.isEmpty(cancelReturnMethod)) {
							Log("systemAlertDialog OnCancelListener Send cancelMessage : " + cancelReturnMethod);
							UnityPlayer.UnitySendMessage(cancelReturnObject, cancelReturnMethod, "");
						}
					}
				});

				if (!TextUtils.isEmpty(title))
				{
					builder.setTitle(title);
				}
			
				builder.create().show();
			}});		
	}
	
	public byte[] getSystemSecretKey() {
		Log("CALL getSystemSecretKey()");
		// Returns whatever a new Aes instance gives from getSecretKey; no key handling happens
		// here.
		Aes aes = new Aes();
		return aes.getSecretKey();
	}
	
	String msg =null;
	/**
	 * Exposes the shared static activity; DPFromPixel and PixelFromDP reach it through
	 * CustomUnityPlayerActivity.plugins.
	 */
	public Activity getActivity()
	{
		return mActivity;
	}
	
	// returns the first known cheat tool name found in an installed process or package name, or "" if none
	public String checkHack()
	{
		Log("checkHack() in");
		// Scans every installed application, comparing each list entry against both the process
		// name and the package name. The match is a case-insensitive substring test using the
		// default locale.
		PackageManager pm = mActivity.getPackageManager();		
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);
		String cheatAppName[] = {"game_cih","gamecih","gamekiller","game_killer","Game Guardian","GameGuardian","Game_Guardian",
							 "cn.maocai.gameki11er","cn.mc.sq","eun.jung.jjang","cn.mc.sq",					
							 "com.aqua.gg","wo1al3djqt5ek7.ekdjqt.alwo","com.saitesoft.gamecheater"};
		String ret = new String();
		for(ApplicationInfo info : appList)
		{
			for(String s : cheatAppName)
			{
				// ret is set before the test, so the value returned is the list entry that
				// matched. Apps are checked in list order, then names in array order. Example: a
				// package containing "gamekiller" returns "gamekiller".
				ret = s;
				if(info.processName.toUpperCase(Locale.getDefault()).indexOf(s.toUpperCase(Locale.getDefault())) != -1 || info.packageName.toUpperCase(Locale.getDefault()).indexOf(s.toUpperCase(Locale.getDefault())) != -1)
					return ret;
			}
		}
		Log("checkHack() out Not Check");
		return "";
	}
	/**
	 * Matches the item code exactly, and codes not listed get the same name as chacha_CN_001; id
	 * must be non-null, since compareTo is called on it.
	 */
	public String reutnrProductName(String id){
		String result_productName = "10座奖杯";
		if(id.compareTo("chacha_CN_001") == 0)result_productName = "10座奖杯"; 
		else if(id.compareTo("chacha_CN_002") == 0)result_productName = "35座奖杯"; 
		else if(id.compareTo("chacha_CN_003") == 0)result_productName = "60座奖杯"; 
		else if(id.compareTo("chacha_CN_004") == 0)result_productName = "130座奖杯"; 
		else if(id.compareTo("chacha_CN_005") == 0)result_productName = "420座奖杯"; 
		else if(id.compareTo("chacha_CN_006") == 0)result_productName = "750座奖杯"; 
		else if(id.compareTo("chacha_CN_007") == 0)result_productName = "200座奖杯"; 
		else if(id.compareTo("chacha_CN_008") == 0)result_productName = "60座奖杯"; 
		else if(id.compareTo("chacha_CN_009") == 0)result_productName = "170座奖杯"; 
	    return result_productName;
	}

	/**
	 * Accumulates friend-list pages across requests; AppFriendList recreates it at the start of
	 * each listing.
	 */
	static JSONArray RootJSonArrayObject;
	static JSONObject PurchaseObject;	
	/**
	 * Set true only by a successful persisted sign-in and cleared by a successful logout.
	 */
	static boolean isSignIn = false;	
	/**
	 * Product id of the latest purchase attempt, written by _Purchase and read by both consume
	 * handlers.
	 */
	static String itemID = null;	
}
