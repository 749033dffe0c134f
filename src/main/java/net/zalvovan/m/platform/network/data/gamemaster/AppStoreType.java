/*
 * Holds the string codes for each app store that a game download entry can point to, kept as fixed
 * constants.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

// 마켓 타입
public class AppStoreType
{
    public static final String AndroidMarket = "market";
    public static final String OZ = "oz";
    public static final String APP = "app";
    public static final String Olleh = "olleh";
    public static final String T = "t";
}
