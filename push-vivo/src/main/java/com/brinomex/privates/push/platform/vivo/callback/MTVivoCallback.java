/*
 * Receives registration ids from the vivo SDK and passes them to MTVivoBusiness with from set to
 * 2. An empty id is reported as node 3004, and any other id goes through onToken, which drops a
 * repeat of the last token.
 */
package com.brinomex.privates.push.platform.vivo.callback;

import android.content.Context;
import android.text.TextUtils;

import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.platform.vivo.business.MTVivoBusiness;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class MTVivoCallback extends OpenClientPushMessageReceiver {

  @Override
  public void onReceiveRegId(Context context, String regId) {
    if (TextUtils.isEmpty(regId)) {
      MTCommonLog.d("PushMessageReceiver", "onTokenFailed:onReceiveRegId token is empty");
      MTVivoBusiness.getInstance().onNode(context, 3004, 0, 3900, 2);
    } else {
      MTCommonLog.d("PushMessageReceiver", "onTokenSuccess:onReceiveRegId token is " + regId);
      MTVivoBusiness.getInstance().onToken(context, regId, 2);
    }
  }
}
