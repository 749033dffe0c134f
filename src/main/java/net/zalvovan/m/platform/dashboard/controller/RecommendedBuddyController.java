/*
 * Builds an expandable list of recommended buddies from three chained server requests and reloads
 * it after a buddy is added. update asks Manager for the block list, then the buddy list, then the
 * reverse buddy list. Each callback stores its result in shared fields (m_blockList, buddyMap,
 * m_groupRecommendedBuddies) that the next step reads, so the order matters. The reverse step
 * keeps only people who are neither buddies nor blocked, sorts them with m_compareBuddyInfo and
 * posts message 1, which refreshes the adapter through the Handler. Failures post 98 to the error
 * layout; add-buddy results post 99 toasts and, on success, 0 to reload.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.adapter.RecommendedBuddyAdapter;
import net.zalvovan.m.platform.dashboard.data.BuddyType;
import net.zalvovan.m.platform.dashboard.data.BuddyUIData;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetReverseBuddyExtendListCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddy;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.uilib.controller.ExpandableListViewController;
import net.zalvovan.m.platform.uilib.model.Group;

public class RecommendedBuddyController extends ExpandableListViewController {
	
	// buddy type -1 sorts last, type 1 first, the rest by latest login
	private static final Comparator<BuddyUIData> m_compareBuddyInfo = new Comparator<BuddyUIData>() {
		@Override
		public int compare(BuddyUIData userInfo1, BuddyUIData userInfo2) {
			// Checks run in order. Same type, if BLACK_LIST or LIKE, gives 0. A BLACK_LIST first
			// argument is otherwise left at 1. A LIKE first gives -1, a BLACK_LIST second -1, a
			// LIKE second 1. Any other pair is ordered by lastLoginDate with the arguments
			// swapped, so the greater date comes first. E.g. LIKE vs other gives -1, BLACK_LIST vs
			// LIKE gives 1.
			int result = 1;
	    	
			if (userInfo1.buddyType == userInfo2.buddyType && (userInfo1.buddyType == BuddyType.BLACK_LIST || userInfo1.buddyType == BuddyType.LIKE)) {
				result = 0;
			} else if (userInfo1.buddyType != BuddyType.BLACK_LIST) {
				if (userInfo1.buddyType == BuddyType.LIKE) {
					result = -1;
		    	} else if (userInfo2.buddyType == BuddyType.BLACK_LIST) {
		    		result = -1;
		    	} else if (userInfo2.buddyType == BuddyType.LIKE) {
		    		result = 1;
		    	} else {
		    		
		    		// Both entries reaching this line need a non-null gamePlayHistory and
		    		// lastLoginDate.
		    		result = userInfo2.gamePlayHistory.lastLoginDate.compareTo(userInfo1.gamePlayHistory.lastLoginDate);
		    	}
			}
	    	
	        return result;
        }
    };
	    
    /**
     * Forwards messages to the controller's handleMessage only while the WeakReference still
     * resolves, so queued messages do not keep the controller alive.
     */
    static private class MPDRecommendedBuddyControllerHandler extends Handler {

		private final WeakReference<RecommendedBuddyController> controllerRef;

		public MPDRecommendedBuddyControllerHandler(RecommendedBuddyController controller) {
			controllerRef = new WeakReference<RecommendedBuddyController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			RecommendedBuddyController controller = controllerRef.get();
			if (controller != null) {
				controller.handleMessage(msg);
			}
		}
	}

	private RecommendedBuddyAdapter m_adapter = null;
	private ErrorMessage errorManager = null;
    
    /**
     * Starts empty, so getBlockSeq returns -1 before the first block list arrives; each successful
     * block-list response replaces it.
     */
    private BlockBuddyList m_blockList = new BlockBuddyList();
    /**
     * Keyed by profile.cn; filled from the buddy list in each update and read by the reverse step
     * to drop people who are already buddies.
     */
    private Map<String, Buddy> buddyMap = new HashMap<String, Buddy>();
    /**
     * Handed directly to the adapter on message 1. It is cleared in the buddy-list step, so each
     * successful update leaves only the single group the reverse step adds.
     */
    private ArrayList<Group<BuddyUIData>> m_groupRecommendedBuddies = new ArrayList<Group<BuddyUIData>>();
    
    private OnAddBuddyCallback addBuddyCallback = null;
    
    private MPDRecommendedBuddyControllerHandler m_handler = null;

	public RecommendedBuddyController(Activity activity) {
		super(activity, Resources.getViewId(activity, "nm_recommended_buddy_list"));
	
		String buddyAdded = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add_success"));
		String buddyCanNotAdded = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_add_failure"));
		
        String buddyDuplicated = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_already_exist"));
        String buddyCountIsFull = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_limit_buddy_count_over"));
        String buddyCanNotAddedSelf = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_self_id"));
		
		m_handler = new MPDRecommendedBuddyControllerHandler(this);
		
		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_recommended_buddy_error"));
		m_adapter = new RecommendedBuddyAdapter(this);
		
		// Completion handler for add-buddy requests, handed out by getOnAddBuddyCallback. Each
		// result produces one message 99 whose obj is the matching text. On success a message 0 is
		// queued first, so the list reload starts before the success toast.
		addBuddyCallback = new OnAddBuddyCallback() {
			
			@Override
			public void onReceive(int result, long buddySeq) {
				Message m = new Message();
				m.what = 99;
				
				if( result == 0 )
				{
					m_handler.sendEmptyMessage(0);
					m.obj = buddyAdded;
				}
				else
				{
					// already a buddy / buddy limit reached / own id
					if(8449 == result)
					{
						m.obj = buddyDuplicated;
					}
					else if(8450 == result)
					{
						m.obj = buddyCountIsFull;
					}
					else if(8451 == result)
					{
						m.obj = buddyCanNotAddedSelf;
					}
					else
					{
						m.obj = buddyCanNotAdded;
					}
				}
				
				m_handler.sendMessage(m);
			}
		};
	}

	/**
	 * Runs on the Handler's thread, so dialog, adapter and error-layout work requested from the
	 * network callbacks happens here. Code 0 dismisses the loading dialog and then reruns update,
	 * which shows it again.
	 */
	private void handleMessage(Message message) {
		switch (message.what) {
		case 0: // reload
		{
			LoadingDialog.dismiss();
			update(null);
		}
		break;
		
		case 1: // data received
		{
			LoadingDialog.dismiss();
        	m_adapter.setGroupData(m_groupRecommendedBuddies);
        	m_adapter.notifyDataSetChanged();
        	m_adapter.expandAllGroups();
        }
		break;
		
		case 98: // show error message
        {
        	String errorMessage = (String)message.obj;
        	errorManager.setStatusText(errorMessage);
        }
		break;
		
        case 99: // show error toast
        {
    		String text = (String)message.obj;
            ErrorMessage.showErrorMessageByToast(getActivity(), text, 3, Gravity.CENTER);
        }
		break;
		}
	}

	@Override
	public void open() {
		open(null);
	}

	@Override
	public void open(Bundle bundle) {
		update(bundle);
	}    
	
	/**
	 * The bundle is not read. Shows the loading dialog and starts the chain at the block-list
	 * request. The buddy-list and reverse-list requests are only issued from the previous step's
	 * success callback. Where a Manager call returns false or a step fails, the dialog is
	 * dismissed and the chain stops; a failed result also posts 98 with the cannot-load text.
	 */
	public void update(Bundle bundle) {
		
		final Activity activity = getActivity();
		
		final String buddyFollowed = activity.getString(Resources.getResIdByName(activity, "string", "nm_buddy_followed"));
        final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
        
        LoadingDialog.show(activity);
              
        final OnGetReverseBuddyExtendListCallback reverseBuddyCallback = new OnGetReverseBuddyExtendListCallback() {
                
                @Override
                public void onReceive(int result, BuddyList buddyList) {
                    
                    if(result == 0) {
                        
						Group<BuddyUIData> followedGroup = new Group<BuddyUIData>(buddyFollowed);
						List<BuddyUIData> followedChildren = new ArrayList<BuddyUIData>();
						
						// Recommendations come only from this reverse list. An entry is kept when
						// its cn is not in buddyMap and getBlockSeq returns -1.
						for(Buddy buddy : buddyList.infos) {
							String buddyCN = buddy.profile.cn;                        
							
							// buddyMap에 상대의 cn이 존재하지 않고 블록 리스트에 buddy가 존재하지 않으면 true
							if(!buddyMap.containsKey(buddyCN) && -1 == getBlockSeq(buddy) ) {
							    BuddyUIData data_buddy;
								data_buddy = new BuddyUIData();
								data_buddy.Copy(buddy);
								followedChildren.add(data_buddy);
							}
						}
						
						// The tag holds the number of kept entries. Sorting is skipped for zero or
						// one entry, where the order cannot change.
						followedGroup.setChildren(followedChildren);
						followedGroup.setTag(followedChildren.size());
						
						if (followedChildren.size() > 1) {
							Collections.sort(followedGroup.getChildren(), m_compareBuddyInfo);
						}						
						
						// The adapter is not touched here; message 1 hands the finished group to
						// it on the handler's thread.
						m_groupRecommendedBuddies.add(followedGroup);
						m_handler.sendEmptyMessage(1);
                    } else {
                    	LoadingDialog.dismiss();
                        
                        Message errorMessage = new Message();
                        errorMessage.what = 98;
                        errorMessage.obj = cannotLoading;
                        m_handler.sendMessage(errorMessage);
                    }
                }
            };
        
            
            final OnGetBuddyListCallback buddyCallback = new OnGetBuddyListCallback() {
                @Override
                public void onReceive(int result, BuddyList buddyList) {
                    
                    if(result == 0){
                        
                        for(Buddy buddy: buddyList.infos){
                            BuddyUIData buddy_data = new BuddyUIData();
                            buddy_data.Copy(buddy);
                            // blockSeq is -1 unless the block list fetched in the previous step
                            // has an entry with this buddy's cn.
                            buddy_data.blockSeq = getBlockSeq(buddy);
                            
                            //block 리스트에 buddy가 존재하는지 검사
                            if(-1L == buddy_data.blockSeq)
                                buddy_data.buddyType = BuddyType.BLACK_LIST;
                            
                            buddyMap.put(buddy.profile.cn, buddy_data);
                        }
                        
                        // Cleared only after the buddy map is rebuilt and just before the reverse
                        // request, so the reverse step appends to an empty list.
                        m_groupRecommendedBuddies.clear();
                        
                        if(!Manager.getReverseBuddyExtendList(reverseBuddyCallback)) {
                            LoadingDialog.dismiss();
                        }
                    } else {
                    	LoadingDialog.dismiss();
                        
                        Message errorMessage = new Message();
                        errorMessage.what = 98;
                        errorMessage.obj = cannotLoading;
                        m_handler.sendMessage(errorMessage);
                    }
                }
            };
            
            
            /// 최초 호출에서 블록 리스트를 가져온다.
            final OnGetBlockBuddyListCallback blockBuddyCallback = new OnGetBlockBuddyListCallback() {
                @Override
                public void onReceive(int result, BlockBuddyList blockBuddyList) {
                    
                    if(result == 0){
                        // Replaced on every update. getBlockSeq in the later steps reads this
                        // list.
                        m_blockList = blockBuddyList;
                        // Cleared here so buddies who are no longer in the fetched buddy list do
                        // not stay in the map from an earlier update.
                        buddyMap.clear();

                        if(!Manager.getBuddyList(buddyCallback)) 
                            LoadingDialog.dismiss();
                                            
                    } else {
                    	LoadingDialog.dismiss();
                        
                        Message errorMessage = new Message();
                        errorMessage.what = 98;
                        errorMessage.obj = cannotLoading;
                        m_handler.sendMessage(errorMessage);
                    }
                }
            };
                        
        if(!Manager.getBlockBuddyList(blockBuddyCallback))        
            LoadingDialog.dismiss();
    }

	/**
	 * Activity results are ignored, so nothing reloads on returning from another activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	
	/**
	 * Linear search of m_blockList by profile.cn that returns the seq of the first match. Returns
	 * -1 when the list is null or empty, the buddy is null, or no cn matches. E.g. with one entry
	 * (cn "a", seq 5), a buddy with cn "a" gives 5 and one with cn "b" gives -1. Each block
	 * entry's cn must be non-null, since equals is called on it.
	 */
	public long getBlockSeq(Buddy buddy) {
		long seq = -1;
		if (m_blockList==null) 
			return seq;		
		else if (m_blockList.infos.size() <= 0)
			return seq;		
		else if (buddy == null) 
			return seq;
		
		String cn = buddy.profile.cn;
		Iterator<BlockBuddy> iterator = m_blockList.infos.iterator();
		
		while (iterator.hasNext()) {
			BlockBuddy info = iterator.next();
			if (info.cn.equals(cn)) {
				seq = info.seq;
				break;
			}
		}
		return seq;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String menuTextBackToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		menu.add(Menu.NONE, 0, 0, menuTextBackToGame);

		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Any selected item closes the dashboard; the only item added is the back-to-game entry from
	 * onCreateOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Dashboard.close(getActivity());
		return true;
	}
    
    /**
     * Returns the one callback created in the constructor, so every add-buddy request using it
     * reports through this controller's handler.
     */
    public OnAddBuddyCallback getOnAddBuddyCallback() {
    	return addBuddyCallback;
    }
}
