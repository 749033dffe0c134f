/*
 * Holds the dashboard's shared constants: long RD_ codes, string keys and formats, default values,
 * and static helpers that build URLs and package names. Every URL helper asks
 * Manager.getDashboardEnvironment() for the current IDashboardEnvironment on each call and returns
 * null when none is set, so results follow whatever environment is registered at that moment.
 * getPackageName maps a game code either to a fixed list of package names or to the two names
 * built by getGamePackageName and getGamePackageNameAirVersion. getAppStoreName turns the store
 * codes that Dashboard.isInstalledStore also checks into display names.
 */
package net.zalvovan.m.platform.dashboard;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.manager.IDashboardEnvironment;
import net.zalvovan.m.platform.manager.Manager;

/**
 * All members are static and the class keeps no state of its own; environment values are read
 * fresh on every call rather than cached here.
 */
public class Constants {
	/**
	 * RD_ values are not assigned in declaration order; for example RD_COMMON_PROVISION is lower
	 * than RD_COMMON_MAPPING_INSTANT_ID, which is declared before it, so code that compares or
	 * sorts these codes must not assume the listing order.
	 */
	public static final long RD_COMMON_MAPPING_INSTANT_ID = 201207210080L;
	public static final long RD_COMMON_GAME_HOME = 201207210081L;
	public static final long RD_COMMON_PROVISION = 201207210074L;
	public static final long RD_COMMON_PRIVACY_POLICY = 201207210075L;
	
	public static final long RD_ZALVOVAN_ID_LOGIN = 201207210084L;
	public static final long RD_ZALVOVAN_ID_FIND_ID = 201207210085L;
	public static final long RD_ZALVOVAN_ID_FIND_PASSWORD = 201207210086L;
	
	public static final long RD_SIMPLE_ID_LOGIN = 201207210076L;
	public static final long RD_SIMPLE_ID_FIND_ID = 201207210077L;
	public static final long RD_SIMPLE_ID_FIND_PASSWORD = 201207210078L;
	public static final long RD_SIMPLE_ID_JOIN = 201207210079L;
	
	public static final long RD_INSTANT_ID_LOGIN = 201207210089L;
	
	public static final long RD_COMMON_GAME_START = 201207210087L;
	public static final long RD_COMMON_GAME_DOWNLOAD = 201207210088L;

	public static final long RD_MAPPING_INSTANT_ID_SIMPLE = 201207210114L;
	public static final long RD_MAPPING_INSTANT_ID_ZALVOVAN = 201207210094L;
	
	public static final long RD_COMMON_HOME = 201207210093L;
	
	public static final long RD_SIMPLE_ID_JOIN_SEND_VERIFICATION = 201207210082L; // 단말 인증 전송 성공
	public static final long RD_SIMPLE_ID_JOIN_COMPLETE = 201207210083L; // 회원가입 완료 화면
	
	public static final long RD_MYHOME_PROFILE = 201207210095L;
	public static final long RD_MYHOME_FIND_BUDDY = 201207210096L;
	public static final long RD_MYHOME_MORE_GAME_COMMENT = 201207210097L;
	public static final long RD_MYHOME_MENU_SETUP = 201207210098L;
	public static final long RD_MYHOME_MENU_END_PLATFORM = 201207210099L;
	
	
	public static final long RD_SETUP_PROFILE = 201207210100L;
	public static final long RD_SETUP_MODIFY_ACCOUNT = 201207210101L;
	public static final long RD_SETUP_NOTICE = 201207210102L;
	public static final long RD_SETUP_FAQ = 201207210103L;
	public static final long RD_SETUP_GET_BLACK_BUDDY = 201207210104L;
	public static final long RD_SETUP_LOGOUT = 201207210105L;
	public static final long RD_SETUP_ZALVOVAN = 201207210106L;
	public static final long RD_SETUP_PROVISION = 201207210107L;
	public static final long RD_SETUP_PRIVACY_POLICY = 201207210108L;
	
	public static final long RD_BUDDY_MY_BUDDY = 201207210109L;
	public static final long RD_BUDDY_RECOMMEND_BUDDY = 201207210110L;
	public static final long RD_BUDDY_ADD_BUDDY = 201207230111L;
	public static final long RD_BUDDY_MENU_FIND_BUDDY = 201207210111L;
	public static final long RD_BUDDY_MENU_MODIFY_BUDDY = 201207210112L;
	public final static long RD_BUDDY_MENU_END_PLATFORM = 201207210113L;

	public static final long RD_LOGIN_TAB_SIMPLE_ID = 201207210115L;
	
	public static final long RD_MODIFY_ACCOUNT_PASSWORD = 201207230108L;
	public static final long RD_MODIFY_ACCOUNT_PHONE_NUMBER = 201207230110L;
	
	public final static long RD_BUDDY_ADD_BLACK_BUDDY = 201207230113L;
	
	public static final long RD_BUDDY_REMOVE_BUDDY = 201207230112L;
	
	public static final long RD_BUDDY_REMOVE_BLACK_BUDDY = 201207230114L;
	public static final long RD_GAME_HOME_GAME_COMMENT = 201207230117L;
	public static final long RD_GAME_HOME_GAME_INFO = 201207230118L;
	public static final long RD_GAME_COMMENT_ADD_COMMENT = 201207230119L;
	public static final long RD_GAME_COMMENT_MORE_COMMENT = 201207230120L;
	public static final long RD_HOME_BUDDY = 201207230121L;
	
	public static final long RD_HOME_REMOVE_BUDDY = 201207230115L;
	public static final long RD_HOME_REMOVE_BLACK_BUDDY = 201207230116L;
	
	// MyHome 프로필	0201207210121 
	public static final long RD_PROFILE_MODIFY_NICKNAME = 201207210121L;
	// MyHome 프로필	0201207210122
	public static final long RD_PROFILE_MODIFY_INTRODUCE_TEXT = 201207210122L;
	// MyHome 프로필	0201207210134 
	public static final long RD_PROFILE_MODIFY_IMAGE = 201207210134L;
	// 로그인 탭	0201207210119 
	public static final long RD_LOGIN_TAB_ZALVOVAN_ID= 201207210119L;
	// 로그인 탭	0201207210120
	public static final long RD_LOGIN_TAB_INSTANT_ID= 201207210120L;
	// 메인 로그인 탭	0201207210124
	public static final long RD_MAIN_TAB_BUDDY= 201207210124L;
	// 메인 로그인 탭	0201207210123
	public static final long RD_MAIN_TAB_MYHOME= 201207210123L;
	// 메인 로그인 탭	0201207210129
	public static final long RD_MAIN_TAB_GAME= 201207210129L;

	public static final long RD_GAME_ZALVOVAN_GAME = 201207210126L;
	public static final long RD_GAME_END_PLATFORM = 201207210125L;
	public static final long RD_GAME_MY_GAME = 201207210127L;
	public static final long RD_GAME_BUDDY_GAME = 201207210128L;
	
	// FindBuddy	빠른 친구찾기 검색	0201207210130 
	public static final long RD_FIND_BUDDY_SEARCH= 201207210130L;

	// FindBuddy	빠른 친구찾기 친구 추가	0201207210131 
	public static final long RD_FIND_BUDDY_ADD_BUDDY= 201207210131L;
	
	// 표준 플랫폼 설정	0201207210132 
	public static final long RD_SETUP_MAPPING_INSTANT_ID= 201207210132L;
	
	// 표준 플랫폼 설정	0201207210133 
	public static final long RD_SETUP_REMOVE_BLACK_BUDDY= 201207210133L;
	
	
	/**
	 * Two pieces of code agree on one of these strings only if both refer to the same constant, so
	 * changing a value here changes it for every user at once.
	 */
	public static final String BUDDY_NICKNAME = "nm_buddy_nickname";
	public static final String BUDDY_CN = "nm_buddy_cn";
	public static final String RECEIVER_NICKNAME = "nm_receiver_nickname";
	public static final String RECEIVER_CN = "nm_receiver_cn";
	
	public static final String RECEIVER_NICKNAME_LIST = "nm_receiver_nickname_list";
	public static final String RECEIVER_CN_LIST = "nm_receiver_cn_list";
	
	public static final String MEMO_ID = "nm_memo_id";
	public static final String MEMO_NODE = "nm_memo_node";
	public static final String MEMO_NICKNAME = "nm_memo_nickname";
	public static final String MEMO_CONTENT = "nm_memo_content";
	public static final String MEMO_THUMBNAIL = "nm_memo_thumbnail";
	public static final String MEMO_DATE = "nm_memo_date";
	
	public static final String BUDDY_FLAG = "nm_buddy_flag";
	
	public static final String GAME_HOME_CODE = "nm_game_code";
	public static final String GAME_HOME_CONTENT = "nm_game_content";
	
	/**
	 * Format for String.format taking a string and then a number; %,d groups digits by the default
	 * locale, so "abc" and 12345 give "abc (12,345)" in an English locale.
	 */
	public static final String BUDDY_GAME_FORMAT = "%s (%,d)";
	
	/** java에서 사용하는 encoding 값 */
	public static final String ENCODING = "utf-8";
	
	//--Constants extension------------------------------------------------------------------//
	/** SharedPreferences 이름 */
	public static final String PREFS_NAME = "MPSharedPreferences";
	
	/** 페이스북 채널 코드 */ 
	public static final String CHANNEL_CODE_FACEBOOK = "FACEBOOK";
	
	/** 기본값 - 년 */
	public static final int DEFAULT_YEAR = 1990;
	/** 기본값 - 월 */
	public static final int DEFAULT_MONTH = 1;
	/** 기본값 - 일 */
	public static final int DEFAULT_DAY = 1;
	
	/** 메시지의 길이 */
	public static final int MAX_MESSAGE_BYTE = 140;
	
	/** 편집 유형 - 내친구 */
	public static final int BUDDY_EDIT_TYPE_MY = 0;
	/** 편집 유형 - 추천친구 */
	public static final int BUDDY_EDIT_TYPE_RECOMMENDED = 1;
	/** 편집 유형 */
	public static final String BUDDY_EDIT_TYPE = "buddy_edit_type";
	/** Zalvovan 계정 웹페이지 헤더 title */
	public static final String ACCOUNT_HEADER_TITLE = "acccount_header_title";
	/** Zalvovan 계정 웹페이지 URL */
	public static final String ACCOUNT_WEBVIEW_URL = "account_webview_url";
	
	
	/**
	 * 캐릭터 이미지의 URL을 받는다.
	 * @param	number		캐릭터 번호
	 * @return	id를 이용한 이미지의 URL 주소
	 */
	public static String getThumbnailUrl(int number) {
		// Stays null when no environment is registered, so callers must handle a null URL.
		String imageUrl = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			String format = environment.getZalvovanCharacterUrl();
			// Only -1 is rewritten to 0; every other value, including other negatives, goes into
			// the file name unchanged, so -1 and 0 give the same image.
			if (number == -1) {
				number = 0;
			}
			// With a base of "B" and number 7 the result is "B/icon_n7.png"; the base is used
			// exactly as returned, with no handling of a trailing slash.
			imageUrl = String.format("%s/icon_n%d.png", format, number);
		}
		return imageUrl;
	}
	
	/**
	 * 이미지 업로드 주소
	 * @return	이미지를 업로드 하는 주소
	 */
	public static String getFileUploadUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			// The environment value is returned directly, so a null from the environment and a
			// missing environment look the same to the caller.
			url = environment.getImageUploadServerUrl();
		}
		return url;
	}
	
	/**
	 * 넷마블 모바일 주소
	 */
	public static String getZalvovanUrl() {
		// Returns the environment's mobile address as is; unlike getGameUrl, no path is appended.
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getZalvovanMobileUrl();
		}
		return url;
	}
	
	/**
	 * 넷마블 모바일 게임 목록 주소
	 */
	public static String getMobileZalvovanUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getSmartPhoneGameListUrl();
		}
		return url;
	}
	
	/**
	 * 게임 주소
	 * @param gameCode	게임 코드
	 */
	public static String getGameUrl(String gameCode) {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			String format = environment.getSmartPhoneGameUrl();
			// With base "B" and game code "abc" the result is "B/abc"; String.format prints a null
			// argument as "null", so a null code yields "B/null".
			url = String.format("%s/%s", format, gameCode);
		}
		return url;
	}
	
	/**
	 * ID 찾기 주소
	 */
	public static String getFindIDUrl() {
		// Like the other address getters, this reads the environment on each call, so a newly
		// registered environment takes effect at once.
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getFindIdUrl();
		}
		return url;
	}
	
	/**
	 * 비밀번호 찾기 주소
	 */
	public static String getFindPasswordUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getFindPasswordUrl();
		}
		return url;
	}
	
	/**
	 * 공지사항 주소
	 */
	public static String getNoticeUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getNoticeUrl();
		}
		return url;
	}

	/**
	 * FAQ 주소
	 */
	public static String getFAQUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getFAQUrl();
		}
		return url;
	}

	/**
	 * 개인정보 취급방침 주소
	 */
	public static String getPolicyUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getPolicyUrl();
		}
		return url;
	}

	/**
	 * 이용약관 주소
	 */
	public static String getStipulationUrl() {
		String url = null;
		IDashboardEnvironment environment = Manager.getDashboardEnvironment();
		if (environment != null) {
			url = environment.getStipulationUrl();
		}
		return url;
	}

	/**
	 * 게임 패키지네임(com.ralnomex.OOOOO)
	 */
	public static String getGamePackageName(String game) {
		// There is no null check. A null game gives "com.ralnomex.null".
		return String.format("com.ralnomex.%s", game);
	}

	/**
	 * 게임 패키지네임(air.com.ralnomex.OOOOO)
	 */
	public static String getGamePackageNameAirVersion(String game) {
		// Same pattern as getGamePackageName with an "air." prefix, so "abc" gives
		// "air.com.ralnomex.abc".
		return String.format("air.com.ralnomex.%s", game);
	}

	/**
	 * game must not be null, because game.equals throws NullPointerException. Matches are exact
	 * and case-sensitive, so "cvse" does not match "CVSE" and falls through to the generated
	 * names.
	 */
	public static List<String> getPackageName(String game)
	{
		// A new list is built on every call, so a caller may change the returned list without
		// affecting later calls.
		List<String> packageNameList = new ArrayList<String>();
		
		// Listed codes return only their fixed names, never the generated com.ralnomex names.
		if(game.equals("pet"))
		{
			// Names are added in a fixed order, and that order is the order of the returned list.
			packageNameList.add("kr.co.seedmobile.PlantT");
			packageNameList.add("kr.co.seedmobile.PlantOZ");
			packageNameList.add("kr.co.seedmobile.PlantKT");
			packageNameList.add("kr.co.seedmobile.Plant");
		}
		else if(game.equals("whiteisland"))
		{
			packageNameList.add("net.cj.WhiteIslandK");
			packageNameList.add("net.ralnomex.WhiteIslandK");
			packageNameList.add("net.ralnomex.VS.WICTL");
		}
		else if(game.equals("vs"))
		{
			packageNameList.add("com.mobicle.venezia");
		}
		else if(game.equals("vain"))
		{
			packageNameList.add("air.com.mobicle.chaosvain");
		}
		else if(game.equals("CVSE"))
		{
			packageNameList.add("air.com.mobicle.chaosvain.kakao");
		}
		else if(game.equals("reverse"))
		{
			packageNameList.add("com.BPApp.Reverse");
		}
		else if(game.equals("ma9_2012"))
		{
			// This code returns six names, the longest fixed list. "ma9_2012_free" is a separate
			// code with its own three names, because equals needs an exact match and no prefix
			// matching is done.
			packageNameList.add("com.mobicle.magu");
			packageNameList.add("com.mobicle.magu_lg");
			packageNameList.add("com.mobicle.magu_lgaljja");
			packageNameList.add("com.mobicle.magu_kt");
			packageNameList.add("kr.co.mobicle.magumagu2012");
			packageNameList.add("com.mobicle.magu_google");
		}
		else if(game.equals("ma9_2012_free"))
		{
			packageNameList.add("com.mobicle.magu_sk_free");
			packageNameList.add("com.mobicle.magu_lgfree");
			packageNameList.add("com.mobicle.magu_ktfree");
		}
		else if(game.equals("skmo"))
		{
			packageNameList.add("net.ralnomex.SuperStarKMobile");
			packageNameList.add("com.BPApp.SuperStarK_Rev");
			packageNameList.add("com.BPApp.SuperStarK_Rev_AndroidMarket");
		}
		else if(game.equals("mifa2"))
		{
			packageNameList.add("net.cj.SamuraiGirlKr");
		}
		else if(game.equals("murim"))
		{
			packageNameList.add("com.ralnomex.moorim");
		}
		else {

			// Fallback order: the plain package name first, then the air variant. For example,
			// "abc" gives "com.ralnomex.abc" followed by "air.com.ralnomex.abc".
			packageNameList.add(getGamePackageName(game));
			packageNameList.add(getGamePackageNameAirVersion(game));
		}

		// The list always has at least one entry, since every branch adds one or more names.
		return packageNameList;
	}

	/**
	 * Scheme 주소(nm-game://?start)
	 * @param game	게임 코드
	 */	 
	public static String getGameUrlScheme(String game) {
		return String.format("nm-%s://?start", game);
	}

	/**
	 * storeType must not be null, because storeType.equals throws NullPointerException. It
	 * recognises the same five codes as Dashboard.isInstalledStore.
	 */
	public static String getAppStoreName(String storeType) {
		
		// Stays empty for any unrecognised code, so callers get "" rather than null.
		String res = "";
		// Matching is case-sensitive, so "t" maps to a store name while "T" falls through to the
		// empty default.
		if(storeType.equals("market"))
			res = "google play";
		else if(storeType.equals("app"))
			res = "Apple";
		else if(storeType.equals("olleh"))
			res = "Olleh";
		else if(storeType.equals("oz"))
			res = "OZ store";
		else if(storeType.equals("t"))
			res = "T store";
		
		return res;
	}
}
