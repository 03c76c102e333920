/*
 * Routes commands 3101, 3102 and 3103 to the shared MTVivoBusiness instance. dispatchMessage posts
 * each accepted command to the thread named by getThreadName. handleMessage then turns the command
 * into an init, turn-on or turn-off call.
 */
package com.brinomex.privates.push.platform.vivo;

import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.platform.vivo.business.MTVivoBusiness;

public class MTVivo extends MTObserver {

  private final static String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

  @Override
  public String[] getThreadName() {
    return new String[] {THREAD_PLATFORM};
  }

  @Override
  public boolean isSupport(int cmd) {
    // Only these three codes are accepted. Any other command is refused here, and handleMessage
    // would ignore it too, since its switch has no default.
    switch (cmd) {
      case 3101:
      case 3102:
      case 3103:
        return true;
      default:
        return false;
    }
  }

  @Override
  public void dispatchMessage(Context context, int cmd, Bundle bundle) {
    // The thread name must match the entry returned by getThreadName, which is why both use
    // THREAD_PLATFORM.
    MTCommonPrivatesApi.sendMessage(context, THREAD_PLATFORM, cmd, bundle);
  }

  @Override
  public void handleMessage(Context context, int cmd, Bundle bundle) {
    switch (cmd) {
      case 3101:
        // init falls through to turning push on
        MTVivoBusiness.getInstance().init(context);
      case 3102:
        MTVivoBusiness.getInstance().turnOnPush(context);
        break;
      case 3103:
        MTVivoBusiness.getInstance().turnOffPush(context);
        break;
    }
  }
}
