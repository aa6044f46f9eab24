/*
 * Holds version, link and configuration values that Gson reads from JSON, along with fields that
 * track whether the user chose to ignore an update. @SerializedName maps short or lowercase JSON
 * keys onto the fields. Fields without that annotation use their own names as keys, under Gson's
 * default naming. The class has no logic: every member is a plain getter or setter. The nested
 * BeautySettingBean is a separate holder of integer beauty levels and is not referenced by any
 * VersionBean field.
 */
package com.belnorex.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java object serialization; every field
 * here is a String or a primitive, and a new field of a non-serializable type would make writing
 * an instance fail.
 */
public class VersionBean  implements Serializable {


	/**
	 * curBundleVersion  当前 bundlejs 版本
	 * newBundleVersion  最新 bundlejs 版本
	 * bundlerName       bundlejs 文件名(不带后缀)
	 * bundleUrl         bundlejs oss路径
	 * bundleFouceUpdate bundlejs 是否强制升级
	 */

	private String version;
	/**
	 * The JSON keys "B", "G" and "P" fill backupVersion, grayVersion and patchVersion; the Java
	 * names can be renamed freely, but the annotation values must match the keys in the incoming
	 * JSON or the fields stay null.
	 */
	@SerializedName("B")
	private String backupVersion;
	@SerializedName("G")
	private String grayVersion;
	@SerializedName("P")
	private String patchVersion;
	/**
	 * Reached through two accessor pairs, getcVersion/setcVersion and getCVersion/setCVersion,
	 * which read and write this same field.
	 */
	@SerializedName("cversion")
	private String cVersion;
	/**
	 * No annotation, so Gson's default naming reads the key "url" exactly as the field is named;
	 * renaming the field changes the expected key.
	 */
	private String url;
	/**
	 * The key "donwloadurl" must be matched character for character; the field name itself may
	 * change because the annotation fixes the key.
	 */
	@SerializedName("donwloadurl")
	private String donwLoadUrl;
	private String introduce;
	@SerializedName("homeurl")
	private String homeUrl;
	@SerializedName("payurl")
	private String payUrl;
	@SerializedName("noticeurl")
	private String noticeUrl;
	@SerializedName("webchatroom")
	private String webChatRoom;

	/**
	 * No annotation and no initializer, so when the JSON lacks these keys they keep the Java
	 * defaults false, 0 and null.
	 */
	private boolean ignoreUpdate;
	private long ignoreUpdateTime;
	private String ignoreVersion;

	/**
	 * Plain int flags that read as 0 when their key is absent; the setters store any value without
	 * range checks.
	 */
	private int openDuocai;
	private int iconStyle;
	private int showOnepix;

	private String beautyLicenceURL;
	private String beautyLicenceKey;

	/**
	 * Mapped by their own field names; bundleFouceUpdate is an int rather than a boolean, so the
	 * JSON must supply a number for it.
	 */
	private String curBundleVersion;
	private String newBundleVersion;
	private String bundlerName;
	private String bundleUrl;
	private int bundleFouceUpdate;

	//强制apk升级
	private int forceUpdateApk;

	//是否忽略apk升级
	private boolean ignoreApkUpdate;
	//忽略的apk版本号
	private String ignoreApkVersion;
	//忽略更新的时间
	private long ignoreApkUpdateTime;


	public int getForceUpdateApk() {
		return forceUpdateApk;
	}

	public void setForceUpdateApk(int forceUpdateApk) {
		this.forceUpdateApk = forceUpdateApk;
	}

	public boolean isIgnoreApkUpdate() {
		return ignoreApkUpdate;
	}

	public void setIgnoreApkUpdate(boolean ignoreApkUpdate) {
		this.ignoreApkUpdate = ignoreApkUpdate;
	}

	public String getIgnoreApkVersion() {
		return ignoreApkVersion;
	}

	public void setIgnoreApkVersion(String ignoreApkVersion) {
		this.ignoreApkVersion = ignoreApkVersion;
	}

	public long getIgnoreApkUpdateTime() {
		return ignoreApkUpdateTime;
	}

	public void setIgnoreApkUpdateTime(long ignoreApkUpdateTime) {
		this.ignoreApkUpdateTime = ignoreApkUpdateTime;
	}

	/**
	 * Returns the same field as getCVersion, so the two getters always agree.
	 */
	public String getcVersion() {
		return cVersion;
	}

	public void setcVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getBeautyLicenceURL() {
		return beautyLicenceURL;
	}

	public void setBeautyLicenceURL(String beautyLicenceURL) {
		this.beautyLicenceURL = beautyLicenceURL;
	}

	public String getBeautyLicenceKey() {
		return beautyLicenceKey;
	}

	public void setBeautyLicenceKey(String beautyLicenceKey) {
		this.beautyLicenceKey = beautyLicenceKey;
	}

	public int getOpenDuocai() {
		return openDuocai;
	}

	public void setOpenDuocai(int openDuocai) {
		this.openDuocai = openDuocai;
	}

	public int getIconStyle() {
		return iconStyle;
	}

	public void setIconStyle(int iconStyle) {
		this.iconStyle = iconStyle;
	}

	public int getShowOnepix() {
		return showOnepix;
	}

	public void setShowOnepix(int showOnepix) {
		this.showOnepix = showOnepix;
	}

	public String getIgnoreVersion() {
		return ignoreVersion;
	}

	public void setIgnoreVersion(String ignoreVersion) {
		this.ignoreVersion = ignoreVersion;
	}

	public boolean isIgnoreUpdate() {
		return ignoreUpdate;
	}

	public void setIgnoreUpdate(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	public long getIgnoreUpdateTime() {
		return ignoreUpdateTime;
	}

	public void setIgnoreUpdateTime(long ignoreUpdateTime) {
		this.ignoreUpdateTime = ignoreUpdateTime;
	}

	public int getBundleFouceUpdate() {
		return bundleFouceUpdate;
	}

	public void setBundleFouceUpdate(int bundleFouceUpdate) {
		this.bundleFouceUpdate = bundleFouceUpdate;
	}

	public String getCurBundleVersion() {
		return curBundleVersion;
	}

	public void setCurBundleVersion(String curBundleVersion) {
		this.curBundleVersion = curBundleVersion;
	}

	public String getNewBundleVersion() {
		return newBundleVersion;
	}

	public void setNewBundleVersion(String newBundleVersion) {
		this.newBundleVersion = newBundleVersion;
	}

	public String getBundlerName() {
		return bundlerName;
	}

	public void setBundlerName(String bundlerName) {
		this.bundlerName = bundlerName;
	}

	public String getBundleUrl() {
		return bundleUrl;
	}

	public void setBundleUrl(String bundleUrl) {
		this.bundleUrl = bundleUrl;
	}

	public String getDonwLoadUrl() {
		return donwLoadUrl;
	}

	public void setDonwLoadUrl(String donwLoadUrl) {
		this.donwLoadUrl = donwLoadUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getWebChatRoom() {
		return webChatRoom;
	}

	public void setWebChatRoom(String webChatRoom) {
		this.webChatRoom = webChatRoom;
	}

	public String getBackupVersion() {
		return backupVersion;
	}

	public void setBackupVersion(String backupVersion) {
		this.backupVersion = backupVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGrayVersion() {
		return grayVersion;
	}

	public void setGrayVersion(String grayVersion) {
		this.grayVersion = grayVersion;
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchVersion(String patchVersion) {
		this.patchVersion = patchVersion;
	}

	/**
	 * Duplicates getcVersion over the same cVersion field.
	 */
	public String getCVersion() {
		return cVersion;
	}

	public void setCVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	/**
	 * Static nested class, so it can be created without a VersionBean; unlike the outer class it
	 * does not implement Serializable.
	 */
	public static class BeautySettingBean {

		/**
		 * Each level is a plain int that defaults to 0 and is stored without any range check.
		 */
		private int beautyFilterDepth;
		private int whiteningFilterDepth;
		private int ruddinessLevel;
		private int filterType;
		private int eyeScaleLevel;
		private int faceScaleLevel;
		private int faceVLevel;
		/**
		 * These fields start with a capital letter, so under Gson's default naming the JSON keys
		 * must be exactly "ShortLevel", "NoseSlimLevel", "ChinLevel" and "SpecialRatio".
		 */
		private int ShortLevel;
		private int NoseSlimLevel;
		private int ChinLevel;
		private int SpecialRatio;
		private int theFilterSelectNumber;

		public int getBeautyFilterDepth() {
			return beautyFilterDepth;
		}

		public void setBeautyFilterDepth(int beautyFilterDepth) {
			this.beautyFilterDepth = beautyFilterDepth;
		}

		public int getWhiteningFilterDepth() {
			return whiteningFilterDepth;
		}

		public void setWhiteningFilterDepth(int whiteningFilterDepth) {
			this.whiteningFilterDepth = whiteningFilterDepth;
		}

		public int getRuddinessLevel() {
			return ruddinessLevel;
		}

		public void setRuddinessLevel(int ruddinessLevel) {
			this.ruddinessLevel = ruddinessLevel;
		}

		public int getFilterType() {
			return filterType;
		}

		public void setFilterType(int filterType) {
			this.filterType = filterType;
		}

		public int getEyeScaleLevel() {
			return eyeScaleLevel;
		}

		public void setEyeScaleLevel(int eyeScaleLevel) {
			this.eyeScaleLevel = eyeScaleLevel;
		}

		public int getFaceScaleLevel() {
			return faceScaleLevel;
		}

		public void setFaceScaleLevel(int faceScaleLevel) {
			this.faceScaleLevel = faceScaleLevel;
		}

		public int getFaceVLevel() {
			return faceVLevel;
		}

		public void setFaceVLevel(int faceVLevel) {
			this.faceVLevel = faceVLevel;
		}

		public int getShortLevel() {
			return ShortLevel;
		}

		/**
		 * The assignment needs no "this." because the parameter starts lowercase and so differs
		 * from the capitalized field.
		 */
		public void setShortLevel(int shortLevel) {
			ShortLevel = shortLevel;
		}

		public int getNoseSlimLevel() {
			return NoseSlimLevel;
		}

		public void setNoseSlimLevel(int noseSlimLevel) {
			NoseSlimLevel = noseSlimLevel;
		}

		public int getChinLevel() {
			return ChinLevel;
		}

		public void setChinLevel(int chinLevel) {
			ChinLevel = chinLevel;
		}

		public int getSpecialRatio() {
			return SpecialRatio;
		}

		public void setSpecialRatio(int specialRatio) {
			SpecialRatio = specialRatio;
		}

		public int getTheFilterSelectNumber() {
			return theFilterSelectNumber;
		}

		public void setTheFilterSelectNumber(int theFilterSelectNumber) {
			this.theFilterSelectNumber = theFilterSelectNumber;
		}
	}
}
