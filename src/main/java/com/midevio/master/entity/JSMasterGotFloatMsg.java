/*
 * Plain holder for the float icon settings, each kept as a String with a getter and setter. No
 * field has a default, so each stays null until set, and callers must parse the numeric limits
 * themselves.
 */
package com.midevio.master.entity;

/**
 * 浮标配置: whether the float icon is shown, and the limits it must pass (all kept as text).
 */
public class JSMasterGotFloatMsg {
    private String open;         // "1" 打开
    private String version;      // 最大 versionCode
    private String limitMount;   // 金额下限
    private String limitRegister; // 注册后秒数下限
    private String payTime;      // 支付次数下限
    private String iconUrl;      // 浮标图片

    /**
     * Returns the raw text; whether the icon shows depends on a caller comparing it with "1", not
     * on any check here.
     */
    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLimitMount() {
        return limitMount;
    }

    public void setLimitMount(String limitMount) {
        this.limitMount = limitMount;
    }

    public String getLimitRegister() {
        return limitRegister;
    }

    public void setLimitRegister(String limitRegister) {
        this.limitRegister = limitRegister;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
