package com.midevio.master.entity.member;

/**
 * 会员信息; the base SDK returns none (JSMasterBaseSDK.onGetMemberInfo), a channel may subclass it.
 */
public class JSMasterMemberInfo {
}
