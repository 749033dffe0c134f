package net.zalvovan.m.platform.network.data.profile;

// 프로필의 성별 타입
public class GenderType
{
    /**
     * The digit zero, not a letter; it matches the default "0" of Profile.sex.
     */
    public static final String UnKnown = "0";    // 알 수 없음
    public static final String Man = "M";        // 남성
    public static final String Woman = "W";      // 여성
}
