package com.midevio.master.entity.pay;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Shared pay fields; amountInCurrency is a string in yuan per its label and is never parsed here.
 */
public class JSMasterBasePayInfo implements Serializable {
    private String privateInfo;                 // 透传参数
    private String amountInCurrency;              // 商品价格(元)
    private JSONObject jsonObject;

    public String getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public String getAmountInCurrency() {
        return amountInCurrency;
    }

    public void setAmountInCurrency(String amountInCurrency) {
        this.amountInCurrency = amountInCurrency;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
