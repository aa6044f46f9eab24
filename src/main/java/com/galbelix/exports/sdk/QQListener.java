/*
 * Implements the Tencent IUiListener callbacks with empty bodies, so cancel, completion and error
 * events are ignored.
 */
package com.galbelix.exports.sdk;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQListener implements IUiListener {

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(final UiError error) {
	}

}
