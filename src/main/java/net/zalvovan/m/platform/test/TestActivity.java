/*
 * Sample activity that drives MobilePlatform through its sign-in flow. onCreate hides or disables
 * the buttons and starts initialization, and only a successful initialization enables the start
 * button and creates a top banner. Start tries a persisted sign-in, and the sign button switches
 * between signIn and signOut according to isSignIn. After a successful sign-in, loginComplete
 * requests access, and success there enables the dashboard and contact-sync buttons. Listener
 * callbacks switch to the UI thread before they touch views, and the lifecycle methods forward
 * start, stop, result and destroy events to MobilePlatform.
 */
package net.zalvovan.m.platform.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.feelingk.lguiab.R;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {
	Button startButton, signButton, openDashboardButton, syncContactButton;
	Banner banner;
	
	SignInListener signInListener;
	SignOutListener signOutListener;
	AccessListener accessListener;
	/**
	 * Local copy of the sign-in state, set by the sign-in and sign-out listeners and checked again
	 * against the platform in onResume.
	 */
	boolean isSignIn;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isSignIn = false;
		
		setContentView(R.layout.main);

		startButton = (Button) findViewById(R.id.EditTextPID);
		signButton = (Button) findViewById(R.id.NMLogButton);
		openDashboardButton = (Button) findViewById(R.id.DashboardButton);
		syncContactButton = (Button) findViewById(R.id.EditTextServer);
		
		// The sign, dashboard and sync buttons stay hidden until the sign-in flow reveals them,
		// and the start button stays disabled until initialization succeeds.
		signButton.setVisibility(View.INVISIBLE);
		openDashboardButton.setVisibility(View.INVISIBLE);
		syncContactButton.setVisibility(View.INVISIBLE);
		
		startButton.setEnabled(false);
		openDashboardButton.setEnabled(false);
		syncContactButton.setEnabled(false);
		
		try {
			MobilePlatform.initialize(this, R.xml.configuration, new InitializeListener() {

				@Override
				public void onInitialized(final Result result) {
					final Activity activity = TestActivity.this;

					// Work is posted with runOnUiThread so that view changes happen on the main
					// thread, whichever thread calls the listener.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (result.isSuccess()) {
								startButton.setEnabled(true);
								
								RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.MainLayout); 
								// The banner field is assigned from createBanner's return value,
								// and the listener reads that field, so it relies on createBanner
								// returning before onCreate is called.
								banner = MobilePlatform.createBanner(activity, mainLayout, new CreateBannerListener(){

									@Override
									public void onCreate(Result result) {
										if(result.isSuccess())
										{
											banner.setType(Banner.Type.TOP_LANDSCAPE);
											banner.show();
										}
									}
									
								});
							} else {
								closeGame("알림", result.getMessage(), false);
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A synchronous exception from initialize also ends in the dialog that closes the app.
			closeGame("알림", e.toString(), false);
		}

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled to block repeated taps, and it is enabled again on an
				// exception or when onSignIn arrives.
				startButton.setEnabled(false);
				try {
					// signInListener is read at click time, so the assignment made later in
					// onCreate is already in place.
					MobilePlatform.persistedSignIn(TestActivity.this, signInListener);
				} catch (ZalvovanException e) {
					e.printStackTrace();
					
					startButton.setEnabled(true);
				}
			}
		});

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The isSignIn flag decides whether a tap signs in or signs out.
					if(!isSignIn)
					{
						MobilePlatform.signIn(TestActivity.this, signInListener);
					}
					else
					{
						MobilePlatform.signOut(TestActivity.this, signOutListener);
					}
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}
		});
		
		openDashboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobilePlatform.openDashboard(TestActivity.this);
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}
		});
		
		syncContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobilePlatform.addBuddyFromContact(TestActivity.this, new AddBuddyFromContactListener()
					{
						@Override
						public void onReceive(Result result) 
						{
							System.out.println("add buddy from contact");
							System.out.println("result : " + result.getMessage() + "(" + result.getResponse() + ")");
						}
					});
										
				} catch (ZalvovanException e) {
					e.printStackTrace();
				}
			}
		});

		signInListener = new SignInListener() {
			@Override
			public void onSignIn(final Result result,
					String cn, final JSONObject serverData, final JSONObject channelData) {
				final Activity activity = TestActivity.this;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startButton.setEnabled(true);
						// On success, a JSONException while reading userToken is only logged, and
						// loginComplete still runs.
						if (result.getResponse() == Result.SUCCESS) {
							Toast.makeText(activity, "로그인 되었습니다.", 3).show();
							isSignIn = true;

							try {
								String userToken = serverData.getString("userToken");
								Log.i("userToken", userToken);
								
								System.out.println(serverData.toString());
								
								if(channelData != null)
								{
									System.out.println(channelData.toString());	
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							loginComplete();
						} else if (77825 == result.getResponse())
						{
							// Response 77825 swaps the start button for the sign button, so the
							// user can sign in by hand.
							startButton.setVisibility(View.INVISIBLE);
							signButton.setVisibility(View.VISIBLE);
						}
						else if(69635 != result.getResponse())
						{
							// Any other response, except 69635, shows the dialog that closes the
							// app, while 69635 leaves the screen as it is.
							closeGame("알림", result.getMessage(), false);
						}
					}
				});
			}
		};
		
		signOutListener = new SignOutListener()
		{
			@Override
			public void onSignOut(final Result result)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed sign-out changes neither the flag nor the buttons.
						if (result.getResponse() == Result.SUCCESS)
						{
							isSignIn = false;
							logoutComplete();
						}
					}
				});
			}
		};
		
		accessListener = new AccessListener()
		{
			@Override
			public void onAccess(final Result result)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.getResponse() == Result.SUCCESS)
						{
							// The dashboard and sync buttons were made visible by loginComplete
							// but are enabled only here, once access succeeds.
							openDashboardButton.setEnabled(true);
							syncContactButton.setEnabled(true);
						}
					}
				});				
			}
		};
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// If the platform reports signed out while the local flag still says signed in, the UI is
		// reset with logoutComplete. The signed-in branch only sets the flag and leaves the
		// buttons as they are.
		if (!MobilePlatform.isSigned(this))
		{
			if (isSignIn) {
				logoutComplete();
			}
			isSignIn = false;
		} 
		else 
		{
			isSignIn = true;
		}		
	}
	
	protected void logoutComplete()
	{
		// The start button is not restored here, so after signing out the sign button is the only
		// way to sign in again.
		signButton.setText(com.ralnomex.chachachacn.R.string.nm_sign_in);
		
		openDashboardButton.setVisibility(View.INVISIBLE);
		openDashboardButton.setEnabled(false);
		syncContactButton.setVisibility(View.INVISIBLE);
		syncContactButton.setEnabled(false);
	}
	
	protected void loginComplete()
	{
		signButton.setText(com.ralnomex.chachachacn.R.string.nm_sign_out);
		
		openDashboardButton.setVisibility(View.VISIBLE);
		syncContactButton.setVisibility(View.VISIBLE);
		signButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.INVISIBLE);
		
		try {
			// Access is requested after every successful sign-in, and its result arrives in
			// accessListener.
			MobilePlatform.access(this, accessListener);
		} catch (ZalvovanException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobilePlatform.destroy(getApplicationContext());
	}

	/**
	 * The confirm button destroys the platform, goes to the home screen and kills the process.
	 * With bCancelable false, the back key cannot dismiss the dialog, so confirming is the only
	 * way out.
	 */
	protected void closeGame(String title, String message, boolean bCancelable) {
		final Activity activity = TestActivity.this;

		Dialog dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message).setCancelable(bCancelable)
				.setPositiveButton(com.ralnomex.chachachacn.R.string.nm_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MobilePlatform.destroy(activity);
						// 홈 화면으로 이동한 뒤 프로세스 종료
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						// The home intent is started before the process is killed, so the user
						// lands on the launcher instead of a blank screen.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).create();
		dialog.show();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// activateSession and deactivateSession are paired with onStart and onStop, so the session
		// is active only while the activity is visible.
		MobilePlatform.activateSession();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		MobilePlatform.deactivateSession();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded so that screens the platform opens from this activity can
		// deliver their outcome.
		MobilePlatform.onActivityResult(this, requestCode, resultCode, data);
	}
}
