/*
 * Stand-in for the QQ Open SDK's IUiListener: the answer to a share or login request. This is the
 * older form of the interface, without onWarning, as the project's implementations expect.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
