/*
 * Declares getter and setter pairs for a dashboard's settings: a series of URL strings, a logging
 * flag and a target market name. Environment calls setIsLogging and setTargetMarket when it loads
 * properties or XML, and the other pairs are plain value slots.
 */
package net.zalvovan.m.platform.manager;

public interface IDashboardEnvironment {
    public abstract String getSignUpUrl();
    public abstract void setSignUpUrl(String url);

    public abstract String getNoticeUrl();
    public abstract void setNoticeUrl(String url);

    public abstract String getFAQUrl();
    public abstract void setFAQUrl(String url);

    public abstract String getImageUploadServerUrl();
    public abstract void setImageUploadServerUrl(String url);

    public abstract String getFindIdUrl();
    public abstract void setFindIdUrl(String url);

    public abstract String getFindPasswordUrl();
    public abstract void setFindPasswordUrl(String url);

    public abstract String getZalvovanMobileUrl();
    public abstract void setZalvovanMobileUrl(String url);

    public abstract String getPolicyUrl();
    public abstract void setPolicyUrl(String url);

    public abstract String getModifyPasswordUrl();
    public abstract void setModifyPasswordUrl(String url);

    public abstract String getModifyPhoneNumberUrl();
    public abstract void setModifyPhoneNumberUrl(String url);

    public abstract String getZalvovanCharacterUrl();
    public abstract void setZalvovanCharacterUrl(String url);

    public abstract String getSmartPhoneGameUrl();
    public abstract void setSmartPhoneGameUrl(String url);

    public abstract String getSmartPhoneGameListUrl();
    public abstract void setSmartPhoneGameListUrl(String url);

    public abstract String getStipulationUrl();
    public abstract void setStipulationUrl(String url);

    /**
     * Environment sets this flag to the same value it writes into the network environment's
     * isLogging.
     */
    public abstract boolean isLogging();
    public abstract void setIsLogging(boolean isLogging);

    /**
     * Environment passes the "store.type" property here, or the store tag's "type" attribute,
     * which XmlPullParser returns as null when the attribute is absent.
     */
    public abstract String getTargetMarket();
    public abstract void setTargetMarket(String targetMarket);
}
