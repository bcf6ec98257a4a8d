/*
 * Bridges a native game library and the Android platform. The static block loads the library, the
 * constructor registers four broadcast receivers and builds a hidden text-input dialog, and from
 * then on network, battery, volume, headset and keyboard-height changes are pushed into the native
 * callbacks. The native side pulls data back through the public methods: device, IP, country and
 * carrier info, clipboard, brightness, screen cutout, and showing or closing the input view. The
 * receivers and getters share the static battery and silent-state fields, so both paths see the
 * same last-known values. initialize() must run for getInstance to stop returning null, and
 * onDestroy() must undo the constructor's registrations.
 */
package com.netease.messiah;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.wyclx.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class Platform {
	/**
	 * Values passed as inputType to showInputView and turned into a filter pattern by
	 * getMatchPatern; TYPE_NORMAL, TYPE_NONE and any unknown value all install no filter.
	 */
	static final int TYPE_NORMAL = 0;
	static final int TYPE_NUMBER = 1;
	static final int TYPE_ALPHABET = 2;
	static final int TYPE_ALPHANUMERIC = 3;
	static final int TYPE_EMAILADDRESS = 4;
	static final int TYPE_NONE = 5;

	/**
	 * Static, so the static receivers below can reach system services; it is assigned only by the
	 * constructor, which is also where the receivers are registered.
	 */
	private static Activity m_activity = null;
	/**
	 * Assigned only in initialize(), never by the constructor, so getInstance returns null between
	 * construction and that call.
	 */
	public static Platform instance = null;
	
	static {
		// Runs once when the class is first loaded, before any native method below can be bound;
		// if the library cannot be loaded, class initialization fails with an
		// UnsatisfiedLinkError.
		System.loadLibrary("Game");
	}
	
	/**
	 * Implemented in the native library; NativeRegisterClass is called from initialize(), and the
	 * rest are called from receivers, listeners and input-view code to report events.
	 */
	public static native void NativeRegisterClass();
	public static native void SetNetworkType(int networkType);
	public static native void SetBatteryInfo(float batteryLevel, boolean isCharging);
	public static native void OnInputFinish(String inputString);
	public static native void OnTextChanged(String inputString);
	public static native void OnHeightChanged(float inputViewheight);
	public static native void OnFileUnzipped(String filePath, boolean success);
	public static native void OnRequestPermissionsResult(String result, int status);
	// Inform the native code of the url whose video playback ended.
	public static native void OnVideoPlayEnd(String url);
	/**
	 * Uses the same encoding as getAudioSessionRouteStatus: 1 for headset or Bluetooth, 2 for
	 * loudspeaker.
	 */
	public static native void SetAudioSessionRouteStatus(int routeStatus);
	public static native void OnSystemSilentChanged(boolean is_silent);
	public static native void Exit();
	public static native void OnPatcherAlert(int hotpatch_canceled);
	public static native void OnPatcherRepair();
	
	/**
	 * Holds the sticky battery intent that registerReceiver returns at construction, which seeds
	 * the battery fields before the first broadcast arrives.
	 */
	private static Intent mBatteryIntent = null;
	/**
	 * Last keyboard height sent through OnHeightChanged; the layout listener compares against it
	 * so an unchanged height is not reported again, and every close path resets it to 0.
	 */
	private static float mInputViewHeight = 0;
	/**
	 * -1 means the value has not been read yet; getBatteryLevel and isBatteryCharging fall back to
	 * 50 and false while these stay unset.
	 */
	private static int mBatteryLevel = -1;
	private static int mBatteryScale = -1;
	private static int mBatteryStatus = -1;
	/**
	 * Last silent state sent to native code; isSystemSilent and volumeReceiver both write it.
	 */
	private static boolean mIsSilent = false;
	// If OnSystemSilentChanged has been initialized
	private static boolean mIsSilentInitialized = false;
	/**
	 * Reports the active network's ConnectivityManager type constant (for example TYPE_WIFI is 1),
	 * or -1 when there is no active network.
	 */
	private static BroadcastReceiver networkReceiver = new BroadcastReceiver(){
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("networkReceiver", action);
			// Stays -1 if the action is not a connectivity change or getActiveNetworkInfo returns
			// null, so native code reads -1 as having no connection.
			int type = -1;
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectMgr = (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
				if (mobNetInfo != null) {
					type = mobNetInfo.getType();
				}
			}
			Log.d("SetNetworkType", String.format("Network type: %d", type));
			Platform.SetNetworkType(type);
		}
	};
	
	/**
	 * Turns level and scale into a percentage, e.g. level 45 with scale 50 gives 45/50*100 = 90.0.
	 * The check on the next branch stops a missing or zero scale from dividing by zero; in that
	 * case 50 is sent instead.
	 */
	private static BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
		@Override public void onReceive(Context context, Intent intent) {
			mBatteryLevel = intent.getIntExtra("level", -1);
			mBatteryScale = intent.getIntExtra("scale", -1);
			mBatteryStatus = intent.getIntExtra("status", -1);
			float batteryLevel = 50;
			if(mBatteryLevel >= 0 && mBatteryScale > 0)
				batteryLevel = (float)mBatteryLevel/(float)mBatteryScale * 100.0f;
			Platform.SetBatteryInfo(batteryLevel, mBatteryStatus==BatteryManager.BATTERY_STATUS_CHARGING);
		}
	};
	
	/**
	 * The volume-changed action fires for every stream, but only the music stream is read, so its
	 * effect is limited to deciding whether that stream is at zero.
	 */
	private static BroadcastReceiver volumeReceiver = new BroadcastReceiver(){
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("android.media.VOLUME_CHANGED_ACTION")) {
				AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
				int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				boolean is_silent = curVolume <= 0;
				// Sends a state only when it differs from the last one, except for the first
				// event, which is always sent because the initialized flag is still false, unless
				// isSystemSilent already ran.
				if (mIsSilent != is_silent || !mIsSilentInitialized) {
					Log.d("volumeReceiver", String.format("curVolume: %d", curVolume));
					mIsSilent = is_silent;
					mIsSilentInitialized = true;
					Platform.OnSystemSilentChanged(mIsSilent);
				}
			}
		}
	};
	
	/**
	 * Maps the headset plug state to route codes: 0 (unplugged) gives 2 and 1 (plugged) gives 1.
	 * Any other state value sends nothing.
	 */
	private static BroadcastReceiver routeReceiver = new BroadcastReceiver(){
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("android.intent.action.HEADSET_PLUG")) {
				int res = intent.getIntExtra("state", 0); // 1 headset connected
				Log.d("routeReceiver", String.format("state: %d", res));
				
				if (res == 0) {
					SetAudioSessionRouteStatus(2);
				}
				else if (res == 1) {
					SetAudioSessionRouteStatus(1);
				}
			}
		}
	};
	
	/**
	 * Registration order matters little, but initInputView needs the activity's decor view to
	 * exist, because peekDecorView is dereferenced straight away. Construct this only after the
	 * activity window has content.
	 */
	public Platform(Activity activity) {
		m_activity = activity;
		
		// register network type change event
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		m_activity.registerReceiver(networkReceiver, filter);

		// register battery info change event
		mBatteryIntent = m_activity.registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(mBatteryIntent != null) {
			mBatteryLevel = mBatteryIntent.getIntExtra("level", -1);
			mBatteryScale = mBatteryIntent.getIntExtra("scale", -1);
			mBatteryStatus = mBatteryIntent.getIntExtra("status", -1);
		}
		// get clipboard manager
		mClipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);

		// register volume change event
		IntentFilter filterVolume = new IntentFilter();
		filterVolume.addAction("android.media.VOLUME_CHANGED_ACTION");
		m_activity.registerReceiver(volumeReceiver, filterVolume);

		// register route event
		IntentFilter filterRoute = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		m_activity.registerReceiver(routeReceiver ,filterRoute);
		
		// initInputView creates mView, editText and mInputViewDialog, which showInputView and
		// closeInputView use later. initCountryCode fills the map that getCountryCode reads.
		initInputView();
		initCountryCode();
	}
	
	/**
	 * Only logs when instance is null and does not create one; callers must handle null until
	 * initialize() has run.
	 */
	public static Platform getInstance() {
		Log.d("Messiah Platform", "getInstance");
		if(instance == null) {
			Log.d("Messiah Platform", "instance is null");
		}
		return instance;
	}
	
	/**
	 * Unregisters the four receivers from the constructor; calling this twice, or without the
	 * constructor's registrations, makes unregisterReceiver throw IllegalArgumentException.
	 */
	public void onDestroy() {
		m_activity.unregisterReceiver(networkReceiver);
		m_activity.unregisterReceiver(batteryReceiver);
		m_activity.unregisterReceiver(volumeReceiver);
		m_activity.unregisterReceiver(routeReceiver);
	}
	
	public void gotoUrl(String url) {
		if(!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
	    m_activity.startActivity(browserIntent);
	}
	
	/**
	 * Starts the VideoPlayer activity, passing the path and both mode integers as intent extras
	 * under the three keys below; nothing here reads the modes.
	 */
	public void playFullScreenVideo(String videoPath,int scalemode,int controlmode)
	{
		Log.d("MediaPlayer", "playFullScreenVideo -----");
		Intent intent = new Intent(m_activity,VideoPlayer.class);
		intent.putExtra("videoPath",videoPath);
		intent.putExtra("videoScaleMode", scalemode);
		intent.putExtra("videoControlMode", controlmode);
		m_activity.startActivity(intent);
	}
	
	/**
	 * Delegates to SplashDialog.removeSpalsh.
	 */
	public void removeEngineSplash(){
		SplashDialog.removeSpalsh();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// InputView
	//////////////////////////////////////////////////////////////////////////
	private EditText editText;
	private Button okBtn;
	private Button cancelBtn;
	
	/**
	 * Maps uppercase two-letter region codes to calling-code strings for getCountryCode; several
	 * regions share a value, and a region missing from the map is returned unchanged.
	 */
	Map<String, String> country_code = new HashMap<String, String>();
	
	/**
	 * Regex used by the input filter that showInputView installs; it is read each time the filter
	 * runs, so the latest showInputView call decides what is accepted.
	 */
	private String filter_parten = "";
	
	private View mView;
	private AlertDialog mInputViewDialog = null;
	private View.OnClickListener okBtnListener = null;
	private View.OnClickListener cancelBtnListener = null;
	
	/**
	 * Input type applied to the edit text on every showInputView call; no method here changes it.
	 */
	private int m_vk_type = InputType.TYPE_CLASS_NUMBER;
	/**
	 * Not read from a sensor here; it holds whatever setIlluminance last stored, 0 by default.
	 */
	private float illuminance = 0;
	private ClipboardManager mClipboard = null;
	
	/**
	 * Keys are uppercase to match the uppercasing in getCountryCode. A put on an existing key
	 * replaces the earlier value, so the last entry for a key is the one kept.
	 */
	private void initCountryCode() {
		country_code.put("AF","93");
	    country_code.put("AL","355");
	    country_code.put("DZ","213");
	    country_code.put("AS","1");
	    country_code.put("AD","376");
	    country_code.put("AO","244");
	    country_code.put("AI","1264");
	    country_code.put("AG","1268");
	    country_code.put("AR","54");
	    country_code.put("AM","374");
	    country_code.put("AW","297");
	    country_code.put("AU","61");
	    country_code.put("AT","43");
	    country_code.put("AZ","994");
	    country_code.put("BS","1242");
	    country_code.put("BH","973");
	    country_code.put("BD","880");
	    country_code.put("BB","1246");
	    country_code.put("BY","375");
	    country_code.put("BE","32");
	    country_code.put("BZ","501");
	    country_code.put("BJ","229");
	    country_code.put("BM","1441");
	    country_code.put("BT","975");
	    country_code.put("BA","387");
	    country_code.put("BW","267");
	    country_code.put("BR","55");
	    country_code.put("IO","246");
	    country_code.put("BG","359");
	    country_code.put("BF","226");
	    country_code.put("BI","257");
	    country_code.put("KH","855");
	    country_code.put("CM","237");
	    country_code.put("CA","1");
	    country_code.put("CV","238");
	    country_code.put("KY","345");
	    country_code.put("CF","236");
	    country_code.put("TD","235");
	    country_code.put("CL","56");
	    country_code.put("CN","86");
	    country_code.put("CX","61");
	    country_code.put("CO","57");
	    country_code.put("KM","269");
	    country_code.put("CG","242");
	    country_code.put("CK","682");
	    country_code.put("CR","506");
	    country_code.put("HR","385");
	    country_code.put("CU","53");
	    country_code.put("CY","357");
	    country_code.put("CZ","420");
	    country_code.put("DK","45");
	    country_code.put("DJ","253");
	    country_code.put("DM","1");
	    country_code.put("DO","1890");
	    country_code.put("EC","593");
	    country_code.put("EG","20");
	    country_code.put("SV","503");
	    country_code.put("GQ","240");
	    country_code.put("ER","291");
	    country_code.put("EE","372");
	    country_code.put("ET","251");
	    country_code.put("FO","298");
	    country_code.put("FJ","679");
	    country_code.put("FI","358");
	    country_code.put("FR","33");
	    country_code.put("GF","594");
	    country_code.put("PF","689");
	    country_code.put("GA","241");
	    country_code.put("GM","220");
	    country_code.put("GE","995");
	    country_code.put("DE","49");
	    country_code.put("GH","233");
	    country_code.put("GI","350");
	    country_code.put("GR","30");
	    country_code.put("GL","299");
	    country_code.put("GD","1809");
	    country_code.put("GP","590");
	    country_code.put("GU","1671");
	    country_code.put("GT","502");
	    country_code.put("GN","224");
	    country_code.put("GW","245");
	    country_code.put("GY","595");
	    country_code.put("HT","509");
	    country_code.put("HN","504");
	    country_code.put("HU","36");
	    country_code.put("IS","354");
	    country_code.put("IN","91");
	    country_code.put("ID","62");
	    country_code.put("IQ","964");
	    country_code.put("IE","353");
	    country_code.put("IL","972");
	    country_code.put("IT","39");
	    country_code.put("JM","1876");
	    country_code.put("JP","81");
	    country_code.put("JO","962");
	    country_code.put("KZ","77");
	    country_code.put("KE","254");
	    country_code.put("KI","686");
	    country_code.put("KW","965");
	    country_code.put("KG","996");
	    country_code.put("LV","371");
	    country_code.put("LB","961");
	    country_code.put("LS","266");
	    country_code.put("LR","231");
	    country_code.put("LI","423");
	    country_code.put("LT","370");
	    country_code.put("LU","352");
	    country_code.put("MG","261");
	    country_code.put("MW","265");
	    country_code.put("MY","60");
	    country_code.put("MV","960");
	    country_code.put("ML","223");
	    country_code.put("MT","356");
	    country_code.put("MH","692");
	    country_code.put("MQ","596");
	    country_code.put("MR","222");
	    country_code.put("MU","230");
	    country_code.put("YT","262");
	    country_code.put("MX","52");
	    country_code.put("MC","377");
	    country_code.put("MN","976");
	    country_code.put("ME","382");
	    country_code.put("MS","1664");
	    country_code.put("MA","212");
	    country_code.put("MM","95");
	    country_code.put("NA","264");
	    country_code.put("NR","674");
	    country_code.put("NP","977");
	    country_code.put("NL","31");
	    country_code.put("AN","599");
	    country_code.put("NC","687");
	    country_code.put("NZ","64");
	    country_code.put("NI","505");
	    country_code.put("NE","227");
	    country_code.put("NG","234");
	    country_code.put("NU","683");
	    country_code.put("NF","672");
	    country_code.put("MP","1");
	    country_code.put("NO","47");
	    country_code.put("OM","968");
	    country_code.put("PK","92");
	    country_code.put("PW","680");
	    country_code.put("PA","507");
	    country_code.put("PG","675");
	    country_code.put("PY","595");
	    country_code.put("PE","51");
	    country_code.put("PH","63");
	    country_code.put("PL","48");
	    country_code.put("PT","351");
	    country_code.put("PR","1787");
	    country_code.put("QA","974");
	    country_code.put("RO","40");
	    country_code.put("RW","250");
	    country_code.put("WS","685");
	    country_code.put("SM","378");
	    country_code.put("SA","966");
	    country_code.put("SN","221");
	    country_code.put("RS","381");
	    country_code.put("SC","248");
	    country_code.put("SL","232");
	    country_code.put("SG","65");
	    country_code.put("SK","421");
	    country_code.put("SI","386");
	    country_code.put("SB","677");
	    country_code.put("ZA","27");
	    country_code.put("GS","500");
	    country_code.put("ES","34");
	    country_code.put("LK","94");
	    country_code.put("SD","249");
	    country_code.put("SR","597");
	    country_code.put("SZ","268");
	    country_code.put("SE","46");
	    country_code.put("CH","41");
	    country_code.put("TJ","992");
	    country_code.put("TH","66");
	    country_code.put("TG","228");
	    country_code.put("TK","690");
	    country_code.put("TO","676");
	    country_code.put("TT","1809");
	    country_code.put("TN","216");
	    country_code.put("TR","90");
	    country_code.put("TM","993");
	    country_code.put("TC","1");
	    country_code.put("TV","688");
	    country_code.put("UG","256");
	    country_code.put("UA","380");
	    country_code.put("AE","971");
	    country_code.put("GB","44");
	    country_code.put("US","1");
	    country_code.put("UY","598");
	    country_code.put("UZ","998");
	    country_code.put("VU","678");
	    country_code.put("WF","681");
	    country_code.put("YE","967");
	    country_code.put("ZM","260");
	    country_code.put("ZW","263");
	    country_code.put("BO","591");
	    country_code.put("BN","673");
	    country_code.put("CC","61");
	    country_code.put("CD","243");
	    country_code.put("CI","225");
	    country_code.put("FK","500");
	    country_code.put("GG","44");
	    country_code.put("VA","379");
	    country_code.put("HK","852");
	    country_code.put("IR","98");
	    country_code.put("IM","44");
	    country_code.put("JE","44");
	    country_code.put("KP","850");
	    country_code.put("KR","82");
	    country_code.put("LA","856");
	    country_code.put("LY","218");
	    country_code.put("MO","853");
	    country_code.put("MK","389");
	    country_code.put("FM","691");
	    country_code.put("MD","373");
	    country_code.put("MZ","258");
	    country_code.put("PS","970");
	    country_code.put("PN","872");
	    country_code.put("RE","262");
	    country_code.put("RU","7");
	    country_code.put("BL","590");
	    country_code.put("SH","290");
	    country_code.put("KN","1");
	    country_code.put("LC","1758");
	    country_code.put("MF","590");
	    country_code.put("PM","508");
	    country_code.put("VC","1784");
	    country_code.put("ST","239");
	    country_code.put("SO","252");
	    country_code.put("SJ","47");
	    country_code.put("SY","963");
	    country_code.put("TW","886");
	    country_code.put("TZ","255");
	    country_code.put("TL","670");
	    country_code.put("VE","58");
	    country_code.put("VN","84");
	    country_code.put("VG","1");
	    country_code.put("VI","1");
		country_code.put("AQ","672");
		country_code.put("AX","358");
		country_code.put("BV","47");
		country_code.put("BQ","599");
		country_code.put("CW","599");
		country_code.put("TF","689");
		country_code.put("SX","1");
		country_code.put("SS","211");
		country_code.put("EH","212");
		country_code.put("IL","972");
	}
	
	/**
	 * Chooses a layout by orientation, inputview when width exceeds height and inputview2
	 * otherwise, then wires the text, action and button listeners and builds the dialog once;
	 * showInputView reuses that dialog on every call.
	 */
	private void initInputView() {
        // Get the display metrics for the currently active display.
        LayoutInflater li = LayoutInflater.from(m_activity);
        
        // Get the m_root_view dimensions, i.e. the space we have available for
        // our layout.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int m_root_view_width = displaymetrics.widthPixels;
        int m_root_view_height = displaymetrics.heightPixels;
        
        if (m_root_view_width > m_root_view_height)
            mView = li.inflate(R.layout.inputview, null);
        else
        	mView = li.inflate(R.layout.inputview2, null);

        // specify layout keyboard use
        final View activityRootView = m_activity.getWindow().peekDecorView().getRootView();
        // Estimates the soft keyboard height as the root view height minus the visible frame
        // height. For example, a root of 2400 with a visible frame from 0 to 1500 gives 900.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                  Rect r = new Rect();
                  activityRootView.getWindowVisibleDisplayFrame(r);
                  // Skips measurements whose visible frame is offset from the top-left corner, so
                  // only frames anchored at the origin are used for the difference.
                  if(r.left != 0 || r.top != 0) return;
                  int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                  // Reports only a new, non-negative height, so repeated layout passes with the
                  // same keyboard state do not flood the native side.
                  if(heightDiff != mInputViewHeight && !(heightDiff < 0)) {
                        // A height of 0 means the keyboard closed, so the dialog is cancelled as
                        // well; the null check covers layout passes that happen before the dialog
                        // exists.
                        if (heightDiff == 0 && mInputViewDialog != null) {
                        	// Close the InputViewDialog first in the UI Thread.
                        	mInputViewDialog.cancel();
                        }
                        OnHeightChanged((float)heightDiff);
                        mInputViewHeight = (float)heightDiff;
                  }
             }
        });

        editText = (EditText) mView.findViewById(R.id.edit_text);
        // The IME Done action sends the text but leaves the dialog and keyboard open, unlike the
        // OK button, which also closes them.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	 @Override
             public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
        		 boolean handled = false;
        		 Log.d("initInputView", String.format("actionId: %d", actionId));
        		 if (actionId == EditorInfo.IME_ACTION_DONE) {
        			 inputFinishWithoutClose();
        			 handled = true;
        		 }
                 return handled;
        	 }
        });
        // Sends the whole current text after every edit, including the setText calls in
        // showInputView, so native code gets a change for prefilled text too.
        editText.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable s) {   
        		String str = editText.getText().toString(); 
        		Platform.OnTextChanged(str);
        	}   
	           
        	@Override
        	public void beforeTextChanged(CharSequence s, int start,
        			int count, int after) { 
	        }
	    	
	    	@Override   
	    	public void onTextChanged(CharSequence s, int start, int before,
	    			int count) {   
	        }   
	    });          

        okBtn = (Button) mView.findViewById(R.id.ok_button);
        // OK ends input through inputFinish, which reports height 0, closes the dialog, then sends
        // the text.
        okBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
            	inputFinish();
            }
        };
        okBtn.setOnClickListener(okBtnListener);

        cancelBtn = (Button) mView.findViewById(R.id.cancel_button);
        // Cancel sends height 0 and then cancels; the dialog's cancel listener sends 0 again, so
        // native code may see height 0 twice.
        cancelBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
            	OnHeightChanged((float)0);
            	mInputViewHeight = (float)0;
                mInputViewDialog.cancel();
            }
        };
        cancelBtn.setOnClickListener(cancelBtnListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity)
	       .setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	   @Override
	    	   public void onCancel(DialogInterface arg0) {
				   OnHeightChanged((float)0);
				   mInputViewHeight = (float)0;

				   // Hides the keyboard from the activity window 10 ms later, on a Timer thread
				   // rather than the caller's thread.
				   Timer timer = new Timer();
				   timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           View v = m_activity.getWindow().peekDecorView();
                           InputMethodManager inputManager = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                           inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                       }
                   }, 10);
	    		}
	    	});

        // Cancelable, so back and outside touches go through the cancel listener and the height is
        // reset.
        builder.setCancelable(true);
        mInputViewDialog = builder.create();
        // When the dialog appears, the keyboard is shown for the edit text and then forced by a
        // toggle, so it opens even if the dialog is placed off screen.
        mInputViewDialog.setOnShowListener(new DialogInterface.OnShowListener(){
        	@Override
 		   	public void onShow(DialogInterface arg0) {
				InputMethodManager inputManager = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	 		   	inputManager.showSoftInput(editText, 0); 
	 		   	m_activity.getWindow().peekDecorView();
	 		    inputManager.toggleSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    	}
	    });   

        // Zero spacing lets the inflated layout fill the dialog with no padding.
        mInputViewDialog.setView(mView, 0, 0, 0, 0);
        mInputViewDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Sends the text without touching the dialog, the keyboard or mInputViewHeight.
	 */
	private void inputFinishWithoutClose() {
    	String str = editText.getText().toString();
    	OnInputFinish(str);
	}
	
	/**
	 * Reads the text before cancelling so the value sent to native code is exactly what was shown,
	 * and sends height 0 before OnInputFinish.
	 */
	private void inputFinish() {
    	OnHeightChanged((float)0);
    	mInputViewHeight = (float)0;
    	
    	String str = editText.getText().toString();
    	mInputViewDialog.cancel();
    	
    	OnInputFinish(str);
	}
	
    /**
     * Callable from any thread; all view work is posted to the UI thread, so the return value is
     * always true and does not show whether the dialog appeared.
     */
    public boolean showInputView(final String text, final int inputType, final boolean isHint, final boolean showEditText) {
    	final String f_text = text;
    	final int f_input_type = inputType;
    	final boolean f_is_hint = isHint;
    	final boolean f_show_edit_text = showEditText;
    	m_activity.runOnUiThread(new Runnable() {
            public void run() {
        		Window window = mInputViewDialog.getWindow();
            	// The soft input mode is set before show() so the keyboard is requested for the
            	// first showing of the window.
            	window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
            	mInputViewDialog.show();
            		
            	// Window attributes are changed after show(). When showEditText is false, the
            	// dialog is given zero width at y -1000, which moves the edit text out of view
            	// while the keyboard stays open.
            	WindowManager.LayoutParams params = window.getAttributes();  
            	params.gravity = Gravity.TOP;  
            	params.x = 0;  
        		params.y = f_show_edit_text ? 0 : -1000;
            	// dimAmount 0 means FLAG_DIM_BEHIND adds no visible darkening behind the dialog.
            	params.dimAmount = 0.f;
            	params.width = f_show_edit_text ? WindowManager.LayoutParams.MATCH_PARENT : 0;  
            	params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;  
            	window.setAttributes(params);
            		
            	// The last view's filter goes first, so that this view's text is not filtered by it.
            	editText.setFilters(new InputFilter[0]);
            	// In hint mode the text is cleared and the string shown as a hint; otherwise it is
            	// prefilled with the caret placed after its last character.
            	if (f_is_hint) {
            		editText.setText("");
                    editText.setHint(f_text);
            	}
            	else {
            		editText.setText(f_text);
            		editText.setSelection(f_text.length());
            	}
            	editText.setInputType(m_vk_type);
            	editText.requestFocus();
            	
            	// The pattern is stored before the filter is built because the filter reads this
            	// field, not a local copy.
            	filter_parten = getMatchPatern(f_input_type);
            	if(filter_parten.length() != 0) {
            		// The filter is only installed when the pattern is not empty. The lambda reads
            		// filter_parten each time it runs, so it uses the pattern this call stored.
            		editText.setFilters(new InputFilter[] {new InputFilter(){ 
          			  // String.matches needs the whole chunk to match, and each pattern ends in
          			  // ".*", so only the first inserted character is checked. With TYPE_NUMBER,
          			  // pasting "5a" is accepted and "a5" is dropped. An empty source, as in a
          			  // deletion, yields an empty result on both branches.
          			  public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {  
          			  		if(!src.equals("") && !src.toString().matches(filter_parten))  
          			  			return "";
          			  		else return src;  
          			  }  
        		} });
        	}
            		
            }
		});
    	
        return true;
    }
    
    /**
     * Maps the TYPE_ constants to regexes whose first character class is the only real limit;
     * returning "" tells showInputView not to install a filter.
     */
    private String getMatchPatern(int type) {
    	String pattern = "";
		switch (type) {
		case TYPE_NORMAL:
			return pattern;
		case TYPE_NUMBER:
			return "[0-9].*";
		case TYPE_ALPHABET:
			return "[a-zA-Z].*";
		case TYPE_ALPHANUMERIC:
			return "[0-9a-zA-Z].*";
		case TYPE_EMAILADDRESS:
			return "[a-zA-Z0-9._\\-@].*";
		case TYPE_NONE:
		default:
			return "";
		}
    }
    
    /**
     * Sends height 0 and cancels the dialog on the calling thread, not through runOnUiThread. The
     * cancel listener then resets the height again and hides the keyboard.
     */
    public boolean closeInputView() {
    	OnHeightChanged((float)0);
		mInputViewHeight = (float)0;
		mInputViewDialog.cancel();
		return true;
    }
    
    ///////////////////////////////////////////////////////////////////////////
	// JNI Method
	//////////////////////////////////////////////////////////////////////////
    
    public void initialize() {
    	// instance is set before NativeRegisterClass so getInstance already returns this object
    	// while registration runs.
    	instance = this;
        NativeRegisterClass();
    }
    
    /**
     * Uses the last values from the sticky intent or battery broadcast; 50 when they are unknown,
     * e.g. level -1, or scale 0.
     */
    public float getBatteryLevel() {
    	float batteryLevel = 50;
		if(mBatteryLevel >= 0 && mBatteryScale > 0)
			batteryLevel = (float)mBatteryLevel/(float)mBatteryScale * 100.0f;
    	return batteryLevel;
    }
    
    /**
     * True only for BATTERY_STATUS_CHARGING; a full battery on the charger and an unknown status
     * of -1 both give false.
     */
    public boolean isBatteryCharging() {
    	return mBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;
    }
    
    /**
     * Polls the same value the network receiver pushes: the active network's type, or -1 when
     * none.
     */
    public int getNetworkType() {
	    ConnectivityManager connectMgr = (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
	    return (mobNetInfo != null) ? mobNetInfo.getType() : -1;
    }
    // 1: bluetooth / headphone; 2: loudspeaker
    public int getAudioSessionRouteStatus() {
    	// 1 when a wired headset or Bluetooth A2DP output is active, otherwise 2, the same
    	// encoding routeReceiver sends.
    	int routeStatus;
    	AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
        if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn())
        	routeStatus =  1;
        else
            routeStatus =  2;
        
        Log.d("getAudioSessionRouteStatus", String.format("routeStatus: %d", routeStatus));
        return routeStatus;
    }
    
    /**
     * Also updates the cache and marks it initialized, so the next volume broadcast reports only
     * an actual change from this value.
     */
    public boolean isSystemSilent() {
    	AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
    	int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	Log.d("volumeReceiver", String.format("curVolume: %d", curVolume));
    	mIsSilent = curVolume <= 0;
    	mIsSilentInitialized = true;
        return mIsSilent;
    }
    
    /**
     * Returns the manual brightness scaled by 255, e.g. 128 gives about 0.502. Automatic mode, or
     * a failed mode read, leaves -1. If the mode is manual but the brightness read throws, the
     * result is 0.
     */
    public float getBrightness() {
    	int brightness = 0;
    	float fBright = -1f;
    	int mode = -1;
    	try {
    		mode = android.provider.Settings.System.getInt(m_activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
    		if (mode ==  Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
    			brightness = android.provider.Settings.System.getInt(
    					m_activity.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
    		fBright = brightness/255.f;

    	Log.d("getBrightness", String.format("%f", fBright));
    	return fBright;
    }
    
    /**
     * A positive b switches the system setting to manual and sets this window's brightness to b;
     * zero or less switches to automatic and sets the window to -1, meaning no override. If putInt
     * throws, the window change after it is skipped.
     */
    public void setBrightness(final float b){
    	m_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                	Log.d("setBrightness", String.format("%f", b));
                	if(b > 0) {
                		android.provider.Settings.System.putInt(
                				m_activity.getContentResolver(),
                				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                		WindowManager.LayoutParams l = m_activity.getWindow().getAttributes();
                        l.screenBrightness = b;
                        m_activity.getWindow().setAttributes(l);
                	}
                	else {
                		android.provider.Settings.System.putInt(
                				m_activity.getContentResolver(),
                				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                		WindowManager.LayoutParams l = m_activity.getWindow().getAttributes();
                        l.screenBrightness = -1.0f;
                        m_activity.getWindow().setAttributes(l);
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Returns the value set by setIlluminance; nothing here measures light.
     */
    public float getIlluminance(){
    	Log.d("getIlluminance", String.format("%f", illuminance));
    	return illuminance;
    }
    /**
     * Returns the raw music stream index as a float, not a fraction, so its range depends on the
     * device's maximum volume.
     */
    public float getSystemVolume() {
    	AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
        int sysVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	return sysVolume;
    }
    public void setIlluminance(float _illuminance) {
    	illuminance = _illuminance;
    }
    
    /**
     * Builds "manufacturer#model#cpu#cores#maxfreq#". Each section is followed by "#" even when
     * its probe fails, so the native side can split on "#" and find empty fields.
     */
    public String getDeviceInfo() {
    	String r = "#";
    	String deviceInfo = android.os.Build.MANUFACTURER;
    	
    	deviceInfo += r;
    	deviceInfo += android.os.Build.MODEL;
    	deviceInfo += r;
    	
    	// CPU series
    	try {
    		FileReader fr = new FileReader("/proc/cpuinfo");
    		BufferedReader br = new BufferedReader(fr);
    		String text = br.readLine();
    		br.close();
    		
    		// Keeps the text after the first colon and its whitespace in the first cpuinfo line,
    		// e.g. "model name : X" gives "X"; a line with no such separator adds nothing.
    		final String[] array = text.split(":\\s+", 2);
    		if(array.length >= 2) {
    			deviceInfo += array[1];
    		}
    	}
    	catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	deviceInfo += r;
    	
    	// CPU core number
    	try {
        	// Accepts names of exactly "cpu" plus one digit, cpu0 to cpu9, so entries such as
        	// cpufreq and cpuidle are not counted.
        	class CpuFilter implements FileFilter {
        		@Override
        		public boolean accept(File pathname) {
        			if(Pattern.matches("cpu[0-9]", pathname.getName())) {
        				return true;
        			}
        			return false;
        		}      
        	}
    
        	File dir = new File("/sys/devices/system/cpu/");
        	File[] files = dir.listFiles(new CpuFilter());
        	// If listFiles returns null for an unreadable directory, the NullPointerException is
        	// caught below and the core count field stays empty.
        	deviceInfo += String.format("%d", files.length);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	deviceInfo += r;
    	
    	// CPU frequency
        try {
    		// Reads cpu0's maximum frequency through a cat child process; sysfs gives this value
    		// in kHz. An empty output makes readLine return null, which is appended as "null".
    		String command = "/system/bin/cat";
    		String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    		ProcessBuilder cmd;
    		String[] args = {command, path };
    		cmd = new ProcessBuilder(args);
    		
    		java.lang.Process process = cmd.start();
    		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    		deviceInfo += reader.readLine();
    	}
    	catch (IOException ex) {
    		ex.printStackTrace();
    	}
    	
    	deviceInfo += r;
    	
    	Log.d("getDeviceInfo", "DeviceInfo: " + deviceInfo );
    	return deviceInfo;
    }
    
    /**
     * Builds "ip,mask,mac" from the Wi-Fi manager. Any exception stops the string where it
     * reached, so trailing fields can be missing.
     */
    public String getIpInfo(){
    	String infos = "";
    	String tag = ",";
    	try {
    		WifiManager wifiManager = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);
    		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    		
    		int ipAddress = wifiInfo.getIpAddress();
    		// The address int is little-endian: the lowest byte (ipAddress & 0xff) becomes the
    		// first dotted field, and the netmask below is decoded the same way.
    		String strIPv4 = String.format(Locale.US,"%d.%d.%d.%d",(ipAddress&0xff),(ipAddress>>8&0xff),(ipAddress>>16&0xff),(ipAddress>>24&0xff));
    		if(strIPv4 != null)
    			infos += strIPv4;
    		infos += tag;
    		DhcpInfo d = wifiManager.getDhcpInfo();
    		String strMask = String.format(Locale.US,"%d.%d.%d.%d",(d.netmask&0xff),(d.netmask>>8&0xff),(d.netmask>>16&0xff),(d.netmask>>24&0xff));
            if(strMask != null)
                infos += strMask;
    		
    		infos += tag;
    		
    		String mac = wifiInfo.getMacAddress();
    		if (mac != null) {
    		    // When WifiInfo gives this fixed address, the wlan0 interface's hardware address
    		    // is read instead; if no wlan0 entry has one, the fixed value is kept.
    		    if (mac.equals("02:00:00:00:00:00")) {
    		        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    		        while (interfaces.hasMoreElements()) {
    		            NetworkInterface iF = interfaces.nextElement();
    		            if (iF.getName().equals("wlan0")) {
    		                byte[] addr = iF.getHardwareAddress();
    		                if(addr == null || addr.length == 0) {
    		                    continue;
    		                }
    		                
    		                StringBuilder buf = new StringBuilder();
    		                for (byte b : addr) {
                                // Formatting a byte with %02X prints it unsigned, e.g. byte -86
                                // becomes "AA"; the trailing colon is removed after the loop.
                                buf.append(String.format("%02X:", b));
                            }
                                
    		                if (buf.length() > 0) {
    		                    buf.deleteCharAt(buf.length() - 1);
    		                }
    		                mac = buf.toString();
    		                break;
    		            }
    		        }
    		    }
    		    infos += mac;
    		}
    		
    	} catch( Exception ex ) {
    		ex.printStackTrace();
    	}
    	
    	Log.d("getIpInfo", infos);
    	return infos;   	
    }
    
    /**
     * The SIM ISO code comes lowercase, e.g. "cn" becomes "CN" and maps to "86". With no SIM it
     * falls back to the locale's country. A code missing from the map is returned uppercased, and
     * an empty locale country returns "".
     */
    public String getCountryCode(){
    	TelephonyManager telManager = (TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
    	String cc = telManager.getSimCountryIso();
    	if (cc.equals("")) {
    		Log.d("getCountryCode", "Cannot find TELEPHONY and will use locale.");
    		Locale locale = Locale.getDefault();
    		cc = locale.getCountry();
    	}
    	cc = cc.toUpperCase(Locale.US);
    	if (country_code.containsKey(cc))
    		cc = country_code.get(cc);
    	Log.d("getCountryCode", cc);
    	return cc;
    }

    public String getIspInfo(){
    	String text = "";
    	
    	// For the four nation_type values checked here, the method returns "" without touching the
    	// telephony service.
    	boolean isSASpecial = NationSpecial.nation_type.equals("sa");
    	boolean isNASpecial = NationSpecial.nation_type.equals("na");
    	boolean isVNSpecial = NationSpecial.nation_type.equals("vn");
    	boolean isKRSpecial = NationSpecial.nation_type.equals("kr");
    	
    	if(isSASpecial || isNASpecial || isVNSpecial || isKRSpecial)
    	{
    		return "";
    	}
    	
		TelephonyManager tm = (TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imsi = tm.getSubscriberId();
			// Returns the first five IMSI digits, which is the mobile country and network code
			// prefix; a null, empty or short IMSI, or any exception such as a missing permission,
			// gives "Unknown ISP Info".
			if ((imsi != null) && (!imsi.equals("")) && (imsi.length() >= 5)){
				// first 5 digits of the IMSI
				text= imsi.substring(0, 5);
			}
			else{
				text= "Unknown ISP Info";
			}
			Log.d("getIspInfo", text);
		} catch (Exception e) {  
            text= "Unknown ISP Info";
            e.printStackTrace();  
		}  
		return text;
    }
    
    /**
     * Joins process names with ";" and removes the trailing separator, e.g. [a, b] gives "a;b". A
     * list with one entry, or null, gives "".
     */
    public String getRunningProcess(){
    	String process_info = "";
    	StringBuilder sb = new StringBuilder();
    	try {
    		ActivityManager actMng = (ActivityManager)m_activity.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
    		if(list != null && list.size() > 1) {
    			for (ActivityManager.RunningAppProcessInfo info : list) {
    				sb.append(String.format("%s;", info.processName));
    			}
    			process_info = sb.toString();
    			int str_index = sb.length();
    			if (str_index > 0) {
    				process_info = sb.substring(0, str_index - 1);
    			}
    		}
    	} catch( Exception ex ) {
    		ex.printStackTrace();
    	}
    	
    	return  process_info;  
    }
    
    /**
     * The release string, not the SDK integer.
     */
    public String getOsVersion(){
    	String sdk_version = android.os.Build.VERSION.RELEASE;
    	Log.d("getOsVersion", sdk_version);
    	return sdk_version;
    }

    /**
     * True only for API level 8 or lower.
     */
    public boolean isUseAudioTrack(){
    	boolean use_track = Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
    	return use_track;
    }
    
    public String getUDID(){
        String device_id = Settings.Secure.getString(m_activity.getContentResolver(),  Settings.Secure.ANDROID_ID);
   	 	Log.d("getUDID", device_id);
    	return device_id;
    }
    
    /**
     * Always false; no emulator checks are made.
     */
    public boolean isEmulator(){
        return false;
    }
    
	/**
	 * Sets a plain-text clip under a fixed label; a RuntimeException from the clipboard service is
	 * printed to stdout and the clip is left unchanged.
	 */
	public void setClipboardText(String str_text) {
		try {
			mClipboard.setPrimaryClip(ClipData.newPlainText("com.netease.@MESSIAH_ANDROID_CLIENT@", str_text));
		}
		catch (RuntimeException ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Returns null when there is no primary clip; otherwise the first item is turned into text, so
	 * URI or intent items also come back as strings.
	 */
	public String getClipboardText() {
		String text = null;
		ClipData data = mClipboard.getPrimaryClip();
		if (data != null)
		{
			ClipData.Item item = data.getItemAt(0);
			if (item != null) {
				text = item.coerceToText(m_activity).toString();
			}
		}
		return text;
	}
	
	/**
	 * getCallingPackage is non-null only when this activity was started for a result, so this is
	 * usually null.
	 */
	public String getCallingPackageName(){
		String packageName =  m_activity.getCallingPackage();
		return packageName;
	}
	
	/**
	 * Returns the installed app's label, or null for a null or "" package name or a failed lookup;
	 * a label that is not a String fails the cast and is caught as well.
	 */
	public String getCallingApplicationName(String packageName) {
		String applicationName = null;
		
		if(packageName == null || packageName == "") {
			return applicationName;
		}
		
		try {
			PackageManager pm = m_activity.getBaseContext().getPackageManager();  
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);  
			applicationName = (String)pm.getApplicationLabel(ai); 
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		return applicationName;
	}
	
	/**
	 * String concatenation turns nulls into text, so an activity with no caller yields
	 * "null@null".
	 */
	public String getLaunchInfo() {
    	String packageName = getCallingPackageName();
    	String appName = getCallingApplicationName(packageName);
    	return packageName + "@" + appName;
	}
	
	/**
	 * Checks the platform DisplayCutout first, then a chain of device-specific probes: a reflected
	 * utility class, a system property, a system feature flag, a reflected feature method, and a
	 * static field. It returns true at the first success; each probe catches its own failures and
	 * moves to the next.
	 */
	public boolean hasNotchInScreen(){
	    Log.d("Messiah Platform","hasNotchInScreen start!");
		boolean ret = false;
		//android p
		Log.d("Messiah Platform", "Check Andorid 9.0");
		String display_cutout = getDisplayCutout();
		if(display_cutout.length() > 0){
			Log.d("Messiah Platform", display_cutout);
			ret = true;
		}else {
			//huawei
			Log.d("Messiah Platform", "Check huawei");
			try {
				ClassLoader cl = m_activity.getClassLoader();
				// Loads the class by name and invokes its static method; on devices without it,
				// ClassNotFoundException is logged and ret stays false.
				Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				ret = (boolean)get.invoke(HwNotchSizeUtil);
			} catch (ClassNotFoundException e) {
				Log.e("Messiah Platform", "hasNotchInScreen ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e("Messiah Platform", "hasNotchInScreen NoSuchMethodException");
			} catch (Exception e) {
				Log.e("Messiah Platform", "hasNotchInScreen Exception");
			}
			if(ret)
				return ret;
			else {//xiaomi
				Log.d("Messiah Platform","Check xiaomi");
				try {
					@SuppressLint("PrivateApi") Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
					//参数类型
					@SuppressWarnings("rawtypes") Class[] types = new Class[2];
					types[0] = String.class;
					types[1] = int.class;
					// Reflects the hidden SystemProperties.getInt(String, int) with default 0, so
					// a missing property reads as no notch.
					Method getInt = SystemProperties.getDeclaredMethod("getInt", types);

					//参数
					Object[] params = new Object[2];
					params[0] = "ro.miui.notch";
					params[1] = 0;

					Integer result = (Integer) getInt.invoke(null, params);
					//0:无  1:有
					if (result == 1) {
						ret = true;
					} else {
						ret = false;
					}

				} catch (ClassNotFoundException e) {
					Log.e("Messiah Platform", "SystemProperties ClassNotFoundException");

				} catch (NoSuchMethodException e) {
					Log.e("Messiah Platform", "SystemProperties.getInt NoSuchMethodException");

				} catch (Exception e) {
					Log.e("Messiah Platform", "SystemProperties.getInt Exception");

				}
				if(ret)
					return ret;
				else{
					Log.d("Messiah Platform","Check oppo");
					PackageManager pm = m_activity.getBaseContext().getPackageManager();
					// A plain system feature query; it needs no reflection and cannot throw for an
					// unknown feature name.
					ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
					if (ret)
						return ret;
					else {//vivo
						Log.d("Messiah Platform", "Check vivo");
						try {
							ClassLoader cl = m_activity.getClassLoader();
							Class FtFeature = cl.loadClass("android.util.FtFeature");
							// Scans the declared methods for isFeatureSupport, ignoring case, and
							// calls each one found with the constant flag; the getMethod call that
							// follows is reached only when none of those calls returned true.
							Method[] methods = FtFeature.getDeclaredMethods();
							if(methods != null) {
								for(int i=0; i<methods.length; i++) {
									Method method = methods[i];
									Log.d("Messiah Platform", method.getName());
									if(method.getName().equalsIgnoreCase("isFeatureSupport")) {
										ret = (boolean) method.invoke(FtFeature, 0x00000020);
										if(ret)
											return ret;
									}
								}
							}
							Method get = FtFeature.getMethod("isFeatureSupport");
							ret = (boolean) get.invoke(FtFeature, 0x00000020);
						} catch (Exception e) {
							Log.e("Messiah Platform", "hasNotchInScreen Exception");
						}
						if(ret)
							return ret;
						else{//meizu
							Log.d("Messiah Platform","Check meizu");
							try {
								// Reads a static boolean field by reflection; any failure,
								// including a missing class or field, leaves ret false.
								Class<?> FlymeFeature = Class.forName("flyme.config.FlymeFeature");
								Field IS_FRINGE_DEVICE= FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
								ret = (boolean) IS_FRINGE_DEVICE.get(null);
							} catch (Exception e) {
								Log.e("Messiah Platform", "get flyme.config.FlymeFeature Exception");
							}
							if(ret)
								return ret;
							else{
								Log.d("Messiah Platform", "Check hasNotchInScreen all fail!");
								return ret;
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Looks up the framework's status_bar_height dimen by name and returns it in pixels, or 0 when
	 * the identifier is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = m_activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = m_activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Below API 28, or when there is no cutout, returns "". Otherwise it returns each bounding
	 * rect and the safe insets, e.g. one rect gives "bound:0,0,100,80#safe area:0,80,0,0".
	 * getRootWindowInsets is dereferenced, so the decor view must already be attached.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	public String getDisplayCutout(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View rootView = m_activity.getWindow().getDecorView();
			DisplayCutout displayCutout;
			displayCutout = rootView.getRootWindowInsets().getDisplayCutout();
			//首先判断是否刘海屏
			if (displayCutout == null) {
				Log.d("Messiah Platform", "No displayCutout");
				return "";
			} else {
				StringBuilder safeInsets = new StringBuilder();
				List<Rect> rects = displayCutout.getBoundingRects();
				for(Rect rect: rects){
					safeInsets.append("bound:").append(rect.left).append(",").append(rect.top).append(",").append(rect.right).append(",").append(rect.bottom).append("#");
				}
				safeInsets.append("safe area:"). append(displayCutout.getSafeInsetLeft()).append(",")
						.append(displayCutout.getSafeInsetTop()).append(",")
						.append(displayCutout.getSafeInsetRight()).append(",")
						.append(displayCutout.getSafeInsetBottom());
				return safeInsets.toString();
			}
		} else {
			Log.d("Messiah Platform", "Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
			return "";
		}
	}
}
