/*
 * Plain data holder for a developer's pay request, with public fields and matching getters and
 * setters. It inherits the base pay fields and their serialization. JSMasterPayChannel and
 * JSMasterPayWay read its user info, amount, zone and extra data when they are constructed.
 */
package com.midevio.master.entity.pay;

import com.midevio.master.entity.user.JSMasterCpUserInfo;

public class JSMasterCpPayInfo extends JSMasterBasePayInfo {
    /**
     * Must be non-null before JSMasterPayChannel or JSMasterPayWay is built from this object.
     * Their constructors read the user name from it, and JSMasterPayChannel also reads the role id
     * and role name. Serializing this object serializes this field too.
     */
    public JSMasterCpUserInfo cpUserInfo;           // cp的用户信息
    public String developerUrl;                 // 支付所使用页面URL
    /**
     * Kept as text and copied as-is into the amount parameter; JSMasterPayWay also sends it as
     * checksum.
     */
    public String amount;                       // 商品价格
    public String productName;                  // 商品名称
    /**
     * Sent as cp_server_id by JSMasterPayChannel and as _server by JSMasterPayWay.
     */
    public String zoneId;                       // 平台游戏服Id
    public String zoneName;                     // 平台游戏服名称
    public String terminalId;
    /**
     * Sent as extra_info by both request builders; it is separate from the inherited privateInfo.
     */
    public String extraData;                    // 透传参数
    /**
     * Defaults to 1, not 0, when never set.
     */
    public int ratio = 1;                              // 元宝比例
    public String appName;                      // 应用名称
    public String productId;                    // 商品id
    /**
     * Defaults to 0 when never set.
     */
    public int count;                           // 商品数量
    public String productNameNoCount;

    public JSMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(JSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields; the inherited privateInfo, amountInCurrency and
        // jsonObject are left out, and cpUserInfo appears through its own toString() or as "null".
        return "JSMasterCpPayInfo{" +
                "cpUserInfo=" + cpUserInfo +
                ", developerUrl='" + developerUrl + '\'' +
                ", amount='" + amount + '\'' +
                ", productName='" + productName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", extraData='" + extraData + '\'' +
                ", ratio=" + ratio +
                ", appName='" + appName + '\'' +
                ", productId='" + productId + '\'' +
                ", count=" + count +
                ", productNameNoCount='" + productNameNoCount + '\'' +
                '}';
    }

}
