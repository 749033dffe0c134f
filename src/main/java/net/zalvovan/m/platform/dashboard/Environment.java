/*
 * Holds the dashboard's runtime settings as plain mutable state: one logging flag, fourteen URL
 * strings and a target-market string. Each value is read and written through a matching getter and
 * setter required by IDashboardEnvironment. Setters store the argument as given, with no
 * validation, trimming or null check, and getters return the stored value, so callers see whatever
 * was set last. Nothing here synchronizes access, so values written on one thread and read on
 * another depend on the caller's own ordering.
 */
package net.zalvovan.m.platform.dashboard;

import net.zalvovan.m.platform.manager.IDashboardEnvironment;

	public class Environment implements IDashboardEnvironment {
	
	/**
	 * Logging starts off and changes only through setIsLogging.
	 */
	private boolean logging = false;
	/**
	 * These string fields have no initializer, so each getter returns null until its setter has
	 * run.
	 */
	private String imageUploadServerUrl;
	private String zalvovanCharacterUrl;
	private String zalvovanMobileUrl;
	private String smartPhoneGameListUrl;
	private String smartPhoneGameUrl;
	private String noticeUrl;
	private String faqUrl;
	private String policyUrl;
	private String stipulationUrl;
	private String findIdUrl;
	private String findPasswordUrl;
	private String signUpUrl;
	private String modifyPasswordUrl;
	private String modifyPhoneNumberUrl;
	/**
	 * Kept as an arbitrary string; no set of allowed values is checked here.
	 */
	private String targetMarket;
	
	@Override
	public boolean isLogging() {
		return this.logging;
	}

	@Override
	public String getImageUploadServerUrl() {
		return this.imageUploadServerUrl;
	}
	
	@Override
	public String getZalvovanCharacterUrl() {
		return this.zalvovanCharacterUrl;
	}

	@Override
	public String getZalvovanMobileUrl() {
		return this.zalvovanMobileUrl;
	}

	@Override
	public String getSmartPhoneGameListUrl() {
		return this.smartPhoneGameListUrl;
	}

	@Override
	public String getSmartPhoneGameUrl() {
		return this.smartPhoneGameUrl;
	}

	@Override
	public String getNoticeUrl() {
		return this.noticeUrl;
	}

	@Override
	public String getFAQUrl() {
		return this.faqUrl;
	}

	@Override
	public String getPolicyUrl() {
		return this.policyUrl;
	}

	@Override
	public String getStipulationUrl() {
		return this.stipulationUrl;
	}

	@Override
	public String getFindIdUrl() {
		return this.findIdUrl;
	}

	@Override
	public String getFindPasswordUrl() {
		return this.findPasswordUrl;
	}

	@Override
	public String getSignUpUrl() {
		return this.signUpUrl;
	}

	@Override
	public String getModifyPasswordUrl() {
		return this.modifyPasswordUrl;
	}
	
	@Override
	public String getModifyPhoneNumberUrl() {
		return this.modifyPhoneNumberUrl;
	}
	
	@Override
	public String getTargetMarket() {
		return this.targetMarket;
	}


	@Override
	public void setIsLogging(boolean logging) {
		this.logging = logging;
	}

	@Override
	public void setImageUploadServerUrl(String imageUploadServerUrl) {
		// Passing null clears a previously set value rather than being ignored.
		this.imageUploadServerUrl = imageUploadServerUrl;
	}
	
	@Override
	public void setZalvovanCharacterUrl(String zalvovanCharacterUrl) {
		this.zalvovanCharacterUrl = zalvovanCharacterUrl;
	}

	@Override
	public void setZalvovanMobileUrl(String zalvovanMobileUrl) {
		this.zalvovanMobileUrl = zalvovanMobileUrl;
	}

	@Override
	public void setSmartPhoneGameListUrl(String smartPhoneGameListUrl) {
		this.smartPhoneGameListUrl = smartPhoneGameListUrl;
	}

	@Override
	public void setSmartPhoneGameUrl(String smartPhoneGameUrl) {
		this.smartPhoneGameUrl = smartPhoneGameUrl;
	}

	@Override
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	@Override
	public void setFAQUrl(String faqUrl) {
		this.faqUrl = faqUrl;
	}

	@Override
	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	@Override
	public void setStipulationUrl(String stipulationUrl) {
		this.stipulationUrl = stipulationUrl;
	}

	@Override
	public void setFindIdUrl(String findIdUrl) {
		this.findIdUrl = findIdUrl;
	}

	@Override
	public void setFindPasswordUrl(String findPasswordUrl) {
		this.findPasswordUrl = findPasswordUrl;
	}

	@Override
	public void setSignUpUrl(String signUpUrl) {
		this.signUpUrl = signUpUrl;
	}

	@Override
	public void setModifyPasswordUrl(String modifyPasswordUrl) {
		this.modifyPasswordUrl = modifyPasswordUrl;
	}
	
	@Override
	public void setModifyPhoneNumberUrl(String modifyPhoneNumberUrl) {
		this.modifyPhoneNumberUrl = modifyPhoneNumberUrl;
	}
	
	@Override
	public void setTargetMarket(String targetMarket) {
		this.targetMarket = targetMarket;
	}

}
