// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener: receives the QQ sign-in answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError e);
}
