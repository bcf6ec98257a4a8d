/*
 * Bridges the login result back into the streaming flow: a successful login calls
 * StreamingManager.startStreaming again with the same context and flag, while a failed or
 * cancelled login goes to handleCancel, which may launch the pending next intent.
 */
package com.naver.plug.cafe.ui.streaming;

import android.content.Context;

import com.naver.glink.android.sdk.Glink;

final class StreamingLoginListener implements Glink.OnLoggedInListener {

  private final Context context;
  private final boolean hasNextIntent;

  private StreamingLoginListener(Context context, boolean hasNextIntent) {
    this.context = context;
    this.hasNextIntent = hasNextIntent;
  }

  public static Glink.OnLoggedInListener create(Context context, boolean hasNextIntent) {
    return new StreamingLoginListener(context, hasNextIntent);
  }

  @Override
  public void onLoggedIn(boolean loginSucceed) {
    if (loginSucceed) {
      StreamingManager.startStreaming(context, hasNextIntent);
    } else {
      StreamingManager.handleCancel(hasNextIntent);
    }
  }
}
