/*
 * Holds a game user's role, zone, level, balance and recharge values as strings and longs, plus a
 * sign and timestamp pair, so they can be passed around as one serializable object. Instances are
 * made through the nested Builder. Its fluent setters fill the builder's own copy of every field,
 * and build() hands the builder to the constructor, which copies each value across. After
 * construction every value can still be changed through the public setters, so the object is
 * mutable and no longer tied to the builder.
 */
package com.midevio.master.entity.user;

import java.io.Serializable;

/**
 * 用户扩充信息的基类
 */
public class JSMasterCpUserInfo implements Serializable
{
    /** 角色 id */
    private String roleId;
    /** 角色名称 */
    private String roleName;
    /** 当前游戏等级 */
    private String gameLevel;
    /** vip 级别 */
    private String vipLevel;
    /** 用户当前元宝余额 */
    private String balance;
    /** 当前登录的游戏区服 id */
    private String zoneId;
    /** 当前登录的游戏区服名称 */
    private String zoneName;
    /** 角色创建时间 */
    private long roleCTime;
    /** 用户名 */
    private String userName;
    /** 首次充值的金额 */
    private String firstRechargeAmount;
    /** 充值的总金额 */
    private String totalRechargeAmount;
    /** cp 后台验证参数 */
    private String cpSign;
    /** cp 后台验证参数 */
    private long cpTimestamp;

    /**
     * Copies every builder field one by one with no checks, so any string the caller never set
     * arrives as null, and roleCTime and cpTimestamp arrive as 0. The constructor is public and
     * also accepts the subclass builder, which is how JSMasterPlatformSubUserInfo fills these
     * fields through super(builder).
     */
    public JSMasterCpUserInfo(Builder builder) {
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameLevel = builder.gameLevel;
        vipLevel = builder.vipLevel;
        balance = builder.balance;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        roleCTime = builder.roleCTime;

        userName = builder.userName;
        firstRechargeAmount = builder.firstRechargeAmount;
        totalRechargeAmount = builder.totalRechargeAmount;
        cpSign = builder.cpSign;
        cpTimestamp = builder.cpTimestamp;
    }

    /**
     * The getters and setters below read and replace single fields after construction; they do not
     * touch the builder the object came from.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCpTimestamp() {
        return cpTimestamp;
    }

    public void setCpTimestamp(long cpTimestamp) {
        this.cpTimestamp = cpTimestamp;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public void setFirstRechargeAmount(String firstRechargeAmount) {
        this.firstRechargeAmount = firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public void setTotalRechargeAmount(String totalRechargeAmount) {
        this.totalRechargeAmount = totalRechargeAmount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * Collects values before the object is made. Each setter stores one value and returns this so
     * calls can be chained. build() can be called more than once, and each call gives a new object
     * holding the builder's current values. JSMasterPlatformSubUserInfo.Builder extends this
     * class, and these setters are declared to return this base type, so a chain on the subclass
     * builder should call the subclass setters before any of these.
     */
    public static class Builder {
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String balance;
        private String zoneId;
        private String zoneName;
        private long roleCTime;
        /** 用户名 */
        private String userName;
        /** 首次充值的金额 */
        private String firstRechargeAmount;
        /** 充值的总金额 */
        private String totalRechargeAmount;
        /** cp 后台验证 */
        private String cpSign;
        /** cp 后台验证 */
        private long cpTimestamp;

        public Builder() {
        }

        /**
         * Passes the whole builder to the constructor rather than single values, so a new field
         * only needs adding to the builder and to the constructor's copy list.
         */
        public JSMasterCpUserInfo build() {
            return new JSMasterCpUserInfo(this);
        }

        /**
         * Like every setter here, it overwrites any earlier value for the same field, so the last
         * call before build() wins.
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(long cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            this.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

    }

}
