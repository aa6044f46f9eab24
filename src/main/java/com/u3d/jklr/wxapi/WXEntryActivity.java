/*
 * Declares an activity that adds nothing to the inherited WXEntryActivityBase.
 */
package com.u3d.jklr.wxapi;

import com.galbelix.exports.sdk.WXEntryActivityBase;

public class WXEntryActivity extends WXEntryActivityBase {
}
