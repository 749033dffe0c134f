/*
 * Builds a two-group expandable buddy list: group 0 holds buddies of the current game and group 1
 * holds every other buddy, each marked blocked when it matches the block list. update() chains
 * three asynchronous requests (block list, then the current game's buddies, then all buddies), and
 * each step starts the next from its callback. Results flow back as Message codes to a Handler
 * that redraws the list, reloads it or shows status and toast text. Remove, block and unblock
 * callbacks are built once in the constructor and handed out through getters; each reports through
 * a toast and, on success, reloads the list.
 */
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.MyBuddyAdapter;
import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyExtendListCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddy;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.uilib.controller.ExpandableListViewController;
import net.zalvovan.m.platform.uilib.model.Group;

public class MyBuddyController extends ExpandableListViewController
{
	// buddyType -1 marks a blocked buddy, 1 is ranked first
	private static final Comparator<BuddyUIData> m_compareBuddyInfo = new Comparator<BuddyUIData>()
	{
		// Two blocked or two type-1 buddies compare equal. Otherwise it returns 1 when buddy1 is
		// blocked (-1) and -1 when buddy1 has type 1. Otherwise a blocked buddy2 sorts after and a
		// type-1 buddy2 sorts before. Two other buddies are ordered by lastLoginDate.
		@Override
		public int compare(BuddyUIData buddy1, BuddyUIData buddy2)
		{
			// Stays 1 only when buddy1 is blocked and buddy2 is not, which pushes blocked buddies
			// to the end.
			int result = 1;

			if (buddy1.buddyType == buddy2.buddyType && (buddy1.buddyType == BuddyType.BLACK_LIST || buddy1.buddyType == BuddyType.LIKE))
				result = 0;
			else if (buddy1.buddyType != BuddyType.BLACK_LIST)
			{
				if (buddy1.buddyType == BuddyType.LIKE)
					result = -1;
				else
				{
					if (buddy2.buddyType == BuddyType.BLACK_LIST)
						result = -1;
					else if (buddy2.buddyType == BuddyType.LIKE)
						result = 1;
					else
					{
						// The arguments are reversed, so the later lastLoginDate sorts first: if A
						// logged in after B, compare(A, B) is negative and A is placed above B.
						result = buddy2.gamePlayHistory.lastLoginDate.compareTo(buddy1.gamePlayHistory.lastLoginDate);
					}
				}
			}

			return result;
		}
	};

	private MyBuddyAdapter m_adapter = null;
	private ErrorMessage 	errorManager = null;
	/**
	 * Replaced on each successful block-list fetch; getBlockSeq reads it, so buddies are marked
	 * blocked against the list from the latest fetch only.
	 */
	private BlockBuddyList m_blockList = new BlockBuddyList();
	/**
	 * After update passes the history check this holds exactly two groups, and the callbacks reach
	 * them by position: index 0 for the current game, index 1 for the rest.
	 */
	private ArrayList<Group<BuddyUIData>> m_groupMyBuddies = new ArrayList<Group<BuddyUIData>>();

	/**
	 * Built once in the constructor and handed out by the getters at the end, so any request using
	 * them reports back through this controller's handler.
	 */
	private OnRemoveBuddyCallback removeBuddyCallback = null;
	private OnAddBlockBuddyCallback addBlockBuddyCallback = null;
	private OnRemoveBlockBuddyCallback removeBlockBuddyCallback = null;

	// This handler is used to keep reference to this class and use the handleMessage().
	private MPDMyBuddyControllerHandler 		m_handler 		= null;

	/**
	 * Holds the controller only weakly, so queued messages don't keep it alive; a message that
	 * arrives after it is collected is dropped.
	 */
	public static class MPDMyBuddyControllerHandler extends Handler
	{
		private final WeakReference<MyBuddyController> controllerRef;

		public MPDMyBuddyControllerHandler(MyBuddyController controller)
		{
			controllerRef = new WeakReference<MyBuddyController>(controller);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MyBuddyController controller = controllerRef.get();
			if(null!=controller)
				controller.handleMessage(msg);
		}
	}

	/**
	 * Codes: 0 reloads the list, 1 shows the loaded groups, 98 puts msg.obj into the status area,
	 * 99 shows msg.obj as a centred toast; obj must be a String for 98 and 99.
	 */
	private void handleMessage(Message msg)
	{
		Activity activity = getActivity();
		String problemMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_buddy"));

		switch(msg.what)
		{
		case 0:
			LoadingDialog.dismiss();
			update(null);
			break;

		case 1:
			LoadingDialog.dismiss();
			m_adapter.notifyDataSetChanged();
			m_adapter.setGroupData(m_groupMyBuddies);
			if (m_groupMyBuddies.size() != 0)
			{
				// Inside this branch the size is non-zero, so the expression always gives 1 and
				// the other-games group is the one expanded.
				m_adapter.expandGroup(m_groupMyBuddies.size() > 0 ? 1 : 0);
			}
			else
			{
				// Reached when no groups were built, showing the no-buddy text instead of a list.
				errorManager.setStatusText(problemMsg);
			}
			break;

		case 98:
			{
				String message = (String)msg.obj;
				errorManager.setStatusText(message);
				break;
			}

		case 99:
			{
				String message = (String)msg.obj;
				ErrorMessage.showErrorMessageByToast(this.getActivity(), message, 3, Gravity.CENTER);
				break;
			}
		}
	}

	/**
	 * Creates the buddy list with its result callbacks.
	 *
	 * @param activity		An activity instances
	 */
	public MyBuddyController(Activity activity)
	{
		super(activity, Resources.getViewId( activity, "nm_my_buddy_list"));

		String removeSuccMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_remove_success"));
		String removeFailMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_remove_failure"));
		String addBlockSuccMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_add_success"));
		String addBlockFailMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_add_failure"));
		String removeBlockSuccMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_remove_success"));
		String removeBlockFailMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_block_remove_failure"));

		// Created before the callbacks, which post to it; a Handler built with no Looper argument
		// runs messages on the looper of the thread that constructs this controller.
		m_handler = new MPDMyBuddyControllerHandler(this);
		errorManager = new ErrorMessage(getActivity(), Resources.getViewId(activity, "nm_my_buddy_error"));

		m_adapter = new MyBuddyAdapter(this);

		removeBuddyCallback = new OnRemoveBuddyCallback()
		{
			@Override
			public void onReceive(int result, boolean success)
			{
				// Every result posts one 99 toast; on success a 0 is queued first, so the reload
				// is handled before the toast.
				Message toastMsg = new Message();
				toastMsg.what = 99;
				// A non-zero result and a zero result with success false both end in the failure
				// text.
				if (0 == result)
				{
					if (success)
					{
						m_handler.sendEmptyMessage(0);
						toastMsg.obj = removeSuccMsg;
					}
					else
					{
						toastMsg.obj = removeFailMsg;
					}
				}
				else
				{
					toastMsg.obj = removeFailMsg;
				}
				m_handler.sendMessage(toastMsg);
			}
		};

		addBlockBuddyCallback = new OnAddBlockBuddyCallback()
		{
			public void onReceive(int result, long seq)
			{
				Message toastMsg = new Message();
				toastMsg.what = 99;
				// This callback has no success flag, so result 0 alone counts as success.
				if (0 == result)
				{
					m_handler.sendEmptyMessage(0);
					toastMsg.obj = addBlockSuccMsg;
				}
				else
				{
					toastMsg.obj = addBlockFailMsg;
				}
				m_handler.sendMessage(toastMsg);
			}
		};

		removeBlockBuddyCallback = new OnRemoveBlockBuddyCallback()
		{

			@Override
			public void onReceive(int result, boolean success)
			{
				Message toastMsg = new Message();
				toastMsg.what = 99;
				if (0 == result)
				{
					if (success)
					{
						m_handler.sendEmptyMessage(0);
						toastMsg.obj = removeBlockSuccMsg;
					}
					else
					{
						toastMsg.obj = removeBlockFailMsg;
					}
				}
				else
				{
					toastMsg.obj = removeBlockFailMsg;
				}
				m_handler.sendMessage(toastMsg);
			}
		};
	}

	/**
	 * Method for opening controller
	 */
	@Override
	public void open()
	{
		open(null);
	}

	/**
	 * Method for opening controller with bundle(data)
	 *
	 * @param bundle	Object for receiving parameters from parent controller
	 */
	@Override
	public void open(Bundle bundle)
	{
		// update ignores its bundle, so open() and open(bundle) behave the same.
		update(bundle);
	}

	/**
	 * Receives the result of an inner activity.<br>
	 *<br>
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
	}

	/**
	 *	Handles the BACK key.<br>
	 */
	@Override
	public void onBackPressed()
	{
	}

	public void update(Bundle bundle)
	{
		// Clears any earlier error so it doesn't stay over the new load.
		errorManager.setStatusText("");

		Activity activity = getActivity();

		String cantLoadingMsg = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

		LoadingDialog.show(activity);
		// Emptied before the requests start, so a reload never adds a third group.
		m_groupMyBuddies.clear();

		Manager.getCn();
		String gameCode = Manager.getGameCode();

		GamePlayHistoryList myGameList = Dashboard.getGamePlayHistoryList();
		// Without play history no request is sent and the loading text is replaced by the
		// cannot-load message.
		if (null == myGameList)
			{
				LoadingDialog.dismiss();
				errorManager.setStatusText(cantLoadingMsg);
			}
		else
		{
			String strGroupFormat = activity.getString(Resources.getResIdByName(activity, "string", "nm_game_name_buddy"));

			// The same format string is used for both group titles, filled first with the current
			// game's title and then with the other-games text.
			String strGroupTitle = String.format(strGroupFormat, Dashboard.getGameTitle(gameCode));

			Group<BuddyUIData> groupInfo = new Group<BuddyUIData>(strGroupTitle);
			groupInfo.setArg(gameCode);
			m_groupMyBuddies.add(groupInfo);

			String strETCGroupTitle = activity.getString(Resources.getResIdByName(activity, "string", "nm_the_others_game"));

			strGroupTitle = String.format(strGroupFormat, strETCGroupTitle);

			groupInfo = new Group<BuddyUIData>(strGroupTitle);
			// Group 1's argument is the display text itself, not a game code.
			groupInfo.setArg(strETCGroupTitle);
			m_groupMyBuddies.add(groupInfo);

			OnGetBuddyExtendListCallback allBuddyExtendCallback = new OnGetBuddyExtendListCallback()
			{
				public void onReceive(int result, BuddyList buddyList)
				{
					if (result == 0)
					{
						// Runs only after group 0 was filled, since its children are used to drop
						// duplicates.
						Group<BuddyUIData> currentGroup = m_groupMyBuddies.get(0);
						List<BuddyUIData> buddyListInCurrentGroup = currentGroup.getChildren();

						Group<BuddyUIData> anotherGroup = m_groupMyBuddies.get(1);
						List<BuddyUIData> buddyListInAnotherGroup = new ArrayList<BuddyUIData>();

						for (Buddy buddy : buddyList.infos)
						{
							boolean isCurrentBuddy = false;

							// Matching is by profile.cn: a buddy with cn "x" returned by both
							// requests stays only in group 0.
							for (Buddy buddy2 : buddyListInCurrentGroup)
								if (buddy2.profile.cn.equals(buddy.profile.cn))
								{
									isCurrentBuddy = true;
									break;
								}

							if (isCurrentBuddy) continue;

							BuddyUIData info = new BuddyUIData();
							info.Copy(buddy);

							long blockSeq = getBlockSeq(buddy);

							info.blockSeq = blockSeq;

							// blocked buddy
							if (-1L != blockSeq)
								info.buddyType = BuddyType.BLACK_LIST;

							buddyListInAnotherGroup.add(info);
						}

						anotherGroup.setChildren(buddyListInAnotherGroup);
						// The tag records the count after duplicates are removed.
						anotherGroup.setTag(buddyListInAnotherGroup.size());

						// Lists of zero or one entry need no sorting.
						if (1 < buddyListInAnotherGroup.size())
							Collections.sort(anotherGroup.getChildren(), m_compareBuddyInfo);

						// Rendering is left to the handler as code 1 rather than done in this
						// callback.
						m_handler.sendEmptyMessage(1);
					}
					else
					{
						LoadingDialog.dismiss();

						Message msg = new Message();
						msg.what = 98;
						msg.obj = cantLoadingMsg;
						m_handler.sendMessage(msg);
					}
				}
			};

			OnGetBuddyExtendListCallback buddyExtendCallback = new OnGetBuddyExtendListCallback()
			{
				public void onReceive(int result, BuddyList buddyList)
				{
					if (0 == result)
					{
						Group<BuddyUIData> currentGroup = m_groupMyBuddies.get(0);
						List<BuddyUIData> buddyListInCurrentGroup = new ArrayList<BuddyUIData>();
						for (Buddy buddy : buddyList.infos)
						{
							BuddyUIData info = new BuddyUIData();
							info.Copy(buddy);

							long blockSeq = getBlockSeq(buddy);
							info.blockSeq = blockSeq;

							// blocked buddy
							if (-1L != blockSeq)
								info.buddyType = BuddyType.BLACK_LIST;

							buddyListInCurrentGroup.add(info);
						}

						currentGroup.setChildren(buddyListInCurrentGroup);
						// For group 0 the raw count equals the list size, since nothing is
						// filtered out.
						currentGroup.setTag(buddyList.infos.size());

						if (1 < buddyListInCurrentGroup.size())
							Collections.sort(currentGroup.getChildren(), m_compareBuddyInfo);

						// Chained here so group 0 is complete before the all-buddies result is
						// filtered against it; when the request isn't issued only the dialog is
						// dismissed and the list isn't redrawn.
						boolean resultBuddy = Manager.getBuddyExtendList(allBuddyExtendCallback);
						if ( !resultBuddy )
							LoadingDialog.dismiss();
					}
					else
					{
						LoadingDialog.dismiss();

						Message msg = new Message();
						msg.what = 98;
						msg.obj = cantLoadingMsg;
						m_handler.sendMessage(msg);
					}
				}
			};

			// The block list is fetched first so m_blockList is set before getBlockSeq marks
			// buddies in the later callbacks.
			OnGetBlockBuddyListCallback blockBuddyCallback = new OnGetBlockBuddyListCallback()
			{
				public void onReceive(int result, BlockBuddyList blockList)
				{
					if (0 == result)
					{
						m_blockList = blockList;

						// gameCode is the game code, so this request fills group 0.
						boolean resultBuddy = Manager.getBuddyExtendList(gameCode, buddyExtendCallback);
						if ( !resultBuddy )
							LoadingDialog.dismiss();
					}
					else
					{
						LoadingDialog.dismiss();
						Message msg = new Message();
						msg.what = 98;
						msg.obj = cantLoadingMsg;
						m_handler.sendMessage(msg);
					}
				}
			};

			// Starts the chain; if the request isn't issued the dialog is dismissed and no further
			// step runs.
			boolean resultBlock = Manager.getBlockBuddyList(blockBuddyCallback);
			if ( !resultBlock )
				LoadingDialog.dismiss();
		}
	}

	/**
	 * Lets other code post the same message codes, such as 0 to reload.
	 */
	public MPDMyBuddyControllerHandler getHandler()
	{
		return m_handler;
	}

	/**
	 * Returns the seq of the first block entry whose cn equals the buddy's profile.cn, or -1 when
	 * the list is null or empty, the buddy is null or nothing matches; with entries [{cn "a", seq
	 * 7}] a buddy with cn "a" gets 7 and is marked blocked.
	 */
	public long getBlockSeq(Buddy buddy)
	{
		long result = -1L;

		if (null != m_blockList)
			if (m_blockList.infos.size() > 0)
			{
				if (null != buddy)
				{
					String strCn = buddy.profile.cn;


					for (BlockBuddy blockBuddy : m_blockList.infos)
					{
						if (blockBuddy.cn.equals(strCn))
						{
							result = blockBuddy.seq;
							break;
						}
					}

				}
			}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String strMsg = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));

		// Adds a single item, id 0, labelled with the back-to-game text.
		menu.add(0, 0, 0, strMsg);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Closes the dashboard whichever item was selected, since only one item is added.
		Dashboard.close(getActivity());
		return true;
	}

	/**
	 * Hands out the callback built in the constructor, so an add-block request made elsewhere
	 * reports its result and reload here.
	 */
	public OnAddBlockBuddyCallback getOnAddBlockBuddyCallback()
	{
		return addBlockBuddyCallback;
	}

	public OnRemoveBlockBuddyCallback getOnRemoveBlockBuddyCallback()
	{
		return removeBlockBuddyCallback;
	}

	public OnRemoveBuddyCallback getOnRemoveBuddyCallback()
	{
		return removeBuddyCallback;
	}
}
