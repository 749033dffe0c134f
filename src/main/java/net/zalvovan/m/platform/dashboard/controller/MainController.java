package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.Log;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.network.callback.OnGetNewTalkNumCallback;
import net.zalvovan.m.platform.uilib.controller.BaseViewController;
import net.zalvovan.m.platform.uilib.controller.MultiViewController;
import net.zalvovan.m.platform.uilib.controller.RedBallController;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

/**
 * MultiViewController 기반의 Activity 를 구성하는 Controller
 *
 */
public class MainController extends MultiViewController
{
	/**
	 * Passed to Toast.makeText as the duration. The delay that re-arms the back key in
	 * onBackPressed is a separate value of 3000 ms.
	 */
	private static final int TOAST_TIME = 3;

	private MyhomeController 			m_mainMyHome 				= null;
	private BuddyController 			m_mainBuddy 				= null;
	private TalkListController 			m_mainTalk 					= null;
	private GameController 				m_mainGames 					= null;
	private SetupController 		m_mainSetup 			= null;

	private View 						m_naviView 					= null;
	private RedBallController 			m_redCtrl 						= null;
	private HeadManager 				m_headManager 				= null;
	private Toast 						m_toastMain 					= null;
	private boolean						m_bIsShownToast 				= false;

	// This handler is used to keep reference to this class and use the handleMessage().
	private MainControllerHandler		m_handler 					= null;

	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep the
	 * controller alive. A message that arrives after the controller is collected is dropped.
	 */
	private static class MainControllerHandler extends Handler
	{
		private final WeakReference<MainController> controllerRef;

		public MainControllerHandler(MainController controller)
		{
			controllerRef = new WeakReference<MainController>(controller);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MainController controller = controllerRef.get();
			if(null!=controller)
				controller.handleMessage(msg);
		}
	}

	/**
	 * Runs 3000 ms after the first back press. Once the flag is cleared, the next back press shows
	 * the toast again instead of closing.
	 */
	private void handleMessage(Message msg)
	{
		// The delay after the first toast has passed.
		m_bIsShownToast = false;
	}

	/**
	 * Builds the main view with its head, navigation red balls and return toast.
	 *
	 * @param activity		An activity instance
	 */
	public MainController(Activity activity)
	{
		// The trailing 5 is the number of navigation buttons. It matches the five content keys
		// 0..4 and the five red balls created below.
		super(activity, Resources.getLayoutId(activity, "nm_main"),  activity.getPackageName(), "nm_main", "nm_main_navi_button", 5);

		m_handler = new MainControllerHandler(this);

		String strMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_return_to_game_message"));

		m_headManager	= new HeadManager(activity, Resources.getViewId(activity, "nm_main_head"));
		m_redCtrl 			= new RedBallController(activity, activity.getPackageName(), "nm_main_navi_red_ball", 5);

		// Every badge starts at zero. The talk list badge (2) is the one later set from a new-talk
		// count.
		m_redCtrl.setCount(0, 0);
		m_redCtrl.setCount(1, 0);
		m_redCtrl.setCount(2, 0);
		m_redCtrl.setCount(3, 0);
		m_redCtrl.setCount(4, 0);

		m_headManager.getTitleImageButton().setVisibility(View.VISIBLE);
		// INVISIBLE hides the left button but keeps its layout space in the head.
		m_headManager.getTitleLeftButton().setVisibility(View.INVISIBLE);

		Button rButton = m_headManager.getTitleRightButton();
		rButton.setVisibility(View.VISIBLE);
		// The right title button always closes the dashboard, without the two-press confirmation
		// used for the back key.
		rButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Dashboard.close(getActivity());
				Dashboard.sendRDCode(Constants.RD_MYHOME_MENU_END_PLATFORM);
			}
		});

		m_toastMain = Toast.makeText(getContext(), strMsg, TOAST_TIME);
		m_toastMain.setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public void onBackPressed()
	{
		// The visible child gets the back key first, on every press, including the press that
		// closes the dashboard.
		_getController(super.getContentNumber()).onBackPressed();

		// On the talk list (key 2) back never shows the toast or closes the dashboard from here.
		if (2 != super.getContentNumber())
		{
			// A second press within 3000 ms of the first closes the dashboard. Otherwise the hint
			// is shown and the flag is armed.
			if (m_bIsShownToast)
			{
				m_bIsShownToast = false;
				m_toastMain.cancel();

				// 대시보드 정상 종료
				Dashboard.close(getActivity());
			}
			else
			{
				m_bIsShownToast = true;
				m_toastMain.show();
				// The message code 0 is not inspected; handleMessage only clears the flag.
				m_handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	/**
	 * Receives the result of an inner activity.
	 *
	 * @param requestCode	The integer request code originally supplied to <br>
	 * 						startActivityForResult(), allowing you to identify who <br>
	 * 						this result came from.
	 * @param resultCode	The integer result code returned by the child activity <br>
	 * 						through its setResult().
	 * @param data			An Intent, which can return result data to the caller <br>
	 * 						(various data can be attached to "extras").
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Context context = getContext();
		Log.e("MainController", "requestCode:" + requestCode);
		Log.e("MainController", "resultCode:" + resultCode);

		// Only the result code is acted on. The request code and data are logged and otherwise
		// ignored.
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			// overridePendingTransition has to follow finish directly for the close animation to
			// apply.
			super.finish();
			super.overridePendingTransition(Resources.getAnimId(context, "nm_hold"), Resources.getAnimId(context, "nm_close_modal"));
			break;
		case Activity.RESULT_CANCELED:
			// A cancelled child activity reopens the current content.
			super.open();
			break;
		default:
			break;
		}
	}

	/**
	 * Method for opening a content by key<br>
	 * with an additional number for its sub content.<br>
	 *<br>
	 * Keys: 0 my home, 1 buddy, 2 talk list, 3 game, 4 setup<br>
	 *
	 * @param key		The content number
	 * @param num		Number for the sub content (used by buddy and game)
	 * @param bundle	Object for receiving parameters from external caller
	 */
	public void open(int key, int num, Bundle bundle)
	{
		// The content is switched first, and then num and bundle are passed to that content's
		// controller.
		open(key, bundle);

		// num 은 각각의 컨텐츠가 가진 서브 컨텐츠를 위한 num
		// bundle 을 통해 MainController 가 다른 컨트롤러(ex. BuddyController, GameController 등) 에게 전달하고자 하는 값을 전달
		switch (key)
		{
		// Only game and buddy take num; the other keys get the bundle alone. Each cast relies on
		// the key-to-class mapping in _getController.
		case 3: // game
			{
				GameController controller = (GameController) _getController(key);
				controller.open(num, bundle);
				break;
			}

		case 1: // buddy
			{
				BuddyController controller = (BuddyController) _getController(key);
				controller.open(num, bundle);
				break;
			}

		case 0: // my home
			{
				MyhomeController controller = (MyhomeController) _getController(key);
				controller.open(bundle);
				break;
			}

		case 2: // talk list
			{
				TalkListController controller = (TalkListController) _getController(key);
				controller.open(bundle);
				break;
			}

		case 4: // setup
			{
				SetupController controller = (SetupController) _getController(key);
				controller.open(bundle);
				break;
			}
		}
	}

	@Override
	public void open(int key, Bundle bundle)
	{
		Log.e("MainController", "num:" + key);
		super.open(key, bundle);

		switch (key)
		{
		default:
			break;
		}
	}

	@Override
	public void openPrevious()
	{
	}

	@Override
	protected void setContent(int key, Bundle bundle)
	{
		super.setContent(key, bundle);

		switch ( key )
		{
		case 0: // my home
			m_headManager.setText(Dashboard.getGameTitle());
			break;

		case 1: // buddy
			m_headManager.setText(Dashboard.getGameTitle());
			break;

		case 2: // talk list
			m_headManager.setText(Dashboard.getGameTitle());
			break;

		case 3: // game
			m_headManager.setText(Dashboard.getGameTitle());
			break;

		case 4: // setup
			m_headManager.setText(Dashboard.getGameTitle());
			break;
		}

		_getController(key).open(bundle);

		{
			// Clears the badge of the content being left. A previous number of -1 is skipped, and
			// the talk list (2) keeps its count.
			int prev = super.getPreviousContentNumber();
			if ( (prev != -1) && (prev != 2) )
			{
				m_redCtrl.setCount(prev, 0);
			}
		}

		OnGetNewTalkNumCallback onGetNewTalkNumCallback = new OnGetNewTalkNumCallback()
			{

			@Override
			public void onReceive(int result, final int talkNum)
			{
				if ( result == 0 )
				{
					final Activity activity = getActivity();
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							m_redCtrl.setCount(2, talkNum);
						}
					});
				}
			}
		};
	}

	/**
	 * Child controllers are created on first request and then reused. Keys outside 0..4 return
	 * null.
	 */
	private SingleViewController _getController(int key)
	{
		SingleViewController ret = null;

		switch (key)
		{
		case 3: // game
			if (m_mainGames == null)
				m_mainGames = new GameController(getActivity(), this);
			ret = m_mainGames;
			break;

		case 1: // buddy
			if (m_mainBuddy == null)
				m_mainBuddy = new BuddyController(getActivity(), this);
			ret = m_mainBuddy;
			break;

		case 0: // my home
			if (m_mainMyHome == null)
				m_mainMyHome = new MyhomeController(getActivity(), this);
			ret = m_mainMyHome;
			break;

		case 2: // talk list
			if (m_mainTalk == null)
				m_mainTalk = new TalkListController(getActivity(), this);
			ret = m_mainTalk;
			break;

		case 4: // setup
			if (m_mainSetup == null)
				m_mainSetup = new SetupController(getActivity(), this);
			ret = m_mainSetup;
			break;
		}

		return ret;
	}

	/**
	 * 현재 대시보드에 보여지고 있는 컨트롤러를 얻는다.
	 * @return  현재 보여지고 있는 컨트롤러 인스턴스 (예 : MyhomeController, TalkListController 등)
	 */
	public final BaseViewController getCurrentController()
	{
		return _getController(super.getContentNumber());
	}

	public void update(Bundle bundle)
	{
		if (m_naviView != null)
			m_naviView.setVisibility(View.VISIBLE);
	}

	public void setHeadText(String text)
	{
		m_headManager.setText(text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return getCurrentController().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return getCurrentController().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentController().onOptionsItemSelected(item);
	}
}
