/*
 * Connects the vivo PushClient SDK to the push framework. It reads the app id and key through
 * MTGlobal.getMetaData, checks device support, initializes the client and forwards the
 * registration id to the main process as a platform token. One shared instance holds the support
 * flag and the last token sent. init must run first, because turnOnPush and turnOffPush do nothing
 * while isSupport is false. Tokens arrive both from init and from the receiver, and each outcome
 * is reported through onNode under command 3022.
 */
package com.brinomex.privates.push.platform.vivo.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.global.MTGlobal;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.PlatformTokenMessage;
import com.vivo.push.PushClient;

public class MTVivoBusiness {

  private final static String TAG = "MTVivoBusiness";
  private static final String VIVO_APPID = "com.vivo.push.app_id";
  private static final String VIVO_APPKEY = "com.vivo.push.api_key";

  /**
   * Set only by init. It stays false until init gets past every check, and any throw in init
   * resets it to false, which turns later on/off calls into no-ops.
   */
  private boolean isSupport;
  private static volatile MTVivoBusiness instance = null;
  private volatile String lastToken = null;

  /**
   * Uses double-checked locking. The volatile field lets other threads see the fully built object,
   * and the second null check inside the lock stops a thread that waited from creating a second
   * instance.
   */
  public static MTVivoBusiness getInstance() {
    if (instance == null) {
      synchronized (MTVivoBusiness.class) {
        if (instance == null) {
          instance = new MTVivoBusiness();
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    try {
      // An empty app id or app key returns early with no onNode report, unlike the
      // unsupported-device and empty-token cases below.
      String appId = MTGlobal.getMetaData(context, VIVO_APPID);
      if (TextUtils.isEmpty(appId)) {
        isSupport = false;
        MTCommonLog.e(TAG, "not support vivo push, vivo appId is empty");
        return;
      }
      String appKey = MTGlobal.getMetaData(context, VIVO_APPKEY);
      if (TextUtils.isEmpty(appKey)) {
        isSupport = false;
        MTCommonLog.e(TAG, "not support vivo push, vivo appKey is empty");
        return;
      }

      isSupport = PushClient.getInstance(context).isSupport();
      if (!isSupport) {
        MTCommonLog.e(TAG, "not support vivo push");
        onNode(context, 3002, 0, 3900, 1);
        return;
      }
      MTCommonLog.d(TAG, "support vivo push");

      // initialize runs before getRegId. An empty id here is only reported as 3003, and the id can
      // still arrive later through the receiver's onReceiveRegId.
      PushClient.getInstance(context).initialize();
      String token = PushClient.getInstance(context).getRegId();
      if (TextUtils.isEmpty(token)) {
        MTCommonLog.d(TAG, "onTokenFailed:get token is empty");
        onNode(context, 3003, 0, 3900, 1);
        return;
      }
      MTCommonLog.d(TAG, "onTokenSuccess:get token is " + token);
      onToken(context, token, 1);
    } catch (Throwable e) {
      isSupport = false;
      MTCommonLog.e(TAG, "init failed " + e.getMessage());
    }
  }

  /**
   * Empty or repeated tokens are dropped before anything is sent. from becomes the node's "from"
   * field: 1 from init, 2 from the receiver.
   */
  public synchronized void onToken(Context context, String token, int from) {
    if (TextUtils.isEmpty(token)) {
      MTCommonLog.d(TAG, "onToken:token is empty");
      return;
    }

    // The check and the update of lastToken both happen under the method lock, so the same id from
    // init and then from the receiver is sent once. For example, init sends "A" with from 1, a
    // later "A" returns here, and a new "B" replaces lastToken and is sent with from 2.
    if (token.equals(lastToken)) {
      return;
    }
    lastToken = token;

    // platform 5 is vivo
    PlatformTokenMessage platformTokenMessage = new PlatformTokenMessage().setPlatform((byte) 5).setToken(token);

    Bundle bundle = new Bundle();
    bundle.putParcelable("message", platformTokenMessage);
    MTPushPrivatesApi.init(context);
    MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(), 3021, bundle);

    onNode(context, 3008, 0, 3901, from);
  }

  /**
   * Packs one status report into a bundle. The platform is fixed at 5, and the other four values
   * come from the caller.
   */
  public void onNode(Context context, int code, int mCode, int type, int from) {
    Bundle bundle = new Bundle();
    bundle.putByte("platform", (byte) 5);
    bundle.putInt("code", code);
    bundle.putInt("mCode", mCode);
    bundle.putInt("type", type);
    bundle.putInt("from", from);
    MTCommonPrivatesApi.sendMessageToMainProcess(context, 3022, bundle);
  }

  public void turnOnPush(Context context) {
    try {
      if (!isSupport) {
        return;
      }
      // No listener is passed, so the node is reported as soon as this call returns rather than on
      // the SDK's result. A throw is logged at debug level and not rethrown.
      PushClient.getInstance(context).turnOnPush(null);
      onNode(context, 3101, 0, 3902, 0);
    } catch (Throwable e) {
      MTCommonLog.d(TAG, "turnOnPush failed " + e.getMessage());
    }
  }

  public void turnOffPush(Context context) {
    try {
      if (!isSupport) {
        return;
      }
      PushClient.getInstance(context).turnOffPush(null);
      onNode(context, 3102, 0, 3903, 0);
    } catch (Throwable e) {
      MTCommonLog.d(TAG, "turnOffPush failed " + e.getMessage());
    }
  }
}
