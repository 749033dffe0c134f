package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import net.zalvovan.m.platform.uilib.util.StringUtility;

/**
 * 베이스 뷰 제어 클래스(abstract class).
 */
public abstract class BaseViewController {
	/**
	 * The activity is the target of every delegated call below and also serves as this
	 * controller's Context for its whole lifetime.
	 */
	private Activity m_activity;
	
	/**
	 * @param activity 화면 이동한 액티비티
	 * @param layoutResID Activity 레이아웃 ID
	 */
	public BaseViewController(Activity activity, int layoutResID) {
		m_activity = activity;
		
		// The content view is set in the base constructor, so it exists before any subclass
		// constructor body runs and subclasses can look up widgets there.
		activity.setContentView(layoutResID);
	}
	/**
	 * @param activity 화면 이동한 액티비티
	 */
	public BaseViewController(Activity activity) {
		// No content view is set here; the subclass has to build and set the screen itself.
		m_activity = activity;
	}
	
	/**
	 * These mirror Activity callbacks, and nothing in this class calls them, so the hosting
	 * activity has to forward each one.
	 */
	public abstract void open();
	public abstract void open(Bundle bundle);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onBackPressed();
	public abstract boolean onCreateOptionsMenu(Menu menu);
	public abstract boolean onOptionsItemSelected(MenuItem item);
	public abstract boolean onPrepareOptionsMenu(Menu menu);
	
	/**
	 * @return Activity instance
	 */
	public final Activity getActivity() {
		return m_activity;
	}
	
	//activity 자체를 context 로 사용한다.
	public final Context getContext() {
		return m_activity;
	}
	
	/**
	 * 새 액티비티 실행
	 * @param intent Activity intent
	 */
	public void startActivity(Intent intent) {
		getActivity().startActivity(intent);
	}
	/**
	 * 응답 받을 액티비티 실행
	 * 응답값은 onActivityResult 로 받아서 처리한다.
	 * @param intent Activity intent
	 * @param requestCode 요청코드
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		getActivity().startActivityForResult(intent, requestCode);
	}
	public final View findViewById(int id) {
		return getActivity().findViewById(id);
	}
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		getActivity().overridePendingTransition(enterAnim, exitAnim);
	}
	public final Resources getResources() {
		return getActivity().getResources();
	}
	public final Intent getIntent() {
		return getActivity().getIntent();
	}
	public void setTitle(String strTitle) {
		getActivity().setTitle(strTitle);
	}
	public void setTitle(int resId) {
		getActivity().setTitle(StringUtility.getString(getContext(), resId));
	}
	public void setResult(int resultCode) {
		getActivity().setResult(resultCode);
	}
	public void setResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
	}
	public void setContentView(int resId) {
		getActivity().setContentView(resId);
	}
	public void setContentView(View view) {
		getActivity().setContentView(view);
	}
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getActivity().setContentView(view, params);
	}
	/**
	 * 한 화면을 종료 시킨다.
	 */
	public void finish() {
		getActivity().finish();
	}
	/**
	 * 한 화면을 종료 시킨다.
	 * @param resultCode 요청을 보낸 액티비티로 반납할 결과코드
	 */
	public void finish(int resultCode) {
		// When no data is given, the activity's own starting intent is handed back as the result
		// data.
		setResult(resultCode, getIntent());
		finish();
	}
	/**
	 * 한 화면을 종료 시킨다.
	 * @param resultCode 요청을 보낸 액티비티로 반납할 결과코드
	 * @param data 요청한 액티비티로 반납할 intent
	 */
	public void finish(int resultCode, Intent data) {
		// The result is set before finish() so it is already in place when the screen closes.
		setResult(resultCode, data);
		finish();
	}
}
