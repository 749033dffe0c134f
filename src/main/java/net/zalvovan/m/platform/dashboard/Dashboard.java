package net.zalvovan.m.platform.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.dashboard.activity.FAQActivity;
import net.zalvovan.m.platform.dashboard.activity.MainActivity;
import net.zalvovan.m.platform.dashboard.activity.NoticeActivity;
import net.zalvovan.m.platform.dashboard.activity.PrivacyPolicyActivity;
import net.zalvovan.m.platform.dashboard.activity.ProvisionActivity;
import net.zalvovan.m.platform.dashboard.activity.SetupNicknameActivity;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.IDashboard;
import net.zalvovan.m.platform.manager.IDashboardEnvironment;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.network.data.profile.Profile;

/**
 * Holds process-wide static state: the package name, the R class, the game map, the store flags,
 * cn, the nickname, the profile and the play history. All of it is shared by every Dashboard
 * instance.
 */
public class Dashboard implements IDashboard {
	private static Class<?> rClass = null;
	private static String  packageName = null;
	/**
	 * This single map instance is never replaced. setGameList clears and refills it in place, so
	 * maps returned earlier by getGameList and getGameMaster see later updates.
	 */
	private static HashMap<String, GameMaster> gameMaster = new HashMap<String, GameMaster>();
	private static Profile profile_ = null;
	
	private static GamePlayHistoryList gamePlayHistoryList_ = null;
	
	// TStore 설치여부
	private static boolean hasTStore = false;
	// OZStore 설치여부
	private static boolean hasOZStore = false;
	// OllehStore 설치여부
	private static boolean hasOllehStore = false;
	
	private static String  cn = null;
	private static String  nickName = null;

	public class PersistentTokenType {
		/** 애플리케이션 */
		public static final int Application = 0;
		/** 채널별 애플리케이션 */
		public static final int ApplicationChannel = 1;
	}

	private Environment environment = null;
	
	@Override
	public IDashboardEnvironment getEnvironment() {
		return environment;
	}
	
	public static String  getCn(){ return cn; }
	public static String  getNickName(){ return nickName; }
	
	public static void setCn(String cn){ Dashboard.cn = cn; }
	public static void setNickName(String nickName){ Dashboard.nickName = nickName; }
	
	/**
	 * 대시보드를 초기화한다.
	 * @return	R 클래스를 로드했으면 true
	 */
	@Override
	public boolean initialize(Context context, IDashboardEnvironment environment) {
		boolean result = true;
		// Throws ClassCastException if the given environment is not an Environment.
		this.environment = (Environment)environment;
		// Must be set before the R lookup below, which builds the class name from it.
		packageName = context.getPackageName();
		
		// getApplicationInfo throws NameNotFoundException when the package is absent. The store
		// flags are only ever set to true here and never reset, so a flag found on an earlier
		// initialize stays true.
		try {
			String packageName = "com.skt.skaf.A000Z00040";
			context.getPackageManager().getApplicationInfo(packageName, 0);
			
			hasTStore = true;
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		try {
			String packageName = "android.lgt.appstore";
			context.getPackageManager().getApplicationInfo(packageName, 0);
			
			hasOZStore = true;
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Either of the two store packages sets the same hasOZStore flag.
		try {
			String packageName = "com.lguplus.appstore";
			context.getPackageManager().getApplicationInfo(packageName, 0);
			
			hasOZStore = true;
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		try {
			String packageName = "com.kt.olleh.storefront";
			context.getPackageManager().getApplicationInfo(packageName, 0);
			
			hasOllehStore = true;
			
		} catch (PackageManager.NameNotFoundException e) {
		}
				
		// Clears the head list on every initialize.
		HeadManager.clearList();
		
		//R 클래스를 정상적으로 로드할 수 있는지 검사한다. 
		try {
			// A missing R class only makes the result false. The package name and store flags are
			// already stored by this point.
			rClass = Class.forName(packageName + ".R");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 중첩 Activity의 확장 Activity에서 대쉬보드를 열 때 사용한다.
	 * @param activity	대쉬보드에서 Activity를 가져오기 위한 매개체
	 * @param intent	시작할 Activity의 Intent
	 * @param requestCode	요청 코드
	 */
	public static void openDashboard(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	/**
	 * 메인 Activity에서 대쉬보드를 열 때 사용한다.
	 * @param activity	대쉬보드에서 Activity를 가져오기 위한 매개체
	 * @param type	대쉬보드를 열 화면 종류
	 * @param options	대쉬보드를 열 때 필요한 부가 정보
	 */
	public void openDashboard(Activity activity, MobilePlatform.DashboardType type, Map<String, String> options) {
		Intent intent = null;
		switch (type) {
		case DEFAULT:
			// 기본적으로 메인을 오픈한다.
			intent = new Intent(activity, MainActivity.class);
			break;
		case NOTICE:
			// 공지사항
			intent = new Intent(activity, NoticeActivity.class);
			break;
		case FAQ:
			// FAQ
			intent = new Intent(activity, FAQActivity.class);
			break;
		case POLICY:
			// 개인정보취급방침
			intent = new Intent(activity, PrivacyPolicyActivity.class);
			break;
		case STIPULATION:
			// 이용약관
			intent = new Intent(activity, ProvisionActivity.class);
			break;
		default:
			intent = new Intent(activity, MainActivity.class);
			break;
		}
		Dashboard.openDashboard(activity, intent, 0);
		// Called right after starting the activity so the open and hold animations apply to this
		// launch.
		activity.overridePendingTransition(
				Resources.getAnimId(activity, "nm_open_modal"),
				Resources.getAnimId(activity, "nm_hold"));
	}
	
	/**
	 * 대쉬보드를 닫는다.
	 * @param activity	닫을 대쉬보드의 Activity
	 */
	public static void close(Activity activity) {
		Dashboard.close(activity, true);
	}
	
	/**
	 * 대쉬보드를 닫는다.
	 * @param activity	닫을 대쉬보드의 Activity
	 * @param bAnim		애니메이션 사용 여부
	 */
	public static void close(Activity activity, boolean bAnim) {
		// Dismisses only when the dialog is flagged as showing. Both fields are reset either way,
		// so a stale dialog reference is dropped.
		if (LoadingDialog.isShowing && LoadingDialog.progressDialog != null) {
			LoadingDialog.progressDialog.dismiss();
		}
		LoadingDialog.progressDialog = null;
		LoadingDialog.isShowing = false;
		
		HeadManager.close(activity, bAnim);
	}
	
	/**
	 * 게임 목록을 받는다.
	 * @return	게임 목록
	 */
	public static HashMap<String, GameMaster> getGameList()
	{
		return gameMaster;
	}
	
	public static void setGameList(GameMasterList gameMasterList)
	{
		gameMaster.clear();
		
		// A null infos list throws NullPointerException. For duplicate game codes, the last entry
		// wins.
		for(GameMaster info : gameMasterList.infos)
		{
			gameMaster.put(info.gameCode, info);
		}
	}
	
	/**
	 * 대쉬보드의 R파일을 반환한다.
	 * Reflection 기법으로 R파일에 접근하기 위한 방법으로 사용되고 있음.
	 * @return	R 클래스, 로드할 수 없으면 null
	 */
	public static Class<?> getRClass(Context context){
		// Loads R lazily. A failed lookup is not cached, so the next call tries again.
		if(rClass == null){
			try {
				// Falls back to the context package when initialize has not yet run.
				if(packageName == null) // 초기화 전에 호출된 경우
					packageName = context.getPackageName();
				rClass = Class.forName(packageName+".R");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return rClass;
	}
	
	public static String getGameTitle() {
		String gameCode = Manager.getGameCode();
		return getGameTitle(gameCode);
	}
	
	/**
	 * 게임 코드에 대응하는 게임 이름을 반환한다.
	 * @param gameCode
	 * @return
	 */
	public static String getGameTitle(String gameCode) {
		// Returns an empty string for a null or unknown game code.
		String result = "";
		if (gameMaster == null) {
			return result;
		}
		if (gameCode == null) {
			return result;
		}
		if (gameMaster.containsKey(gameCode) == true) {
			GameMaster game = gameMaster.get(gameCode);
			result = game.gameName;
		}
		return result;
	}
	
	/**
	 * 게임 코드에 대응하는 게임 정보를 얻는다.
	 */
	public static GameMaster getGame(String gameCode) {
		if (gameMaster == null || gameCode == null) {
			return null;
		}
		// Returns null when the code is not in the map.
		return gameMaster.get(gameCode);
	}
	
	/**
	 * "market" always counts as installed and "app" never does. Other codes use the flags probed
	 * in initialize, and unknown codes return false. Matching is case-sensitive, and a null code
	 * throws NullPointerException.
	 */
	public static boolean isInstalledStore(String storeType)
	{
		boolean result = false;
		if(storeType.equals("market"))
			result = true;
		else if(storeType.equals("app"))
			result = false;
		else if(storeType.equals("olleh"))
			result = hasOllehStore;
		else if(storeType.equals("oz"))
			result = hasOZStore;
		else if(storeType.equals("t"))
			result = hasTStore;
		return result;
	}
	
	/**
	 * 현재 게임의 패키지명을 반환한다.
	 */
	public String getPackageName(){
		return packageName;
	}
	
	/**
	 * 게임의 목록을 반환한다.
	 */
	public HashMap<String, GameMaster> getGameMaster(){
		return gameMaster;
	} 
	
	/**
	 * 대쉬보드의 닉네임설정 activity 를 연다.
	 */
	public void openNickNameActivity(Activity activity){
		Intent intent = new Intent(activity,SetupNicknameActivity.class);
		// Uses request code 0 and no transition override, unlike openDashboard with a dashboard
		// type.
		Dashboard.openDashboard(activity, intent, 0);
	}
	
	public static Profile getProfile(){
		return profile_;
	}
	
	public static void setProfile(Profile profile){
		profile_ = profile;
	}
	
	public static GamePlayHistoryList getGamePlayHistoryList(){
		return gamePlayHistoryList_;
	}
	public static void setGamePlayHistoryList(GamePlayHistoryList gamePlayHistoryList){
		gamePlayHistoryList_ = gamePlayHistoryList;
	}
	public static void sendRDCode(long lCode){
	}
}
