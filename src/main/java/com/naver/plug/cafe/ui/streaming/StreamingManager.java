/*
 * Coordinates the live-streaming entry flow and the fragments it shows. startStreaming checks
 * platform and native-library support, then login (re-entering itself through
 * StreamingLoginListener after a successful login), then server authorization. From there it
 * routes to the agreement screen, the settings dialog, or handleCancel. Each screen is a fragment
 * looked up by a fixed tag on the Activity's FragmentManager, and each show method returns early
 * while that tag is present. Whether streaming is active is read only from the presence of the
 * PublishFragment tag, and stopStreaming removes it and dismisses the related dialogs.
 */
package com.naver.plug.cafe.ui.streaming;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.kaleido.KaleidoManager;
import com.naver.plug.cafe.api.streaming.AuthorizeResponse;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.streaming.camera.SelfCameraFragment;
import com.naver.plug.cafe.ui.streaming.streamer.AgreementFragment;
import com.naver.plug.cafe.ui.streaming.streamer.ChattingFragment;
import com.naver.plug.cafe.ui.streaming.streamer.PublishFragment;
import com.naver.plug.cafe.ui.streaming.streamer.StreamerSettingFragment;
import com.naver.plug.cafe.ui.streaming.streamer.StreamerSettings;
import com.naver.plug.cafe.ui.streaming.streamer.StreamerWidgetDialog;
import com.naver.plug.cafe.ui.streaming.streamer.StreamingUploadFragment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.vapp.broadcast.publisher.RTMPPublisher;

public class StreamingManager {

  /**
   * True on API 21 (Lollipop) and later; below that checkPublisherSupport reports failure with a
   * null message.
   */
  public static boolean isSdkVersionSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  // Checks that the optional publisher libraries are present on the classpath.
  public static boolean isPublisherAvailable() {
    if ("real".equals("dev")) {
      return false;
    }
    try {
      // Using the class literals makes the runtime resolve both classes, so a library missing from
      // the app throws NoClassDefFoundError here instead of reaching the return.
      RTMPPublisher.class.getClass();
      KaleidoManager.class.getClass();
      return true;
    } catch (NoClassDefFoundError e) {
      return false;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Combines the API-level check, the class check and loading the native RTMP library; only a
   * failed native load produces a user-facing message, while an old API level or missing classes
   * give a failure with no message.
   */
  private static PublisherSupport checkPublisherSupport() {
    if (isSdkVersionSupported() && isPublisherAvailable()) {
      try {
        // Runs on every startStreaming call; later calls with the same library name are ignored by
        // the runtime once it is loaded.
        System.loadLibrary("rtmp-publisher-lib");
      } catch (UnsatisfiedLinkError e) {
        return PublisherSupport.failure(GlinkConfig.getString(R.string.not_supported_rtmp_abi));
      }
      return PublisherSupport.success();
    } else {
      return PublisherSupport.failure(null);
    }
  }

  /**
   * Entry point of the streaming flow, also called again by StreamingLoginListener after login;
   * hasNextIntent is carried along so the cancel and failure branches can hand it to handleCancel.
   */
  public static void startStreaming(final Context context, final boolean hasNextIntent) {
    PublisherSupport publisherSupport = checkPublisherSupport();
    if (!publisherSupport.supported) {
      Toast.makeText(context, publisherSupport.errorMessage, Toast.LENGTH_LONG).show();
      return;
    }

    // Not logged in: the login prompt is shown and this call ends; the listener given to the
    // builder resumes the flow by calling startStreaming again when login succeeds.
    if (!LoginHelper.getInstance().isLogin(context)) {
      LoginHelper.getInstance().builder(context, StreamingLoginListener.create(context, hasNextIntent))
          .setMessage(context.getResources().getString(R.string.require_login_message), new AlertDialogFragmentView.OnDialogListener() {
            @Override public void onCanceled(DialogInterface dialog) {
              handleCancel(hasNextIntent);
            }
            @Override public void onClick(DialogInterface dialog, int which) {
              // Only the negative button is treated as cancel; other button presses do nothing in
              // this listener.
              if (which == DialogInterface.BUTTON_NEGATIVE) {
                handleCancel(hasNextIntent);
              }
            }
          })
          .show();
      return;
    }

    // With progress shown, the server response picks one of three outcomes: no authority ends with
    // a toast and cancel, authority without agreement opens the agreement screen, and full
    // authorization builds StreamerSettings from the response and opens the settings dialog.
    StreamingApi.authorize().showProgress(true).execute(context, new RequestListener<AuthorizeResponse>() {
      @Override public void onSuccess(@NonNull AuthorizeResponse response) {
        if (!response.authority) {
          Toast.makeText(context, R.string.no_permissions_live, Toast.LENGTH_LONG).show();
          handleCancel(hasNextIntent);
        } else if (!response.agree) {
          showAgreement(context, response.agreementUrl, hasNextIntent);
        } else {
          StreamerSettings settings = new StreamerSettings(response);
          showStreamerSetting(context, settings, hasNextIntent);
        }
      }

      @Override public void onFailure(@NonNull PlugError plugError) {
        Toast.makeText(context, plugError.errorMessage, Toast.LENGTH_LONG).show();
        handleCancel(hasNextIntent);
      }
    });
  }

  private static void showAgreement(Context context, String agreementUrl, boolean hasNextIntent) {
    FragmentManager fm = getFragmentManager(context);
    // A null manager means the context is not an Activity; an existing tag means the agreement
    // screen is already up, so a second call returns early.
    if (fm == null || fm.findFragmentByTag("streamer-agree-fragment") != null) {
      return;
    }

    AgreementFragment fragment = AgreementFragment.newInstance(agreementUrl, hasNextIntent);
    // Added by tag with no container view, so the fragment is not placed into any of the
    // Activity's layouts.
    fm.beginTransaction()
        .add(fragment, "streamer-agree-fragment")
        .commit();
  }

  public static void showStreamerSetting(Context context, StreamerSettings settings, boolean hasNextIntent) {
    // Public entry point, so it re-checks the publisher classes itself instead of relying on
    // startStreaming having done so.
    if (!isPublisherAvailable()) {
      return;
    }

    FragmentManager fm = getFragmentManager(context);
    // A null settings object also aborts, since the dialog is built from it.
    if (fm == null || settings == null) {
      return;
    }
    if (fm.findFragmentByTag("streaming-setting-fragment") != null) {
      return;
    }

    StreamerSettingFragment fragment = StreamerSettingFragment.newInstance(settings, hasNextIntent);
    fragment.show(fm, "streaming-setting-fragment");
  }

  public static void dismissStreamerSetting(FragmentManager fm) {
    // The cast assumes this tag holds only a StreamerSettingFragment; any other fragment under it
    // would throw ClassCastException.
    StreamerSettingFragment fragment = (StreamerSettingFragment) fm.findFragmentByTag("streaming-setting-fragment");
    if (fragment != null) {
      fragment.dismiss();
    }
  }

  /**
   * Unlike the Context-based show methods, this one uses fm directly, so the caller must pass a
   * non-null manager.
   */
  public static void showStreamerWidget(FragmentManager fm, final String streamingId) {
    if (!isPublisherAvailable()) {
      return;
    }

    if (fm.findFragmentByTag("streamer-widget-fragment") != null) {
      return;
    }

    StreamerWidgetDialog dialog = StreamerWidgetDialog.newInstance(streamingId);
    dialog.show(fm, "streamer-widget-fragment");
  }

  private static void dismissStreamerWidget(FragmentManager fm) {
    StreamerWidgetDialog dialog = (StreamerWidgetDialog) fm.findFragmentByTag("streamer-widget-fragment");
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public static void showSelfCamera(FragmentManager fm) {
    if (fm.findFragmentByTag("self-camera-fragment") == null) {
      SelfCameraFragment.newInstance().show(fm, "self-camera-fragment");
    }
  }

  public static void dismissSelfCamera(FragmentManager fm) {
    SelfCameraFragment fragment = (SelfCameraFragment) fm.findFragmentByTag("self-camera-fragment");
    if (fragment != null) {
      fragment.dismiss();
    }
  }

  public static void showStreamingUpload(Context context, StreamerSettings settings) {
    FragmentManager fm = getFragmentManager(context);
    if (fm == null) {
      return;
    }
    if (fm.findFragmentByTag("streaming-upload-fragment") != null) {
      return;
    }

    StreamingUploadFragment fragment = StreamingUploadFragment.newInstance(settings);
    fragment.show(fm, "streaming-upload-fragment");
  }

  public static void showChatting(FragmentManager fm, String streamingId) {
    if (fm.findFragmentByTag("streaming-chatting-fragment") != null) {
      return;
    }

    ChattingFragment chatting = ChattingFragment.newInstance(streamingId);
    chatting.show(fm, "streaming-chatting-fragment");
  }

  private static void dismissChatting(FragmentManager fm) {
    ChattingFragment chattingFragment = (ChattingFragment) fm.findFragmentByTag("streaming-chatting-fragment");
    if (chattingFragment != null) {
      chattingFragment.dismiss();
    }
  }

  /**
   * True exactly when a PublishFragment is registered under the publisher tag; a non-Activity
   * context always gives false.
   */
  public static boolean isStreaming(Context context) {
    FragmentManager fm = getFragmentManager(context);
    return findPublishFragment(fm) != null;
  }

  public static PublishFragment findPublishFragment(FragmentManager fm) {
    if (fm == null) {
      return null;
    }
    return (PublishFragment) fm.findFragmentByTag("streamer-fragment");
  }

  public static StreamerSettings getStreamerSettings(FragmentManager fm) {
    PublishFragment fragment = findPublishFragment(fm);
    return fragment != null ? fragment.getSettings() : null;
  }

  /**
   * commit only schedules the add, so a tag lookup right after this may not yet find the new
   * fragment; the returned instance is the handle to use.
   */
  public static PublishFragment getOrAddPublishFragment(FragmentManager fm) {
    PublishFragment fragment = findPublishFragment(fm);
    if (fragment == null) {
      fragment = PublishFragment.newInstance();
      fm.beginTransaction().add(fragment, "streamer-fragment").commit();
    }
    return fragment;
  }

  // Removes the publisher and closes every streaming-related dialog.
  public static void stopStreaming(FragmentManager fm) {
    // Each step checks for its fragment first, so this works when none or only some screens are
    // showing; fm itself must be non-null because the dismiss helpers call it directly.
    PublishFragment fragment = findPublishFragment(fm);
    if (fragment != null) {
      fm.beginTransaction().remove(fragment).commit();
    }
    dismissSelfCamera(fm);
    dismissChatting(fm);
    dismissStreamerWidget(fm);

    dismissStreamerSetting(fm);
  }

  /**
   * Only an Activity context yields a manager; other contexts give null, which makes the
   * Context-based show methods return without doing anything.
   */
  public static FragmentManager getFragmentManager(Context context) {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return activity.getFragmentManager();
    }
    return null;
  }

  /**
   * With no next intent nothing happens and the user stays where they are; otherwise control
   * passes to the intent GlinkConfig holds as next.
   */
  public static void handleCancel(boolean hasNextIntent) {
    if (hasNextIntent) {
      GlinkConfig.startIntent(GlinkConfig.getNextIntent());
    }
  }
}
