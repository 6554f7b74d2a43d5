/*
 * Write-only order result: setters fill it from the order reply, and toString is the only way the
 * values come back out.
 */
package com.midevio.master.entity.pay;

/**
 * 下单结果 (reply of pay/combineOrder)
 */
public class JSMasterGotPayInfo {
    private String orderId;
    private String amount;
    private String ext;
    private String extra;
    private String notify_url;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, and an unset field prints as null, for example
        // ",ext:null".
        return "orderId:" + orderId + ",amount:" + amount + ",ext:" + ext + ",extra:" + extra + ",notify_url:" + notify_url;
    }
}
