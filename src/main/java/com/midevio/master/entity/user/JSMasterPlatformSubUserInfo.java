/*
 * Extends the base user info with character details such as profession, guild, power, rebirth
 * count and a friend list. Its Builder extends the base builder, so one builder carries both sets
 * of values. The constructor passes that builder to super first and then copies the extra fields.
 * This class offers only getters for its own fields, so they are fixed once built, while the
 * inherited fields stay settable.
 */
package com.midevio.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 渠道平台需要登录的用户的角色信息
 */
public class JSMasterPlatformSubUserInfo extends JSMasterCpUserInfo {
    /** 职业 ID */
    private int professionId;
    /** 职业名称 */
    private String profession;
    /** 角色性别 */
    private String gender;
    /** 帮派 ID */
    private int guildId;
    /** 帮派名称 */
    private String guildName;
    /** 帮派中角色的职位 ID */
    private int guildTitleId;
    /** 帮派中角色的职位名称 */
    private String guildTitleName;
    /** 角色战力 */
    private int power;
    /** 角色在该区服上的好友列表 */
    private ArrayList<Map<String, Object>> friendsList;
    /** 转生数字 */
    private int transitionNumber;

    /** 亲密度参数 */
    public static final String KEY_INTIMACY = "intimacy";
    /** 服务器id参数 */
    public static final String KEY_NEXUS_ID = "nexusid";
    /** 服务器名称参数 */
    public static final String KEY_NEXUS_NAME = "nexusname";
    /** 角色id参数 */
    public static final String KEY_ROLE_ID = "roleid";

    /**
     * JSMasterPlatformSubUserInfo 的实例化
     */
    public JSMasterPlatformSubUserInfo(Builder builder) {
        // super(builder) fills the inherited fields from the same builder, so values set through
        // the base setters are kept.
        super(builder);
        professionId = builder.professionId;
        profession = builder.profession;
        gender = builder.gender;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        power = builder.power;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show up in this object and in buildQihoo360FriendList().
        friendsList = builder.friendsList;
        transitionNumber = builder.transitionNumber;
    }

    /**
     * 格式化 360 支持的 friendList
     *
     * @return json 格式化的数据
     */
    public String buildQihoo360FriendList() {
        // Returns the fixed text 无 when the friend list is null or empty. Otherwise each map
        // becomes a JSON object in an array, so one friend {"roleid":"7"} gives [{"roleid":"7"}].
        String fristList = "无";

        if (friendsList != null && friendsList.size() > 0) {
            JSONArray fList = new JSONArray(friendsList);
            fristList = fList.toString();
        }

        return fristList;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    /**
     * Adds the extra fields to the base builder; the int fields stay 0 and the others stay null
     * when not set. Its own setters return this subclass type, while the inherited setters return
     * the base type, so in a chain the setters below should come first.
     */
    public static class Builder extends JSMasterCpUserInfo.Builder {


        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private ArrayList<Map<String, Object>> friendsList;
        private int transitionNumber;

        public Builder() {
        }

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Overrides the base build() with a covariant return type. Because the call is virtual, a
         * chain that ended on a base setter still creates this subclass, only typed as the base
         * class.
         */
        @Override
        public JSMasterPlatformSubUserInfo build() {
            return new JSMasterPlatformSubUserInfo(this);
        }

    }

}
