/*
 * Plain data holder for update details: upgrade type, version name, package size, update address,
 * description and a latest-version flag. It has only getters and setters, with no checks or logic.
 */
package com.belnevia.seu.activity.main;

/** 更新版本实体   */
public class VersionEntity {
	/** force:强制更新   */
	private String upgradeType;
	private String versionName;
	private String apkSize;
	/** 版本更新地址  */
	private String upgradeURI;
	
	private String upgradeDesc;
	/**   1:最新版本    0:不是最新版本 */
	private int isNewVersion = 0;
	
	public String getUpgradeType() {
		return upgradeType;
	}
	public void setUpgradeType(String upgradeType) {
		this.upgradeType = upgradeType;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getApkSize() {
		return apkSize;
	}
	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}
	// 更新信息
	public String getUpgradeURI() {
		return upgradeURI;
	}
	public void setUpgradeURI(String upgradeURI) {
		this.upgradeURI = upgradeURI;
	}
	public String getUpgradeDesc() {
		return upgradeDesc;
	}
	public void setUpgradeDesc(String upgradeDesc) {
		this.upgradeDesc = upgradeDesc;
	}
	/**
	 * Per the field comment, 1 means latest and 0 means not; the value is 0 until set.
	 */
	public int getIsNewVersion() {
		return isNewVersion;
	}
	public void setIsNewVersion(int isNewVersion) {
		this.isNewVersion = isNewVersion;
	}

	
}
