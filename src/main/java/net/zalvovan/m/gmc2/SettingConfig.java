package net.zalvovan.m.gmc2;

/**
 * What the GMC2 settings are asked for: service code, locale, version and zone.
 */
public class SettingConfig {
	public String service;
	public String locale;
	public String version;
	public String zone;

	public SettingConfig(String service, String locale, String version, String zone) {
		this.service = service;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}
}
