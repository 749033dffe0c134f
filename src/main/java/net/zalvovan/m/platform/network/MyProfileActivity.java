/*
 * Shows a profile web page and reports the outcome through setResult. onCreate builds the header
 * and WebView, then asks GMC2Controller for settings. The listener reads the profile and
 * completion URLs, copies the Manager's cookies onto the profile URL, appends a locale parameter
 * and loads the page on the UI thread. The activity finishes with MY_PROFILE_FINISHED_OK when the
 * page navigates to the completion URL. The header back button, a failed lookup or a missing URL
 * finish it with MY_PROFILE_FINISHED_FAIL.
 */
package net.zalvovan.m.platform.network;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnomex.chachachacn.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.platform.dashboard.util.Log;
import net.zalvovan.m.platform.manager.Manager;

public class MyProfileActivity extends Activity{
    
    /**
     * These are custom result codes, not RESULT_OK or RESULT_CANCELED, so callers must compare
     * resultCode against these values.
     */
    public static final int MY_PROFILE_FINISHED_OK = 0x10000;
    public static final int MY_PROFILE_FINISHED_FAIL = 0x10001;
    private String profileUrl = "";
    /**
     * Stays empty until the GMC2 lookup succeeds, so no navigation can match it before then unless
     * the navigated URL is itself empty.
     */
    private String profileEndUrl = "";
    
    WebView contents;
    ProgressBar progressbar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nm_sign_activity);
        
        
        // Views and the title string are found by resource name through the R class resolved at
        // runtime, so renaming any of these resources must be mirrored in these strings.
        Class<?> rClass = ResourceUtility.getRClass(this);
        int profileNameResId = ResourceUtility.getStringId(rClass, "nm_profile_name");
        
        contents = (WebView) findViewById(ResourceUtility.getViewId(rClass, "nm_sign_activity_web_view"));       
        progressbar = (ProgressBar) findViewById(ResourceUtility.getViewId(rClass, "nm_sign_activity_progress_bar"));
        
        TextView headerTitle = (TextView) findViewById(ResourceUtility.getViewId(rClass, "nm_base_header_title"));
        Button headerBackButton = (Button) findViewById(ResourceUtility.getViewId(rClass, "nm_base_header_backpress_button"));
        Button headerRefreshButton = (Button) findViewById( ResourceUtility.getViewId(rClass,"nm_base_header_info_button"));
        
        // The info button is reused as a reload button showing the launcher icon.
        headerRefreshButton.setBackgroundResource(R.drawable.ic_launcher);
        headerRefreshButton.setVisibility(View.VISIBLE);
        headerTitle.setText(profileNameResId);
               
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Leaving through the header back button counts as failure.
                setResult(MyProfileActivity.MY_PROFILE_FINISHED_FAIL);
                finish();
            }
        });
        
        headerRefreshButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                contents.reload();                
            }
        });
        
        
        WebSettings settings = contents.getSettings();
        // JavaScript and automatic window opening are on for the loaded page. Caching is off, so
        // every load and reload fetches from the network, and form data and passwords are not
        // stored.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setNeedInitialFocus(false);
        settings.setLoadWithOverviewMode(true);
        
        contents.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden, and any lower value shows it again, so a reload brings
                // it back.
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
            }
            
            // Returning true marks console messages as handled, so the default handler does not
            // log the page's console output.
            public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
                return true;
            }
        });

        contents.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // Uses exact string equality, so a completion URL with extra query text or a
                // different trailing slash does not match and simply loads as a normal page.
                if(url.equals(profileEndUrl) == true){
                    setResult(MyProfileActivity.MY_PROFILE_FINISHED_OK);
                    finish();
                    // Returning true stops the WebView from loading the completion URL itself.
                    return true;
                }
                
                return false;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only default handling runs here, so after a load error the activity stays open.
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        
        
        Environment env = Manager.getEnvironment().networkEnvironment;
        
        
        GMC2Controller gmc2 = new GMC2Controller();
        // The result arrives through listener. That field is set during construction, before
        // onCreate runs, so it is non-null here even though it is declared below.
        gmc2.getGMC2(this, env.config, listener);
        
    }
    
    private OnGetGMC2Listener listener = new OnGetGMC2Listener(){

        @Override
        public void onGetGMC2(Result result, Map<String, String> gmc2Info) {
            
            // Every failure path sets MY_PROFILE_FINISHED_FAIL and finishes.
            if(result.isSuccess()){
                
                profileUrl = gmc2Info.get("set_profile_url");
                profileEndUrl = gmc2Info.get("set_profile_complete_url");
                
                System.out.println("url: " + profileUrl);
                System.out.println("end url: " + profileEndUrl);
                                                
                // Both URLs are required; if either key is missing, the else branch fails the
                // activity.
                if(profileUrl != null && profileEndUrl != null)
                {                   
                    // createInstance has to run before CookieSyncManager.getInstance() is used
                    // below. Cookies are accepted before any are copied in.
                    CookieSyncManager.createInstance(MyProfileActivity.this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    
                    try {
                        // Blocks the calling thread for 500 ms. An interruption is only printed,
                        // and the flow continues.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    List<String> cookies = Manager.getCookie();
                    
                    
                    // Each stored cookie string is set against profileUrl, so the page request
                    // carries it.
                    for(String cookie : cookies){
                        cookieManager.setCookie(profileUrl, cookie);
                        Log.d("Cookie", cookie);
                    }
                    
                    // createInstance above lets getInstance return the sync manager.
                    CookieSyncManager.getInstance().startSync();
                    
                    String url = profileUrl;
                
                    // Locale.toString gives a form such as "en_US". For example, "path/p?a=1"
                    // becomes "path/p?a=1&locale=en_US", and "path/p" becomes
                    // "path/p?locale=en_US".
                    String profileLocale = Locale.getDefault().toString();
                    if(url.contains("?"))
                    {
                        url += "&locale=" + profileLocale;
                    }
                    else
                        url += "?locale=" + profileLocale;
                    
                   final String loadUrl = url;
                   
                   // runOnUiThread runs the task at once when already on the UI thread and posts
                   // it otherwise, so loadUrl always runs on the UI thread whichever thread
                   // delivers the result.
                   runOnUiThread(new Runnable() {
                       
                       @Override
                       public void run() {
                           contents.loadUrl(loadUrl );                           
                       }
                   });
                    
                }
                else
                {
                    // Reached when the lookup succeeded but one of the two URL keys was absent.
                    setResult(MyProfileActivity.MY_PROFILE_FINISHED_FAIL);
                    finish();
                }
                
            }
            else
            {
                setResult(MyProfileActivity.MY_PROFILE_FINISHED_FAIL);
                finish();
            }
        }
    };
    
}
