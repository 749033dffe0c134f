/*
 * Plain holder of network settings: service URLs, a game code, a logging flag and a setting
 * config, all null or false until assigned.
 */
package net.zalvovan.m.platform.network;

import net.zalvovan.m.gmc2.SettingConfig;

public class Environment {
	
	public String channelAuthUrl = null;
	public String profileUrl = null;
	public String communityUrl = null;
	public String gameInfoUrl = null;
	public String gameCode = null;
	public boolean isLogging = false;
	public SettingConfig config = null;
	
}
