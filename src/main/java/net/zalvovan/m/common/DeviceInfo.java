/*
 * Holds device details that DeviceManager fills in: the network address, the key derived from it,
 * the SIM operator, the OS and firmware versions, and the model. The setters are protected, so
 * only this package or subclasses can set values. Any field left unset reads as null.
 */
package net.zalvovan.m.common;

public class DeviceInfo {

	private String macAddress;
	private String deviceKey;
	private String simOperatorName;
	private String osVersion;
	private String firmwareVersion;
	private String modelName;
	
	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	protected void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	
	protected void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}
	
	protected void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	protected void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public String getDeviceKey() {
		return deviceKey;
	}
	
	public String getSimOperatorName() {
		return simOperatorName;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public String getModelName() {
		return modelName;
	}
}
