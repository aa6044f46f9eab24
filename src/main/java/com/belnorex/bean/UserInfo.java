/*
 * Holds one user's profile, balances, levels and status flags. Gson fills the fields from the JSON
 * keys given in the @SerializedName annotations, and field initializers supply values for keys the
 * JSON leaves out. The object can also be passed between Android components as a Parcelable:
 * writeToParcel flattens the fields into a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The nested ReSuccess list and balance_lv
 * are not part of that sequence, so they do not survive a parcel round trip. The rest is plain
 * getters and setters that neither check nor convert values.
 */
package com.belnorex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类，用户具体信息
 */
public class UserInfo implements Parcelable {
    /**
     * Gson fills this from either the pretty_sign_id key or the id key, so JSON using either name
     * ends up in the same field.
     */
    @SerializedName(alternate = "id", value = "pretty_sign_id")
    private String id;
    private int sex;
    private String intro;
    private String nickname;
    private String city;
    private String snap;
    @SerializedName("connecthtmlurl")
    private String connectHtmlUrl;
    @SerializedName("curroomnum")
    private String currentRoomNum = "0";//当前所在房间号
    @SerializedName("audit_status")
    private String auditStatus;
    @SerializedName("audit_type")
    private int auditType;
    private int reg_status;
    private String token;
    private String vip;
    @SerializedName("coinbalance")
    private double coinBalance = 0;
    private double bean = 0;
    @SerializedName("earnBean")
    private double earnBean;
    @SerializedName("beanBalance")
    private double beanBalance;
    @SerializedName("beanOrignal")
    private double beanOrignal;
    private String playBackCount;
    /**
     * Defaults to an empty string, so a missing bgimg_url key gives "" rather than null.
     */
    @SerializedName("bgimg_url")
    private String bgImg = "";//背景图
    private String birthday;
    private String emotion;
    private String province;
    private String professional;
    private int isHit;
    @SerializedName("is_safe")
    private int isSafe;
    /**
     * Despite its name this is an int, so Gson parses the email key as a number and fails on a
     * non-numeric value.
     */
    private int email;
    private String gameType;
    private String mobile;
    @SerializedName("safebalance")
    private double safeBalance;
    /**
     * Starts as "" so a user without an avatar key still has a non-null avatar.
     */
    private String avatar = "";
    @SerializedName("is_attention")
    private int isAttention;
    @SerializedName("balanceLevel")
    private String balanceLevel;
    @SerializedName("total_contribution")
    private double totalContribution;
    @SerializedName("followers_cnt")
    private String followersCount = "0";
    @SerializedName("followees_cnt")
    private String followeesCount = "0";
    @SerializedName("contribute")
    private List<String> topContributeUsers;
    @SerializedName("emceelevel")
    private String level = "0";
    private String broadcasting;
    @SerializedName("wxunionid")
    private String wxUnionId;
    private String approveid;
    private String age;
    private int sign;
    private String recommendation;
    private String richlevel = "1";
    @SerializedName("re_success")
    private List<ReSuccess> reSuccessArr;
    @SerializedName("approveType")
    private int approveType = 1;
    @SerializedName("agentStatus")
    private String agentStatus;
    private String popularity;
    private String online = "0";
    @SerializedName("is_robot")
    private int isRobot;//是否机器人
    @SerializedName("videoquality")
    private int videoQuality = -1;
    private int live_status;
    /**
     * With no annotation Gson matches the key balance_lv by field name; the class has no accessor
     * for it and does not parcel it, so a parcelled copy has 0 here.
     */
    private int balance_lv;


    /**
     * Gson uses this no-argument constructor, which lets the field initializers run and supply
     * defaults for keys the JSON lacks.
     */
    public UserInfo() {
    }

    /**
     * A Parcel carries no field names, so values must be read in exactly the order writeToParcel
     * wrote them; adding, dropping or swapping one read without the matching write shifts every
     * later value into the wrong field. Initializers run before this body, so defaults such as
     * videoQuality = -1 are overwritten by the parcelled values.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        sex = in.readInt();
        reg_status = in.readInt();
        live_status = in.readInt();
        intro = in.readString();
        token = in.readString();
        nickname = in.readString();
        city = in.readString();
        snap = in.readString();
        connectHtmlUrl = in.readString();
        currentRoomNum = in.readString();
        vip = in.readString();
        coinBalance = in.readDouble();
        bean = in.readDouble();
        earnBean = in.readDouble();
        beanBalance = in.readDouble();
        beanOrignal = in.readDouble();
        playBackCount = in.readString();
        bgImg = in.readString();
        birthday = in.readString();
        emotion = in.readString();
        province = in.readString();
        professional = in.readString();
        isHit = in.readInt();
        isSafe = in.readInt();
        email = in.readInt();
        gameType = in.readString();
        mobile = in.readString();
        safeBalance = in.readDouble();
        avatar = in.readString();
        // createStringArrayList returns null when a null list was written, otherwise a new
        // ArrayList holding the strings.
        topContributeUsers = in.createStringArrayList();
        balanceLevel = in.readString();
        followersCount = in.readString();
        followeesCount = in.readString();
        totalContribution = in.readDouble();
        isAttention = in.readInt();
        level = in.readString();
        broadcasting = in.readString();
        wxUnionId = in.readString();
        approveid = in.readString();
        age = in.readString();
        recommendation = in.readString();
        richlevel = in.readString();
        approveType = in.readInt();
        agentStatus = in.readString();
        auditType = in.readInt();
        auditStatus = in.readString();
        sign = in.readInt();
        popularity = in.readString();
        online = in.readString();
        isRobot = in.readInt();
        videoQuality = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild a UserInfo from a parcel; the constructor
     * above does the actual reading.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array whose slots are all null; the caller fills them.
            return new UserInfo[size];
        }
    };

    public int getReg_status() {
        return reg_status;
    }

    public void setReg_status(int reg_status) {
        this.reg_status = reg_status;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSnap() {
        return snap;
    }

    public void setSnap(String snap) {
        this.snap = snap;
    }

    public String getConnectHtmlUrl() {
        return connectHtmlUrl;
    }

    public void setConnectHtmlUrl(String connectHtmlUrl) {
        this.connectHtmlUrl = connectHtmlUrl;
    }

    public String getCurrentRoomNum() {
        return currentRoomNum;
    }

    public void setCurrentRoomNum(String currentRoomNum) {
        this.currentRoomNum = currentRoomNum;
    }

    public int getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }


    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public double getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(double coinBalance) {
        this.coinBalance = coinBalance;
    }

    public double getBean() {
        return bean;
    }

    public void setBean(double bean) {
        this.bean = bean;
    }

    public double getEarnBean() {
        return earnBean;
    }

    public void setEarnBean(double earnBean) {
        this.earnBean = earnBean;
    }

    public double getBeanBalance() {
        return beanBalance;
    }

    public void setBeanBalance(double beanBalance) {
        this.beanBalance = beanBalance;
    }

    public double getBeanOrignal() {
        return beanOrignal;
    }

    public void setBeanOrignal(double beanOrignal) {
        this.beanOrignal = beanOrignal;
    }

    public String getPlayBackCount() {
        return playBackCount;
    }

    public void setPlayBackCount(String playBackCount) {
        this.playBackCount = playBackCount;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public int getIsHit() {
        return isHit;
    }

    public void setIsHit(int isHit) {
        this.isHit = isHit;
    }

    public int getIsSafe() {
        return isSafe;
    }

    public void setIsSafe(int isSafe) {
        this.isSafe = isSafe;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getSafeBalance() {
        return safeBalance;
    }

    public void setSafeBalance(double safeBalance) {
        this.safeBalance = safeBalance;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getTopContributeUsers() {
        return topContributeUsers;
    }

    public void setTopContributeUsers(List<String> topContributeUsers) {
        this.topContributeUsers = topContributeUsers;
    }

    public String getBalanceLevel() {
        return balanceLevel;
    }

    public void setBalanceLevel(String balanceLevel) {
        this.balanceLevel = balanceLevel;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getFolloweesCount() {
        return followeesCount;
    }

    public void setFolloweesCount(String followeesCount) {
        this.followeesCount = followeesCount;
    }

    public double getTotalContribution() {
        return totalContribution;
    }

    public void setTotalContribution(double totalContribution) {
        this.totalContribution = totalContribution;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBroadcasting() {
        return broadcasting;
    }

    public void setBroadcasting(String broadcasting) {
        this.broadcasting = broadcasting;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getApproveid() {
        return approveid;
    }

    public void setApproveid(String approveid) {
        this.approveid = approveid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public String getRichlevel() {
        return richlevel;
    }

    public void setRichlevel(String richlevel) {
        this.richlevel = richlevel;
    }

    public int getApproveType() {
        return approveType;
    }

    public void setApproveType(int approveType) {
        this.approveType = approveType;
    }

    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     */
    public List<ReSuccess> getReSuccess() {
        return reSuccessArr;
    }

    public void setReSuccess(List<ReSuccess> reSuccess) {
        this.reSuccessArr = reSuccess;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public int getVideoQuality() {
        return videoQuality;
    }


    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }


    @Override
    public int describeContents() {
        // 0 tells Android the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(sex);
        parcel.writeInt(reg_status);
        parcel.writeInt(live_status);
        parcel.writeString(intro);
        parcel.writeString(token);
        parcel.writeString(nickname);
        parcel.writeString(city);
        parcel.writeString(snap);
        parcel.writeString(connectHtmlUrl);
        parcel.writeString(currentRoomNum);
        parcel.writeString(vip);
        parcel.writeDouble(coinBalance);
        parcel.writeDouble(bean);
        parcel.writeDouble(earnBean);
        parcel.writeDouble(beanBalance);
        parcel.writeDouble(beanOrignal);
        parcel.writeString(playBackCount);
        parcel.writeString(bgImg);
        parcel.writeString(birthday);
        parcel.writeString(emotion);
        parcel.writeString(province);
        parcel.writeString(professional);
        parcel.writeInt(isHit);
        parcel.writeInt(isSafe);
        parcel.writeInt(email);
        parcel.writeString(gameType);
        parcel.writeString(mobile);
        parcel.writeDouble(safeBalance);
        parcel.writeString(avatar);
        // writeStringList writes a -1 length for a null list, which createStringArrayList reads
        // back as null.
        parcel.writeStringList(topContributeUsers);
        parcel.writeString(balanceLevel);
        parcel.writeString(followersCount);
        parcel.writeString(followeesCount);
        parcel.writeDouble(totalContribution);
        parcel.writeInt(isAttention);
        parcel.writeString(level);
        parcel.writeString(broadcasting);
        parcel.writeString(wxUnionId);
        parcel.writeString(approveid);
        parcel.writeString(age);
        parcel.writeString(recommendation);
        parcel.writeString(richlevel);
        parcel.writeInt(approveType);
        parcel.writeString(agentStatus);
        parcel.writeInt(auditType);
        parcel.writeString(auditStatus);
        parcel.writeInt(sign);
        parcel.writeString(popularity);
        parcel.writeString(online);
        parcel.writeInt(isRobot);
        parcel.writeInt(videoQuality);
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing UserInfo. Gson builds the
     * re_success elements from the order and rmb integers.
     */
    public class ReSuccess {
        int order;
        int rmb;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getRmb() {
            return rmb;
        }

        public void setRmb(int rmb) {
            this.rmb = rmb;
        }
    }
}
