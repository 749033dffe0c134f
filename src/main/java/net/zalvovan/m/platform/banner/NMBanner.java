/*
 * Shows a sliding or full-screen banner inside a RelativeLayout: it fetches an XML banner list
 * over HTTP, picks one banner by weighted random choice, downloads its image into a child image
 * view and reports impressions and clicks. setBannerType must run first, because it resolves
 * drawable ids and builds the child views that the other setters and loadBanner use. loadBanner
 * sizes the banner, records its margins and picks a banner. The image download signals `handler`,
 * which calls setVisibleBanner, or failLoadBanner shows a bundled default image instead. Part
 * banners slide in and a timer thread slides them out after a few seconds. Full banners stay until
 * the exit button is tapped.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.common.XMLParser;

/**
 * Banner class for platform
 */
public class NMBanner extends RelativeLayout{
	/** Logging tag */
	public final static String TAG = "NMBanner";	
	/**
     * NMBANNER_VERTICAL_PART : 세로형 밴너
     * <br>NMBANNER_VERTICAL_FULL : 세로형 전체화면 밴너 
     * <br>NMBANNER_HORIZONTAL_PART : 가로형 밴너
     * <br>NMBANNER_HORIZONTAL_FULL : 가로형 전체화면 밴너 
     */
	public final static int NMBANNER_VERTICAL_PART = 0, NMBANNER_HORIZONTAL_PART = 1, NMBANNER_VERTICAL_FULL=2, NMBANNER_HORIZONTAL_FULL=3;
	/**
     * NMEXIT_LEFT_TOP : 닫기버튼 왼쪽상단
     * <br>NMEXIT_LEFT_BOTTOM : 닫기버튼 왼쪽하단 
     * <br>NMEXIT_RIGHT_TOP : 닫기버튼 오른쪽상단
     * <br>NMEXIT_RIGHT_BOTTOM : 닫기버튼 오른쪽하단 
     */
	public final static int NMEXIT_LEFT_TOP = 0, NMEXIT_LEFT_BOTTOM = 1, NMEXIT_RIGHT_TOP=2, NMEXIT_RIGHT_BOTTOM = 3;
	/**
     * NMBOOKMARK_ABOVE_LEFT : 북마크 왼쪽상단 화면상위
     * <br>NMBOOKMARK_ABOVE_RIGHT : 북마크 오른쪽상단 화면상위 
     * <br>NMBOOKMARK_BELOW_LEFT : 북마크 왼쪽하단 화면하위
     * <br>NMBOOKMARK_BELOW_RIGHT : 북마크 오른쪽하단 화면하위 
     * <br>NMBOOKMARK_LEFT_TOP : 북마크 왼쪽 상단 세로가운데
     * <br>NMBOOKMARK_LEFT_BOTTOM : 북마크 왼쪽 하단 세로가운데
     * <br>NMBOOKMARK_RIGHT_TOP : 북마크 오른쪽 상단 세로가운데
     * <br>NMBOOKMARK_RIGHT_BOTTOM : 북마크 오른쪽 하단 세로가운데
     */
	public final static int NMBOOKMARK_ABOVE_LEFT = 0, NMBOOKMARK_ABOVE_RIGHT = 1, NMBOOKMARK_BELOW_LEFT=2, NMBOOKMARK_BELOW_RIGHT = 3;
	/** 왼쪽 상단 */
	public final static int NMBOOKMARK_LEFT_TOP=4;
	/** 왼쪽 하단 */
	public final static int NMBOOKMARK_LEFT_BOTTOM=5;
	/** 오른쪽 상단 */
	public final static int NMBOOKMARK_RIGHT_TOP=6;
	/** 오른쪽 하단 */
	public final static int NMBOOKMARK_RIGHT_BOTTOM=7;

	/**
	 * Keys for sendRDCode. GUBUN_IMG reports an impression, and any other value reports a click.
	 */
	private static final String GUBUN_IMG = "img";
	private static final String GUBUN_CLICK = "click";
	
	/**
	 * Base address of the XML banner list. loadBanner appends the game code as a query parameter,
	 * and setBannerUrl replaces this value.
	 */
	private String bannerUrl = "http://api.banner-portal.example/banner";
	private int type_ = NMBANNER_VERTICAL_PART;
	private int bookmarkType_ = NMBOOKMARK_BELOW_RIGHT;
	private int exitType_ = NMEXIT_RIGHT_TOP;
	private Context context_;
	/**
	 * imageUrl_, linkUrl_ and rdCode_ are filled either by settingBanner from the chosen banner or
	 * by failLoadBanner with fallback values.
	 */
	private String imageUrl_,linkUrl_,gameCode_,rdCode_;
	/**
	 * addViews creates only one of these, depending on type_. bookmark_ is built for part types
	 * and exitBtn_ for full types, so the other one stays null.
	 */
	private ImageButton exitBtn_, bookmark_;
	private BannerImage imageView_;
	
	/**
	 * Pixel size computed in loadBanner. It sizes the image view and also sets the slide distance
	 * for the show and hide animations.
	 */
	private int width, height;
	/**
	 * Margins from the banner's own layout params, captured in loadBanner as its shown position.
	 * showAnimation restores them, and hiddenAnimationEnded offsets them by the banner size.
	 */
	private int margin_left,margin_right,margin_top,margin_bottom;
	/**
	 * Drawable ids that setBannerType resolves by name from the host app's package.
	 * Resources.getIdentifier returns 0 when no drawable has that name.
	 */
	private int id_bookmark_down,id_bookmark_down_show,id_bookmark_up,id_bookmark_up_show,id_bookmark_left,id_bookmark_left_show, id_bookmark_right, id_bookmark_right_show
	,id_exit,id_full_horizontal,id_full_vertical,id_part_horizontal,id_part_vertical;
	
	/**
	 * Fixed child ids, so RelativeLayout rules can anchor the bookmark and exit button to the
	 * image view.
	 */
	private final static int IMAGE_VIEW_ID =  0x00001000;
	private final static int BOOKMARK_ID =  IMAGE_VIEW_ID + 1;
	
	/**
	 * Applied as a margin on the edge the bookmark aligns to. It is read only in
	 * setBookmarkPosition, so it must be set before the banner is shown.
	 */
	private int bookmarkPadding_ = 0;
	/**
	 * It is volatile because the timer thread reads it while the UI thread writes it. It is true
	 * from the moment hiding starts and false from the moment showing starts.
	 */
	private volatile boolean hidden_;
	
	/**
	 * Handler when timer ended
	 * function : hiddenAnimation
	 * @ see hiddenAnimation
	 */
	private Handler timerEnded_ = new Handler() {
        // Both handlers are bound to the looper of the thread that builds the banner, so a message
        // sent from the timer thread runs hiddenAnimation on that thread.
        public void handleMessage(Message msg){
        	hiddenAnimation();
        } 
	};
	
	 /**
     * Handler when image is downloaded
     * function : setVisibleBanner
     * @see setVisibleBanner
     */      
	private Handler handler = new Handler() {
        // This handler is given to ImageDownloader.download in loadBanner, and any message it
        // receives reveals the banner.
        public void handleMessage(Message msg){
        	setVisibleBanner();
        } 
	};
	
	/**
	 * Thread function : timer thread that hides the banner after a few seconds
	 */
	private Thread aniThread_;
	/**
	 * Polls every 100 ms using whole seconds. When the time started at second 100.0, elapsed
	 * reaches 5 at second 105.0 and the hide message is sent. When it started at 100.9, the start
	 * is truncated to 100, so the message fires after about 4.1 real seconds.
	 */
	private Runnable m_run_code = new Runnable() {
		public void run() {
			boolean timerOn = true;
			long timeout = (System.currentTimeMillis()/1000);
			long curTime = (System.currentTimeMillis()/1000);
			
			// The loop also ends once hidden_ turns true, for example after a bookmark tap hides
			// the banner, so no second hide message is sent.
			while (timerOn && hidden_ == false) {
				long elapsed = (curTime - timeout);
				try {
					if (4 < elapsed) {
						timerEnded_.sendEmptyMessage(0);
						timerOn = false;
					}
					curTime = (System.currentTimeMillis() / 1000);
					Thread.sleep(100);
				} catch (InterruptedException e) {
					timerOn = false;

				}
			}
		}
	};	
	
	/**
	 * This and the other constructors below leave gameCode_ null until setGameCode is called. Only
	 * the String constructor sets it directly.
	 */
	public NMBanner(Context context) {
		super(context);
		context_ = context;
	}
	
	public NMBanner(Context context,AttributeSet set) {
		super(context,set);
		context_ = context;
	}
	   public NMBanner(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        context_ = context;
	    }
	
	public NMBanner(Context context,String game) {
		super(context);
		context_ = context;
		gameCode_ = game;		
	}

	/**
	 * function related to on banner : start activity 
	 */
	public void startActivityOnBanner() {
		// Opens linkUrl_ with ACTION_VIEW through the view's context. BannerImage calls this on
		// touch.
		Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(linkUrl_)); 
		getContext().startActivity(browserIntent);		
	}
	/**
	 * function related to config : setting gameCode 
	 * @param code game code
	 */	
	public void setGameCode(String code) {
		gameCode_ = code;
	}

	/**
	 * function related to config : setting bannerURL
	 * @param url used for redirect to banner
	 */		
	public void setBannerUrl(String url) {
		bannerUrl = url;
	}

	/**
	 * function related to config : setting banner type
	 * @param type one of 
     * <br>NMBANNER_VERTICAL_PART : 세로형 밴너
     * <br>NMBANNER_VERTICAL_FULL : 세로형 전체화면 밴너 
     * <br>NMBANNER_HORIZONTAL_PART : 가로형 밴너
     * <br>NMBANNER_HORIZONTAL_FULL : 가로형 전체화면 밴너
	 */		
	public void setBannerType(int type) {
		// type_ must be stored before addViews runs, because it decides whether a bookmark or an
		// exit button is built.
		type_ = type;	
		
		// Drawables are looked up by name in the running app's package, so the host app must ship
		// images with these names.
		String curPackage = context_.getPackageName();
		
		id_bookmark_down = context_.getResources().getIdentifier("bookmark_down", "drawable",curPackage);
		id_bookmark_down_show = context_.getResources().getIdentifier("bookmark_down_show", "drawable",curPackage);
		
		id_bookmark_up = context_.getResources().getIdentifier("bookmark_up", "drawable",curPackage);
		id_bookmark_up_show = context_.getResources().getIdentifier("bookmark_up_show", "drawable",curPackage);
		
		id_bookmark_left = context_.getResources().getIdentifier("bookmark_left", "drawable",curPackage);
		id_bookmark_left_show = context_.getResources().getIdentifier("bookmark_left_show", "drawable",curPackage);
		
		id_bookmark_right = context_.getResources().getIdentifier("bookmark_right", "drawable",curPackage);
		id_bookmark_right_show = context_.getResources().getIdentifier("bookmark_right_show", "drawable",curPackage);
		
		id_exit = context_.getResources().getIdentifier("exit", "drawable",curPackage);
		
		id_full_horizontal = context_.getResources().getIdentifier("full_horizontal_default", "drawable",curPackage);
		id_full_vertical = context_.getResources().getIdentifier("full_vertical_default", "drawable",curPackage);
		
		id_part_horizontal = context_.getResources().getIdentifier("part_horizontal_default", "drawable",curPackage);
		id_part_vertical = context_.getResources().getIdentifier("part_vertical_default", "drawable",curPackage);

		// addViews appends a new image view and a new bookmark or exit button on every call.
		addViews(context_);
	}
	
	/**
	 * function related to config : setting bookmarktype
	 * @param type one of 
     * <br>NMBOOKMARK_ABOVE_LEFT : 북마크 왼쪽상단 화면상위
     * <br>NMBOOKMARK_ABOVE_RIGHT : 북마크 오른쪽상단 화면상위 
     * <br>NMBOOKMARK_BELOW_LEFT : 북마크 왼쪽하단 화면하위
     * <br>NMBOOKMARK_BELOW_RIGHT : 북마크 오른쪽하단 화면하위 
     * <br>NMBOOKMARK_LEFT_TOP : 북마크 왼쪽 상단 세로가운데
     * <br>NMBOOKMARK_LEFT_BOTTOM : 북마크 왼쪽 하단 세로가운데
     * <br>NMBOOKMARK_RIGHT_TOP : 북마크 오른쪽 상단 세로가운데
     * <br>NMBOOKMARK_RIGHT_BOTTOM : 북마크 오른쪽 하단 세로가운데
	 */		
	public void setBookmarkButtonType(int type) {
		// Needs bookmark_, so setBannerType must have been called with a part type first. This
		// method only swaps the background image. Placement happens later in setBookmarkPosition,
		// and the animation directions read bookmarkType_.
		bookmarkType_ = type;		
		// ABOVE types get the up image and BELOW types the down image. LEFT_* types get the left
		// image, and RIGHT_* types and any unknown value get the right image.
		switch (type) {
		case NMBOOKMARK_ABOVE_LEFT:
		case NMBOOKMARK_ABOVE_RIGHT:
			bookmark_.setBackgroundResource(id_bookmark_up);
			break;
		case NMBOOKMARK_BELOW_LEFT:
		case NMBOOKMARK_BELOW_RIGHT:
			bookmark_.setBackgroundResource(id_bookmark_down);
			break;
		case NMBOOKMARK_LEFT_TOP:
		case NMBOOKMARK_LEFT_BOTTOM:
			bookmark_.setBackgroundResource(id_bookmark_left);
			break;				
		case NMBOOKMARK_RIGHT_TOP:
		case NMBOOKMARK_RIGHT_BOTTOM:
		default:
			bookmark_.setBackgroundResource(id_bookmark_right);
			break;
		}
	}
	
	/**
	 * function related to config : setting bookmark padding
	 * @param padding padding for bookmark
	 */		
	public void setBookmarkButtonPadding(int padding) {
		bookmarkPadding_ = padding;
	}
	/**
	 * function related to config : setting bookmark image
	 * @param img for bookmark
	 * @see android.graphics.drawable.Drawable
	 */		
	public void setBookmarkButtonImage(Drawable img) {
		// showAnimationEnded and hiddenAnimationEnded reset the background from the resolved ids,
		// so an image set here is replaced the first time the bookmark toggles.
		bookmark_.setBackgroundDrawable(img);
	}
	/**
	 * function related to config : setting exit type
	 * @param type one of 
     * <br>NMEXIT_LEFT_TOP : 닫기버튼 왼쪽상단
     * <br>NMEXIT_LEFT_BOTTOM : 닫기버튼 왼쪽하단 
     * <br>NMEXIT_RIGHT_TOP : 닫기버튼 오른쪽상단
     * <br>NMEXIT_RIGHT_BOTTOM : 닫기버튼 오른쪽하단
	 */		
	public void setExitButtonType(int type) {
		// Read only in setExitButtonPosition when a full banner is shown. Values outside the four
		// constants leave the button with its default layout.
		exitType_ = type;
	}
	/**
	 * function related to config : setting exit button image
	 * @param img for exit button
	 * @see android.graphics.drawable.Drawable
	 */	
	public void setExitButtonImage(Drawable img) {
		// exitBtn_ exists only when the type is a full-screen type.
		exitBtn_.setBackgroundDrawable(img);
	}
	
	/**
	 * Sends a GET report on a new thread so the network call stays off the caller's thread.
	 * rdCode_ and gameCode_ are read from the fields when the thread runs, not when this method is
	 * called.
	 */
	private void sendRDCode(String gubun) {
		final String gubun_ = gubun;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// GUBUN_IMG goes to the impression endpoint, and every other value goes to the
				// click endpoint. Both endpoints carry rdCode_ and gameCode_.
				if(gubun_.equals(GUBUN_IMG))
				{
					String URL_ = "http://pv.banner-portal.example/pv.asp?nls_rdcode="+rdCode_+"&nls_media="+gameCode_;
					BannerHttpConnector con = new BannerHttpConnector(URL_);
					con.sendDataGet();
				}
				else
				{
					String URL_ = "http://rd.banner-portal.example/"+rdCode_+".rd?media="+gameCode_;
					BannerHttpConnector con = new BannerHttpConnector(URL_);
					con.sendDataGet();					
				}			
			}
		});
		thread.start();
	}
	
	private void addViews(Context context) {
		// The banner stays invisible until setVisibleBanner runs after the image arrives or after
		// the fallback is applied.
		setVisibility(INVISIBLE);
		imageView_ = new BannerImage(context);
		imageView_.setId(IMAGE_VIEW_ID);
		addView(imageView_);
		// Part types get a bookmark that toggles between sliding in and sliding out. Full types,
		// and any other type value, get an exit button instead.
		if(type_ == NMBANNER_HORIZONTAL_PART || type_ == NMBANNER_VERTICAL_PART) {
			bookmark_ = new ImageButton(context);			
			bookmark_.setId(BOOKMARK_ID);			
			bookmark_.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// hidden_ decides the direction, so each tap reverses the last show or hide.
					if(hidden_)
					{
						showAnimation();
					}
					else 
					{
						hiddenAnimation();
					}					
				}
			});			
			
			addView(bookmark_);
		}
		else {		
			exitBtn_ = new ImageButton(context);
			exitBtn_.setBackgroundResource(id_exit);						
			exitBtn_.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Only hides the view. The loaded image and the link are kept.
					setBannerVisible(false);					
				}
			});
			addView(exitBtn_);
		}
		
	}
	
	/**
	 * Weighted random choice. Each banner's probability adds to a running total, and the first
	 * banner whose cumulative total exceeds a random pick wins. With probabilities 30 and 70, the
	 * total is 100. A pick of 45 skips the first banner (30 > 45 is false) and takes the second
	 * (30+70 = 100 > 45). A pick of 10 takes the first.
	 */
	private boolean settingBanner(XMLParser.Element element) {
		// No child items sends the caller to failLoadBanner.
		if(element.getItemSize() < 1) // disable
			return false;
		int pro = 0;		
		int secoundpro = 0;
		int select = 0;
		
		// When the element has exactly one child, the random step is skipped. select stays 0 and
		// the running sum starts at 1, so the first banner with a probability of 0 or more is
		// chosen.
		if(element.getItemSize() != 1)
		{
			for(XMLParser.Element elemList : element.getItemList())
			{			
				if(elemList.getKey().equals("list"))
				{				
					for(XMLParser.Element bn : elemList.getItemList())
					{					
						if(bn.getKey().equals("banner"))
						{
							// Integer.parseInt throws NumberFormatException on a non-numeric
							// probability, and the exception propagates out of loadBanner.
							pro = Integer.parseInt(bn.search("probability").getValue());
							secoundpro += pro;							
						}						
					}	
				}
			}
			// When all weights are 0 there is nothing to draw from, and Random.nextInt would
			// reject a bound of 0.
			if(secoundpro == 0)
				return false;
			Random m_rand = new Random();	   
			// The pick lies between 0 and the total minus 1, and the sum is then reset so it can
			// serve as the running total in the second pass.
			select = m_rand.nextInt(secoundpro);
			secoundpro  = 0;
		}
		else secoundpro++;
		
		for(XMLParser.Element elemList : element.getItemList())
		{			
			if(elemList.getKey().equals("list"))
			{				
				for(XMLParser.Element bn : elemList.getItemList())
				{					
					if(bn.getKey().equals("banner"))
					{
						pro = Integer.parseInt(bn.search("probability").getValue());
						if((pro + secoundpro) > select) {
							// The image URL key depends on the banner type. An unknown type leaves
							// imageUrl_ as it was.
							switch(type_) {
							case NMBANNER_VERTICAL_PART:
								imageUrl_ = bn.search("verticalPartBannerUrl").getValue();
								break;
							case NMBANNER_HORIZONTAL_PART:
								imageUrl_ = bn.search("horizontalPartBannerUrl").getValue();
								break;
							case NMBANNER_VERTICAL_FULL:
								imageUrl_ = bn.search("verticalFullBannerUrl").getValue();
								break;
							case NMBANNER_HORIZONTAL_FULL:
								imageUrl_ = bn.search("horizontalFullBannerUrl").getValue();	
								break;
							default:
								break;
							}							
							linkUrl_ = bn.search("linkUrl").getValue();
							rdCode_ = bn.search("rdCode").getValue();							
							// Ends the scan over this list's banners once one is chosen.
							break;
						}
						secoundpro += pro;						
					}
					
				}	
			}
		}		
		return true;
	}
	
	/**
	 * function related to banner : setting banner visibility
	 * @param val boolean visible
	 */
	public void setBannerVisible(boolean val) {
		if(val) {
			setVisibility(VISIBLE);
		}
		else {
			setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Runs on the UI thread, either from `handler` after the download or from failLoadBanner. Part
	 * banners report their impression when the slide-in finishes. Full banners report it here,
	 * right away.
	 */
	private void setVisibleBanner() {		
		setBannerVisible(true);
		
		if(type_ == NMBANNER_HORIZONTAL_PART || type_ == NMBANNER_VERTICAL_PART) {
			setBookmarkPosition();
			showAnimation();
		}
		else {
			setExitButtonPosition();
			sendRDCode(GUBUN_IMG);
		}
	}
	
	// 배너를 받아오지 못했을대 기본적으로 표시되는 
	private void failLoadBanner() {
		// Requires an Activity context. UI work is posted with runOnUiThread because loadBanner
		// may be called from a worker thread.
		Activity activity = (Activity)getContext();
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				// Picks a bundled default image per type. The vertical full image also covers any
				// unknown type.
				if(type_ == NMBANNER_HORIZONTAL_PART)
					imageView_.setBackgroundResource(id_part_horizontal);
				else if(type_ == NMBANNER_VERTICAL_PART)
					imageView_.setBackgroundResource(id_part_vertical);
				else if(type_ == NMBANNER_HORIZONTAL_FULL)
					imageView_.setBackgroundResource(id_full_horizontal);					
				else
					imageView_.setBackgroundResource(id_full_vertical);				
				
				// Fallback link and report code used when no banner could be chosen.
				linkUrl_ = "http://m.banner-portal.example/smart";
				rdCode_ = "201206150051";
				
				// Reveals the banner directly, without a download and without `handler`.
				setVisibleBanner();
			}
		});			
	}
	
	/**
	 * function related to banner : load banner log operation
	 * @return boolean for ImageDownload success
	 * @throws Exception 
	 */	
	public boolean loadBanner() throws Exception
	{		
		// Call this after setBannerType, once the banner sits inside a RelativeLayout, because its
		// layout params are cast. It returns true only when an image download was queued. Every
		// fallback path returns false but still shows the default banner.
		boolean success = false;
		// Sizes are scaled from a 240 dpi design. At 160 dpi, a horizontal part banner is
		// 660×160/240 = 440 px wide and 150×160/240 = 100 px high. At 480 dpi it is 1320×300 px.
		int dpi = context_.getResources().getDisplayMetrics().densityDpi;		
		
		if(type_ == NMBANNER_HORIZONTAL_PART) {
			width = Math.round(dpi * 660.0f / 240.0f);
			height = Math.round(dpi  * 150.0f/ 240.0f);
		}
		else if(type_ == NMBANNER_VERTICAL_PART) {
			width = Math.round(dpi * 420.0f / 240.0f);
			height = Math.round(dpi  * 150.0f/ 240.0f);
		}		
		else if(type_ == NMBANNER_HORIZONTAL_FULL) {
			width = Math.round(dpi * 660.0f / 240.0f);
			height = Math.round(dpi  * 420.0f/ 240.0f);
		}
		else {
			width = Math.round(dpi * 420.0f / 240.0f);
			height = Math.round(dpi  * 660.0f/ 240.0f);
		}
		// These margins become the shown position that the later animations return to.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();

		margin_left = params.leftMargin;
		margin_right = params.rightMargin;
		margin_top = params.topMargin;
		margin_bottom = params.bottomMargin;	
		
		BannerHttpConnector con = new BannerHttpConnector(bannerUrl+"?gameCode="+gameCode_);	
		con.addHeader("Accept", "application/xml");
		int res = con.sendDataGet();
		// 다운로드를 성공적으로 했다면
		if(res == 0) {
			// The parsed XML root is passed to settingBanner, which fills imageUrl_, linkUrl_ and
			// rdCode_.
			XMLParser.Element element = con.getXmlElements();						
			if(!settingBanner(element)) 
				failLoadBanner();
			else
			{
				if(imageUrl_ == null || (imageUrl_.contains("http://") == false && imageUrl_.contains("https://") == false)) {
					Log.e(TAG, "image url is disabled");				
					failLoadBanner();
				}
				else
				{
					// Only the start of the download is posted to the UI thread. success means the
					// download was queued, not that the image was loaded.
					Activity activity = (Activity)getContext();
					activity.runOnUiThread(new Runnable() { 
						public void run() {				
							ImageDownloader.download( imageUrl_ , 1, imageView_, handler );						
						}
					});
					success = true;
				}
			}			
		}	
		else {
			// A connection failure still shows the default banner through failLoadBanner.
			Log.e(TAG, "Fail to connect");
			failLoadBanner();
		}
		return success;
	}
	

	// bookmark show action 
	private void showAnimation() {
		// Restores the recorded margins so the view is back at its shown spot, then slides it from
		// one banner size away to 0. ABOVE types start height px below, and BELOW types start
		// height px above. LEFT types start width px to the right, and RIGHT types start width px
		// to the left.
		hidden_ = false;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();		
		
		params.setMargins(margin_left, margin_top, margin_right, margin_bottom);
		this.setLayoutParams(params);
				
		Animation animation = null;
		switch (bookmarkType_)
        {
        case NMBOOKMARK_ABOVE_LEFT:
        case NMBOOKMARK_ABOVE_RIGHT:
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0.0f); 
            break;
        case NMBOOKMARK_LEFT_TOP:
        case NMBOOKMARK_LEFT_BOTTOM:
            animation = new TranslateAnimation(Animation.ABSOLUTE, width, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f); 
            break;
        case NMBOOKMARK_BELOW_LEFT:
        case NMBOOKMARK_BELOW_RIGHT:
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0.0f); 
            break;
        case NMBOOKMARK_RIGHT_TOP:
        case NMBOOKMARK_RIGHT_BOTTOM:
            animation = new TranslateAnimation(Animation.ABSOLUTE, -width, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            break;
        }

		
        // When the 300 ms slide ends, showAnimationEnded switches the bookmark image and starts
        // the hide timer.
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				showAnimationEnded();
			}
		});
        this.startAnimation(animation);
	}
	
	private void hiddenAnimation() {
		// Set before the animation starts, so a running timer loop exits and a bookmark tap will
		// show the banner again.
		hidden_ = true;
		Animation animation = null;
		switch (bookmarkType_)
        {
        case NMBOOKMARK_ABOVE_LEFT:
        case NMBOOKMARK_ABOVE_RIGHT:
            // Each hide slide ends at the same offset its show slide started from, so the banner
            // leaves the way it came in.
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height); 
            break;
            
        case NMBOOKMARK_LEFT_TOP:
        case NMBOOKMARK_LEFT_BOTTOM:
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, width, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f); 
            break;
            
        case NMBOOKMARK_BELOW_LEFT:
        case NMBOOKMARK_BELOW_RIGHT:
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -height); 
            break;
            
        case NMBOOKMARK_RIGHT_TOP:
        case NMBOOKMARK_RIGHT_BOTTOM:
            animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -width, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            break;
        }
		
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				// hiddenAnimationEnded moves the margins to the slide's end offset, so the view
				// stays there after the animation is done.
				hiddenAnimationEnded();
			}
		});
        this.startAnimation(animation);		
	}
	
	private void showAnimationEnded() {
		// Only one timer runs at a time. A show that finishes while an older timer is still alive
		// interrupts that timer first.
		if (aniThread_ != null) {
			if (aniThread_.isAlive())
				aniThread_.interrupt();
	
			aniThread_ = null;
		}
		switch (bookmarkType_)
        {
        case NMBOOKMARK_ABOVE_LEFT:
        case NMBOOKMARK_ABOVE_RIGHT:
            bookmark_.setBackgroundResource(id_bookmark_up_show);
            break;
            
        case NMBOOKMARK_LEFT_TOP:
        case NMBOOKMARK_LEFT_BOTTOM:
            bookmark_.setBackgroundResource(id_bookmark_left_show);
            break;
            
        case NMBOOKMARK_BELOW_LEFT:
        case NMBOOKMARK_BELOW_RIGHT:
			bookmark_.setBackgroundResource(id_bookmark_down_show);
            break;
            
        case NMBOOKMARK_RIGHT_TOP:
        case NMBOOKMARK_RIGHT_BOTTOM:
        default:
			bookmark_.setBackgroundResource(id_bookmark_right_show);
            break;
        }
		// An impression is reported on every completed slide-in, including slide-ins started from
		// the bookmark.
		sendRDCode(GUBUN_IMG);
		aniThread_ = new Thread(m_run_code);
		aniThread_.start();
	}
	
	/**
	 * Shifts the real layout by the slide distance. For BELOW types with a top margin of 0 and a
	 * height of 94, the top margin becomes -94, which matches the -height end of the hide
	 * animation.
	 */
	private void hiddenAnimationEnded() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();	
		switch (bookmarkType_)
        {
        case NMBOOKMARK_ABOVE_LEFT:
        case NMBOOKMARK_ABOVE_RIGHT:
			bookmark_.setBackgroundResource(id_bookmark_up);			
			params.setMargins(margin_left, margin_top, margin_right, margin_bottom - height);
            break;
        case NMBOOKMARK_LEFT_TOP:
        case NMBOOKMARK_LEFT_BOTTOM:
			bookmark_.setBackgroundResource(id_bookmark_left);
			params.setMargins(margin_left, margin_top, margin_right - width, margin_bottom);
            break;
        case NMBOOKMARK_BELOW_LEFT:
        case NMBOOKMARK_BELOW_RIGHT:
		    bookmark_.setBackgroundResource(id_bookmark_down);
		    params.setMargins(margin_left, margin_top - height, margin_right, margin_bottom);
            break;
        case NMBOOKMARK_RIGHT_TOP:
        case NMBOOKMARK_RIGHT_BOTTOM:
            bookmark_.setBackgroundResource(id_bookmark_right);
		    params.setMargins(margin_left - width, margin_top, margin_right, margin_bottom);
            break;
        }	
		this.setLayoutParams(params);
	}
	
	/**
	 * Sizes the image view to width×height and anchors the bookmark to one side of it. ABOVE types
	 * pin the image to the parent bottom with the bookmark above it. LEFT types pin the image to
	 * the parent right with the bookmark to its left.
	 */
	private void setBookmarkPosition() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();		
		// Reassigns the banner's own params unchanged, which asks for a new layout pass.
		this.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(width,height);
		switch (bookmarkType_)
        {
        case NMBOOKMARK_ABOVE_LEFT:
        	params.addRule(ALIGN_PARENT_BOTTOM);
			imageView_.setLayoutParams(params);
			// Each bookmark gets fresh wrap-content params, with bookmarkPadding_ as the margin on
			// the edge it aligns to.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				
			params.addRule(ALIGN_LEFT, imageView_.getId());
			params.setMargins(bookmarkPadding_, 0, 0, 0);
			params.addRule(ABOVE, imageView_.getId());
			bookmark_.setLayoutParams(params);		
            break;
        case NMBOOKMARK_ABOVE_RIGHT:
        	params.addRule(ALIGN_PARENT_BOTTOM);
			imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				
			params.addRule(ALIGN_RIGHT, imageView_.getId());
			params.setMargins(0, 0, bookmarkPadding_, 0);
			params.addRule(ABOVE, imageView_.getId());
			bookmark_.setLayoutParams(params);	
            break;
        case NMBOOKMARK_BELOW_LEFT:
			imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(ALIGN_LEFT, imageView_.getId());
			params.setMargins(bookmarkPadding_, 0, 0, 0);
			params.addRule(BELOW, imageView_.getId());
			bookmark_.setLayoutParams(params);
            break;
        case NMBOOKMARK_BELOW_RIGHT:
			imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(ALIGN_RIGHT, imageView_.getId());
			params.setMargins(0, 0, bookmarkPadding_, 0);
			params.addRule(BELOW, imageView_.getId());
			bookmark_.setLayoutParams(params);
            break;
        case NMBOOKMARK_LEFT_TOP:
        	params.addRule(ALIGN_PARENT_RIGHT);
        	imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(ALIGN_TOP, imageView_.getId());
			params.setMargins(0, bookmarkPadding_, 0, 0);
			params.addRule(LEFT_OF, imageView_.getId());
			bookmark_.setLayoutParams(params);	
            break;
        case NMBOOKMARK_LEFT_BOTTOM:
        	params.addRule(ALIGN_PARENT_RIGHT);
        	imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(ALIGN_BOTTOM, imageView_.getId());
			params.setMargins(0, 0, 0, bookmarkPadding_);
			params.addRule(LEFT_OF, imageView_.getId());
			bookmark_.setLayoutParams(params);	
            break;
        case NMBOOKMARK_RIGHT_TOP:
        	imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(ALIGN_TOP, imageView_.getId());
			params.setMargins(0, bookmarkPadding_, 0, 0);
			params.addRule(RIGHT_OF, imageView_.getId());
			bookmark_.setLayoutParams(params);	
            break;
        case NMBOOKMARK_RIGHT_BOTTOM:
        	imageView_.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(ALIGN_BOTTOM, imageView_.getId());
			params.setMargins(0, 0, 0, bookmarkPadding_);
			params.addRule(RIGHT_OF, imageView_.getId());
			bookmark_.setLayoutParams(params);	
            break;
        // For an unknown bookmark type, neither child gets new layout params.
        default:
            break;
        }	
	}

	private void setExitButtonPosition() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		imageView_.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 20 px value is designed at 240 dpi, so it becomes 40 px at 480 dpi. It serves both
		// as the button's padding and as its inset from the image corner.
		int margin = Math.round(context_.getResources().getDisplayMetrics().densityDpi * 20.0f / 240.0f);
	
		exitBtn_.setPadding(margin,margin, margin, margin);
		switch (exitType_)
        {
        case NMEXIT_LEFT_TOP:
        	params.addRule(ALIGN_LEFT, imageView_.getId());
        	params.addRule(ALIGN_TOP, imageView_.getId());
        	params.setMargins(margin, margin, 0, 0);
        	exitBtn_.setLayoutParams(params);
        	break;
        case NMEXIT_LEFT_BOTTOM:
        	params.addRule(ALIGN_LEFT, imageView_.getId());
        	params.addRule(ALIGN_BOTTOM, imageView_.getId());
        	params.setMargins(margin, 0, 0, margin);
        	exitBtn_.setLayoutParams(params);
        	break;
        case NMEXIT_RIGHT_TOP:        	
        	params.addRule(ALIGN_RIGHT, imageView_.getId());
        	params.addRule(ALIGN_TOP, imageView_.getId());
        	params.setMargins(0, margin, margin, 0);
        	exitBtn_.setLayoutParams(params);
        	break;
        case NMEXIT_RIGHT_BOTTOM:
        	params.addRule(ALIGN_RIGHT, imageView_.getId());
        	params.addRule(ALIGN_BOTTOM, imageView_.getId());
        	params.setMargins(0, 0, margin, margin);
        	exitBtn_.setLayoutParams(params);
        	break;
        }
		
	}

	/**
	 * Image view that reports a click and opens linkUrl_ from its touch handler.
	 */
	private class BannerImage extends ImageView{

		public BannerImage(Context context) {
			super(context);
		}
		
		/**
		 * Android calls onTouchEvent for each touch event it delivers, so the report and the link
		 * launch run on every call, not once per completed tap.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			//클릭이벤트
			sendRDCode(GUBUN_CLICK);
			startActivityOnBanner();
			// The event is still passed on to the default ImageView handling, and its result is
			// returned.
			return super.onTouchEvent(event);
		}

	}
}
