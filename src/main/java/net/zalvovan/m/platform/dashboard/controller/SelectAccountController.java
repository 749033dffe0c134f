/*
 * Shows the account-recovery choice screen in one of two modes, ID or password, chosen once in the
 * constructor from the "select_type" intent extra. The mode sets the header text and the URL that
 * each button opens. The first button opens the in-app web view activity with the URL plus
 * "?mode=client"; the second hands the bare URL to the system through ACTION_VIEW. Both buttons,
 * the header back button and hardware back all call endActivity on the head manager and then
 * finish with RESULT_CANCELED, so the screen closes without a result.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.activity.AccountWebViewActivity;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

/**
 * 계정찾기 선택화면 컨트롤러
 * 화면구성 <nm_select_account.xml>
 * @see SingleViewController
 *
 */
public class SelectAccountController extends SingleViewController {
    /** 헤드매니저 */
    private HeadManager m_headManager = null;
    /** SimpleID 버튼 */
    private Button m_btnSimpleID = null;
    /** 네트마블 ID 버튼 */
    private Button m_btnZalvovanID = null;
    /**
     * Stays FIND_ID when the intent has no "select_type" extra, so a plain launch means ID
     * recovery.
     */
    private int selectType = SelectType.FIND_ID;

    /**
     * 생성자
     * @param activity
     * @see android.app.Activity
     */
    public SelectAccountController(final Activity activity)
    {
        super(activity, Resources.getLayoutId(activity, "nm_select_account"));

        if(getIntent().hasExtra("select_type")) {
            // Any stored value is accepted as-is; the checks below only compare it with FIND_ID.
            selectType = getIntent().getIntExtra("select_type", SelectType.FIND_ID);
        }

        String headerText;
        // Every value other than FIND_ID takes the password branch, e.g. 1 or an unexpected 7 both
        // show the password title.
        if(selectType == SelectType.FIND_ID) {
            headerText = activity.getString(Resources.getResIdByName(activity, "string", "nm_find_id"));
        } else {
            headerText = activity.getString(Resources.getResIdByName(activity, "string", "nm_find_password"));
        }
        // 헤드매니저 생성
        m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_select_account_head"));
        // The head manager must exist before the back button is fetched from it below.
        m_headManager.setText(headerText);

        // 뒤로가기
        Button prevButton = m_headManager.getTitleLeftButton();
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // endActivity runs before finish in each exit path of this controller.
                m_headManager.endActivity(getActivity());
                finish(Activity.RESULT_CANCELED);
            }
        });

        // SimpleID
        m_btnSimpleID = (Button) findViewById(Resources.getViewId(activity, "nm_select_simple_id_button"));
        m_btnSimpleID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read at click time, but it never changes after the constructor.
                if(selectType == SelectType.FIND_ID) {
                    // If getFindIDUrl() returns U, the web view receives "U?mode=client".
                    String url = new StringBuilder(String.valueOf(Constants.getFindIDUrl())).append("?mode=client").toString();
                    String title = activity.getString(Resources.getResIdByName(activity, "string", "nm_find_id"));

                    // Web View Activity 실행
                    Intent intent = new Intent(activity, AccountWebViewActivity.class);
                    // The key is passed exactly as spelled here, with three c's, so the receiver
                    // must read the same string.
                    intent.putExtra("acccount_header_title", title);
                    intent.putExtra("account_webview_url", url);
                    // The activity starts the web view, so its result goes to the host activity;
                    // this controller's onActivityResult does nothing with it.
                    activity.startActivityForResult(intent, 0);
                    m_headManager.endActivity(getActivity());
                    // The choice screen closes straight after the launch, which leaves the web
                    // view on top.
                    finish(Activity.RESULT_CANCELED);
                } else {
                    // Same steps as the ID branch, using the password URL and title.
                    String url = new StringBuilder(String.valueOf(Constants.getFindPasswordUrl())).append("?mode=client").toString();
                    String title = activity.getString(Resources.getResIdByName(activity, "string", "nm_find_password"));
                    Intent intent = new Intent(activity, AccountWebViewActivity.class);
                    intent.putExtra("acccount_header_title", title);
                    intent.putExtra("account_webview_url", url);
                    activity.startActivityForResult(intent, 0);
                    m_headManager.endActivity(getActivity());
                    finish(Activity.RESULT_CANCELED);
                }
            }
        });

        // 네마 ID
        m_btnZalvovanID = (Button) findViewById(Resources.getViewId(activity, "nm_select_zalvovan_id_button"));
        m_btnZalvovanID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectType == SelectType.FIND_ID) {
                    // This button uses the controller's startActivityForResult and the bare URL
                    // without "?mode=client", and lets the system pick a viewer.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getFindIDUrl())), 0);
                    m_headManager.endActivity(getActivity());
                    finish(Activity.RESULT_CANCELED);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getFindPasswordUrl())), 0);
                    m_headManager.endActivity(getActivity());
                    finish(Activity.RESULT_CANCELED);
                }
            }
        });
    }

    /**
     * Intentionally empty, because every launch from this screen is followed by finish(Activity.RESULT_CANCELED).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Hardware back does the same as the header's back button.
     */
    @Override
    public void onBackPressed() {
        m_headManager.endActivity(getActivity());
        finish(Activity.RESULT_CANCELED);
    }

    @Override
    public void open() {
        // Passes null extras; update ignores its argument, so opening changes nothing on screen.
        open(null);
    }

    @Override
    public void open(Bundle extras) {
        update(extras);
    }

    public void update(Bundle data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns true, so every item counts as handled while no action is taken.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // death action menu
        return true;
    }

    /** 타입 (계정찾기, 비밀번호찾기) */
    public class SelectType {
        /** 아이디 */
        public static final int FIND_ID = 0;
        /** 비밀번호 */
        public static final int FIND_PASSWORD = 1;
    };
}
