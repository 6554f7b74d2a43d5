/*
 * Carries an error code and message that are read back only through toString, for example
 * "code:2,msg:failed".
 */
package com.midevio.master.entity;

/**
 * 错误信息: code 取自 contacts/JSMasterError, msg 为提示文字
 */
public class JSMasterErrorInfo {
    private int code;
    private String msg;

    public JSMasterErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code:" + code + ",msg:" + msg;
    }
}
