/*
 * Login reply holder, filled field by field through setters. Only token, userName, pay_times,
 * register_time and monney have getters, and toString prints every field except monney. String
 * fields stay null and numeric ones 0 when the reply omits them.
 */
package com.midevio.master.entity.user;

/**
 * 登录结果 (reply of user/combineLogin, filled by JsonParseUtil.parseLoginResponse)
 */
public class JSMasterGotUserInfo {
    private String status;
    private String token;
    /**
     * Primitive fields such as age and pay_times read 0, not null, when never set.
     */
    private int age;
    private String userName;
    private String timestamp;
    private int pay_times;
    private boolean register;
    private String session_id;
    private String extra;
    private String chanenelUid;
    private String register_time; // 注册时间, 秒
    private int monney;           // 充值金额; the login reply carries none, so it stays 0

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getPay_times() {
        return pay_times;
    }

    public void setPay_times(int pay_times) {
        this.pay_times = pay_times;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public String getRegister_time() {
        return register_time;
    }

    /**
     * Stored as text, so a caller wanting seconds must parse it, and it may be null when unset.
     */
    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public int getMonney() {
        return monney;
    }

    @Override
    public String toString() {
        // register_time is printed but monney is not, and chanenelUid appears under the label
        // channel_uid.
        return "status:" + status + ",userName:" + userName + ",token:" + token + ",age:" + age + ",timestamp:" + timestamp
                + ",pay_times:" + pay_times + ",register:" + register + ",session_id:" + session_id + ",extra:" + extra
                + ",channel_uid:" + chanenelUid + ",register_time:" + register_time;
    }
}
