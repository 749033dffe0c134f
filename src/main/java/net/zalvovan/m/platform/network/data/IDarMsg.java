package net.zalvovan.m.platform.network.data;

/**
 * 네트워크 처리를 위한 베이스 타입
 *
 */
public abstract class IDarMsg {
	/** 상속하는 데이터 타입의 클래스명을 리턴한다.*/
	public abstract String GetMessageName();
	/** 상속하는 데이터 타입의 인스턴스를 복사한다.*/
	public abstract boolean Copy(IDarMsg rhs);
	/** JSON 형식으로 된 문자열을 받아 파싱하여 상속하는 데이터 타입의 인스턴스를 만든다.*/
	public abstract boolean LoadJSON(String strJsonFormat);
}
