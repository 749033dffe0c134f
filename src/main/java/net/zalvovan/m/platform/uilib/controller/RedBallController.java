package net.zalvovan.m.platform.uilib.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 레드볼 텍스트 클래스
 */
public class RedBallController {
	private TextView[] m_aTxts;
	
	/**
	 * 레드볼 텍스트 리스트 관리 클래스
	 * @param activity 화면이 표시되는 액티비티 instance
	 * @param strPackageId app 의 package naming
	 * @param strRedBalls 레드볼 텍스트 뷰 name
	 * @param size 레드볼 텍스트 뷰 갯수
	 */
	public RedBallController(Activity activity, String strPackageId, String strRedBalls, int size) {
		// Views are found by names built as name_0, name_1 and so on, up to size - 1; an entry is
		// null when no such id exists.
		m_aTxts = new TextView[size];
		
		for(int i = 0; i < size; ++i) {
			m_aTxts[i] = (TextView)activity.findViewById(activity.getResources().getIdentifier(strRedBalls + "_" + i, "id", strPackageId));
		}
	}
	
	/**
	 * 레드볼의 숫자값을 설정한다.
	 * @param num 버튼의 인덱스(zero-based)
	 * @param cnt 숫자값
	 */
	public void setCount(int num, long cnt) {
		if(num < 0 || num >= m_aTxts.length) {
			return;
		}
		
		String strCnt;
		
		// Counts above 99 show as "99+", so the badge stays at three characters or fewer.
		if(cnt > 99) {
			strCnt = "99+";
		} else {
			strCnt = "" + cnt;
		}
		
		m_aTxts[num].setText(strCnt);
		// A zero count hides the badge with INVISIBLE, so the layout keeps its space; any other
		// value, negative included, is shown.
		m_aTxts[num].setVisibility(cnt != 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 텍스트를 설정한다.
	 * 
	 * @param num 버튼의 인덱스(zero-based)
	 * @param strCnt 텍스트 값
	 */
	public void setText(int num, String strCnt) {
		// Unlike setCount, this has no index check, so an index outside 0..size-1 throws.
		m_aTxts[num].setText(strCnt);
		// Only the empty string hides the text; null leaves it visible.
		m_aTxts[num].setVisibility(!"".equals(strCnt) ? View.VISIBLE : View.INVISIBLE);
	}
}
