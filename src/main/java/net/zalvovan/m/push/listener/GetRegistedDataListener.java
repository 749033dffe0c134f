package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

import org.json.JSONObject;

/**
 * Callback for the registration lookup. With SUCCESS, null data means registration is still
 * needed; a filled "token" means push is on, otherwise "disable" tells ON (false) from OFF (true).
 */
public interface GetRegistedDataListener {
	/**
	 * 푸시 등록 유무 조회를 콜백 받은 Listener
	 * @param result 조회 결과
	 * @param data 등록된 데이타 <br>반환되는 값에 따른 푸시 등록상태는 다음 표를 참조 한다.<table>
	 *  <tr><td>result</td><td>data</td><td>푸시등록상태</td><td>disable</td></tr>
	 * <tr><td>{@link Result#SUCCESS}</td><td>{NOT NULL}</td><td>활성화</td><td>false</td></tr>
	 * <tr><td>{@link Result#SUCCESS}</td><td>{NULL}</td><td>등록 필요</td><td>-</td></tr>
	 * <tr><td>{@link Result#SUCCESS}</td><td>{NOT NULL}</td><td>비활성화</td><td>true</td></tr></table>
	 * 	data가 있고 "token"에 값이 있는 경우 푸시가 활성화 되어 있는 상태 이다.이외의 경우 푸시가 비활성화 된 상태 이고 이때 "disable"값으로 ON(false)/OFF(true)여부를 판독한다.
	 * 
	 */
	public void onReceived(Result result, JSONObject data);
}
