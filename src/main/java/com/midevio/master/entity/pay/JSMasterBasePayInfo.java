/*
 * Base pay info holding a pass-through string, an amount in currency and a JSONObject. Its custom
 * Java serialization stores the JSONObject as JSON text and parses it back on read.
 */
package com.midevio.master.entity.pay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterBasePayInfo implements Serializable {
    private String privateInfo;                 // 透传参数
    private String amountInCurrency;              // 商品价格(元)
    private transient JSONObject jsonObject;     // serialized as its JSON text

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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read this string at the same point;
        // a null object is written as null and read back as null.
        out.writeObject(jsonObject == null ? null : jsonObject.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            jsonObject = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON text surfaces as an IOException wrapping the JSONException, which
            // fails the whole read.
            throw new IOException(e);
        }
    }
}
