/*
 * Sets up crash reporting through AndroidCrashHandler and lets native code post script errors and
 * other reports. initialize must run first. It publishes the singleton and reads the project id,
 * app key and engine version from native code via the asset manager. It puts them on the handler's
 * default post entity, installs a crash callback and starts the handler. The post and set methods
 * hand small Runnable objects to the activity's UI thread, where each looks up the handler again
 * and builds or changes a post entity. The device info getters swallow exceptions.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;

import java.util.Map;

public class Dump {
    private final String TAG = "Messiah Dump";

    public static Dump instance = null;
    private Activity m_activity = null;

    public Dump(Activity activity) {
        this.m_activity = activity;
    }

    /**
     * Returns null until some Dump has run initialize; the null case is only logged.
     */
    public static Dump getInstance() {
        Log.d("Messiah Dump", "getInstance");
        if (instance == null) {
            Log.d("Messiah Dump", "instance is null");
    	}

        return instance;
	}

    /**
     * Must run on an instance built with a live activity, since m_activity.getAssets is called at
     * once.
     */
    public void initialize() {
        instance = this;

		AssetManager assetMgr = m_activity.getAssets();

        AndroidCrashHandler ach = AndroidCrashHandler.getInstance();

        MyNetworkUtils networkUtils = ach.getNetworkUtils();
        MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();

        // On a crash the callback asks native code for the script stack and attaches it to the
        // default entity as <crashID>.stack, for example abc.stack for crash id abc.
        ach.setCallBack(new MyCrashCallBack(){
            @Override
            public void crashCallBack () {
                Log.d("Messiah Dump", "on crash callback");
                String crashID = AndroidCrashHandler.getInstance().getCrashIdentity();
                MyPostEntity defaultEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
                
                //get script stack
                String stack = NativeGetScriptStack();
                defaultEntity.setFile(stack, crashID + ".stack", "text/plain");
            }
        });
        
        //set up post entity
        String projectid = NativeGetProjectId(assetMgr);
        String appkey = NativeGetAppKey(assetMgr);
        String engineversion = NativeGetEngineVersion(assetMgr);
        Log.d("Messiah Dump", projectid);
        Log.d("Messiah Dump", appkey);
        Log.d("Messiah Dump", engineversion);
        // project and appkey become params of the default entity, which the post runnables later
        // build their entities from.
        defaultEntity.setParam("project", projectid);
        defaultEntity.setParam("appkey", appkey);
        if (NationSpecial.nation_type.equals("sa")) { // "sa" builds post dumps to a separate upload address
            defaultEntity.setURL("https://crash-upload.example/upload");
        }
        ach.setEngineVersion(engineversion);

        // A failing start is logged and swallowed, so initialize still registers the natives.
        try {
            ach.startCrashHandle(m_activity);
        } catch (Exception e) {
            Log.d("Messiah Dump", "fail to start crash hunter");
        }

        NativeRegisterClass();
    }

    /**
     * Every public post and set call below only queues work on the UI thread and returns at once;
     * nothing reports whether the post succeeded.
     */
    public void setEntityParam(String key, String param)
    {
        // Runs later on the UI thread, so the param is not yet set when this returns.
        m_activity.runOnUiThread(new EntityParamRunnable(key, param));
    }

    public void postScriptError(String filename, String traceback)
    {
        m_activity.runOnUiThread(new PostScriptErrorRunnable(filename, traceback));
    }
    public void postScriptErrorWithOther(String filename, String traceback, String other)
    {
        m_activity.runOnUiThread(new PostScriptErrorWithOtherRunnable(filename, traceback, other));
    }
    
    public void postScriptErrorWithIdentifier(String identifier, String traceback)
    {
        m_activity.runOnUiThread(new PostScriptErrorWithIdentifierRunnable(identifier, traceback));
    }

    public void postOther(String title, String msg)
    {
        Log.d("Messiah Dump", "postOther");
        m_activity.runOnUiThread(new PostOtherRunnable(title, msg));
    }

    public void postOtherWithIdentifier(String identifier, String msg)
    {
        Log.d("Messiah Dump", "postOtherWithIdentifier");
        m_activity.runOnUiThread(new PostOtherWithIdentifierRunnable(identifier, msg));
    }

    public void setResVersion(String version)
    {
        m_activity.runOnUiThread(new SetResVersionRunnable(version));
    }

    /**
     * Never returns null: a null result or any exception yields an empty string.
     */
    public String getDeviceInfo()
    {
        String dstr = "";
        try {
			dstr = DeviceInfo.getInstance().getDeviceInfoStr(m_activity);
			if (dstr == null)
				dstr = "";
		} catch (Exception e) {}

        return dstr;
    }

    /**
     * Unlike getDeviceInfo, returns null when DeviceInfo throws.
     */
    public Map<String, String> getDeviceInfoDict()
    {
        Map<String, String> m = null;

        try {
            m = DeviceInfo.getInstance().getDeviceInfo();
        } catch (Exception e) {}

        return m;
    }

    /**
     * Writes the param onto the handler's default entity itself, rather than onto a new entity as
     * the post runnables do.
     */
    public class EntityParamRunnable implements Runnable
    {
        String _key, _param;

		public EntityParamRunnable(String key, String param) {
            this._key = key;
            this._param = param;
		}

		public void run()
		{
            Log.d("Messiah Dump", "setEntityParam");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
	        MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
            defaultEntity.setParam(_key, _param);
		}
    }

    public class PostScriptErrorRunnable implements Runnable
    {
        String _filename, _traceback;

		public PostScriptErrorRunnable(String filename, String traceback) {
            this._filename = filename;
            this._traceback = traceback;
		}

		public void run()
		{
            Log.d("Messiah Dump", "postScriptError");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
            // Builds a new entity from the default one for this post and attaches the traceback as
            // <filename>.script, so main.py gives main.py.script. It is sent with postScriptError.
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());

            entity.setFile(_traceback, _filename + ".script", "text/plain");
            networkUtils.postScriptError(entity);
		}
    }
    public class PostScriptErrorWithOtherRunnable implements Runnable
    {
        String _filename, _traceback,_other;

		public PostScriptErrorWithOtherRunnable(String filename, String traceback, String other) {
            this._filename = filename;
            this._traceback = traceback;
            this._other = other;
		}

		public void run()
		{
            Log.d("Messiah Dump", "postScriptErrorWithOther");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());

            entity.setFile(_traceback, _filename + ".script", "text/plain");
            // Adds a second attachment named other.txt to the same entity before sending.
            entity.setFile(_other, "other.txt", "text/plain");
            networkUtils.postScriptError(entity);
		}
    }
    
    public class PostScriptErrorWithIdentifierRunnable implements Runnable
    {
        String _identifier, _traceback;

		public PostScriptErrorWithIdentifierRunnable(String identifier, String traceback) {
            this._traceback = traceback;
            this._identifier = identifier;
		}

		public void run()
		{
            Log.d("Messiah Dump", "postScriptErrorWithIdentifier");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());

            // Names the attachment after the identifier and also sends the identifier as the
            // identify param.
            entity.setParam("identify", _identifier);
            entity.setFile(_traceback, _identifier + ".script", "text/plain");
            networkUtils.postScriptError(entity);
		}
    }
    public class PostOtherRunnable implements Runnable
    {
        String _title, _msg;

		public PostOtherRunnable(String title, String msg) {
            this._title = title;
            this._msg = msg;
		}

		public void run()
		{
            Log.d("Messiah Dump", "postOther");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
            
            // error_type OTHER and the plain post call set these reports apart from script errors;
            // the message is attached as <title>.other.
            entity.setParam("error_type", "OTHER");
            entity.setFile(_msg, _title + ".other", "text/plain");
            networkUtils.post(entity);
		}
    }

    public class PostOtherWithIdentifierRunnable implements Runnable
    {
        String _identifier, _msg;

		public PostOtherWithIdentifierRunnable(String identifier, String msg) {
            this._msg = msg;
            this._identifier = identifier;
		}

		public void run()
		{
            Log.d("Messiah Dump", "postOtherWithIdentifier");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
	        MyNetworkUtils networkUtils = ach.getNetworkUtils();
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());

            // Same as PostOtherRunnable, but the file is <identifier>.other and identify is set
            // too.
            entity.setParam("identify", _identifier);
            entity.setParam("error_type", "OTHER");
            entity.setFile(_msg, _identifier + ".other", "text/plain");
            networkUtils.post(entity);
		}
    }

    public class SetResVersionRunnable implements Runnable
    {
        String _version;

		public SetResVersionRunnable(String version) {
            this._version = version;
		}

		public void run()
		{
            Log.d("Messiah Dump", "setResVersion");
		    AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
            // Sets the resource version on the handler itself, not on an entity.
            ach.setResVersion(_version);
		}
    }

    /**
     * The three getters read from the AssetManager that initialize passes in; NativeGetScriptStack
     * is called from the crash callback.
     */
    public static native void NativeRegisterClass();
    public static native String NativeGetScriptStack();
    public static native String NativeGetProjectId(AssetManager assetMgr);
    public static native String NativeGetAppKey(AssetManager assetMgr);
    public static native String NativeGetEngineVersion(AssetManager assetMgr);

    static {
        // Runs on class initialisation, so the Game library is loaded before initialize makes its
        // native calls.
        System.loadLibrary("Game");
    }
}
