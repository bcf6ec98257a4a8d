/*
 * Hosts the native game engine: it loads the engine's native libraries, builds the Java-side
 * helper objects in a fixed order in onCreate, and forwards lifecycle, activity-result, back-key
 * and permission events to them. Static helpers reach the activity through the static instance
 * field, so none of them works before onCreate has run. The storage location is resolved once,
 * cached, and also recorded in a stamp file so later launches can reuse it. Asset, patch and media
 * helpers copy data from the APK or assets into that location, and patcher dialogs are posted to
 * the UI thread.
 */
package com.netease.game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.netease.messiah.CCChat;
import com.netease.messiah.CCLive;
import com.netease.messiah.Channel;
import com.netease.messiah.Dump;
import com.netease.messiah.FaceCapture;
import com.netease.messiah.InsightAR;
import com.netease.messiah.NationSpecial;
import com.netease.messiah.Photo;
import com.netease.messiah.Platform;
import com.netease.messiah.Push;
import com.netease.messiah.Record;
import com.netease.messiah.Social;
import com.netease.messiah.SplashDialog;
import com.netease.messiah.GameSDK;
import com.netease.wyclx.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implements the permission-result callback, which it hands entirely to NationSpecial, and
 * SensorEventListener for the light sensor that is registered in onResume.
 */
public class MessiahNativeActivity extends MessiahNativeActivityBase implements ActivityCompat.OnRequestPermissionsResultCallback, SensorEventListener
{
	private static String TAG = "Messiah Native Activity";
	/**
	 * Set in onCreate; every static helper below dereferences it, so they depend on onCreate
	 * having completed.
	 */
	private static MessiahNativeActivity instance;
	
	/**
	 * Helper objects created in onCreate; the lifecycle overrides call channel, insightAR and
	 * faceCapture without null checks.
	 */
	private static Channel channel = null;
	private static Dump dump = null;
	private static Platform platform = null;
	private static CCChat ccChat = null;
	private static CCLive ccLive = null;
	private static Photo photo = null;
	private static Social social = null;
	private static Push push = null;
	private static InsightAR insightAR = null;
	private static FaceCapture faceCapture = null;
	private static Record record = null;
	/**
	 * Replaced in onCreate by the target SDK read from the application info.
	 */
	private static int targetSdkVersion = 19;

	/**
	 * False until getAppFileDirectory or getAvailableSize first resolves the directory; after that
	 * the cached path is returned without resolving again.
	 */
	private static boolean appFileDirectoryGuard = false;
	private static String appFileDirectory = "";
	
	/**
	 * Set after the first lookup, even when the dictionary came back null, so a null result is
	 * cached and later lookups return "".
	 */
	private static boolean deviceInfoGuard = false;
	private static Map<String, String> deviceInfo = null;
	
	/**
	 * Tracks at most one patcher alert; showing a new one dismisses the previous one first.
	 */
	private static AlertDialog alertdialog = null;
	
	// light sensor
	private static SensorManager sensorManager;
	private static Sensor illuminanceSensor;
	
	// permission request codes
	private static final int REQUEST_LAST_ONE = 99;
	private static final int REQUEST_RECORDING = 0;
	private static final int REQUEST_STORAGE = 1;
	private static final int REQUEST_LOCATION = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_PHONE = 4;
	
	// load native libraries
	static
	{
		// Loaded when the class is initialized, so the native NativeRegisterClass called in
		// onCreate is already bound.
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("Game");
	}
	
	// class registration
	public static native void NativeRegisterClass();

	////////////////////////////////////////////////////////////////////////////
	// activity main
	////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, before instance is set and before any helper object
		// exists.
		MessiahNativeActivity.NativeRegisterClass();
		instance = this;
		NationSpecial.init(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		// set navigation bar hidden
		setNavigationBarVisibility();
		handleNotch();
		
		// Read from the application info, so the logged value is the manifest's target, not the
		// default of 19.
		targetSdkVersion = instance.getApplicationInfo().targetSdkVersion;
		Log.d(TAG, "onCreate Build.VERSION.SDK_INT" + String.valueOf(Build.VERSION.SDK_INT));
		Log.d(TAG, "onCreate targetSdkVersion" + String.valueOf(targetSdkVersion));
        
		// Dump is created first; getDeviceInfo later reads its dictionary. Channel needs
		// preinitialize before initialize.
		dump = new Dump(this);
		dump.initialize();	
        channel = new Channel(this);
        channel.preinitialize();
        channel.initialize();
        
		platform = new Platform(this);
		platform.initialize();
				
        ccChat = new CCChat(this);
        ccChat.initialize();
        // Below Lollipop a CCLive failure is only logged, and startup continues without it; on
        // newer versions an exception propagates out of onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
        	try
        	{
        		ccLive = new CCLive(this);
        		ccLive.initialize();
        	}
        	catch(Exception e)
        	{
        		Log.e("Messiah", "CCLive Init Failed");
        	}
        }
        else
        {
        	ccLive = new CCLive(this);
        	ccLive.initialize();
        }
        
        photo = new Photo(this);
        photo.initialize();
        
        social = new Social(this);
        social.initialize();
        
        push = new Push(this);
        push.initialize();
        
        insightAR = new InsightAR(this);
         insightAR.initialize();
         
         faceCapture = new FaceCapture(this);
         faceCapture.initialize();
         
         record = new Record(this);
         record.initialize();

        //detect light sensor
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		illuminanceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		new GameSDK(this);
		// The splash is shown last, after every helper has been initialized.
		SplashDialog.showSplash(this, R.drawable.engine_splash, false);
	}

	////////////////////////////////////////////////////////////////////////////
	// java side utilities
	////////////////////////////////////////////////////////////////////////////
	static int getScreenOrientation() 
	{
		// Returns the Configuration orientation constant, for example
		// Configuration.ORIENTATION_LANDSCAPE.
		return instance.getResources().getConfiguration().orientation;
	}
	
	static String getDeviceInfo(String key) 
	{
		// The dictionary is fetched from dump only on the first call. A missing key, a null value
		// or a null dictionary all give "".
		if (!deviceInfoGuard)
		{
			deviceInfo = dump.getDeviceInfoDict();
			deviceInfoGuard = true;
		}
		String info = "";
		if (deviceInfo != null && deviceInfo.containsKey(key) && deviceInfo.get(key) != null)
		{
			info = deviceInfo.get(key);
		}
		return info;
	}
	
	static String getAppFileDirectory()
	{
		// The first resolution also hands the directory to Photo.initPath; later calls only return
		// the cached string.
		if (!appFileDirectoryGuard)
		{
			appFileDirectory = instance.locateAppFileDirectory();
			appFileDirectoryGuard = true;
			Photo.initPath(appFileDirectory);
		}
		return appFileDirectory;
	}
	
	static int getDensityDpi()
	{
		DisplayMetrics dm = new DisplayMetrics();
		instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ddpi = dm.densityDpi;
		Log.d(TAG, "MessiahNativeActivity.getDensityDpi: " + String.valueOf(ddpi));
		return ddpi;
	}
	
	static int getAvailableSize()
	{
		// Same lazy resolution as getAppFileDirectory, so whichever is called first does the work.
		if (!appFileDirectoryGuard)
		{
			appFileDirectory = instance.locateAppFileDirectory();
			appFileDirectoryGuard = true;
			Photo.initPath(appFileDirectory);
		}
		long size = instance.getVolumeSize(appFileDirectory);
		Log.d(TAG, "MessiahNativeActivity.getAvailableSize: " + String.valueOf(size) + " " + appFileDirectory);
		// Converts bytes to KiB before narrowing to int; for example 3,221,225,472 free bytes give
		// 3,145,728.
		int ret = (int)(size / 1024);
		Log.d(TAG, "MessiahNativeActivity.getAvailableSize: " + String.valueOf(ret) + "K " + appFileDirectory);
		return ret;		
	}
	
	static int getAvailableMemory()
	{
		ActivityManager am = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is clamped before the cast so it cannot wrap; for example 3,221,225,472 bytes
		// returns 2,147,483,647.
		int ms = (int)Math.min(mi.availMem, (long)Integer.MAX_VALUE);
		Log.d(TAG, "MessiahNativeActivity.getAvailableMemory: " + String.valueOf(ms));
		return ms;
	}
	
	// datas
	private static byte[] unzipbuffer = new byte[1024 * 512];
	private static boolean unzipAssetOnce = false;
	private static String UNZIP_ASSET_STAMP = "messiah_unzip_tag";
	private static String APP_FILE_DIRECTORY_STAMP = "messiah_app_file_directory";
	/**
	 * 1 GiB, the free space the external private directory needs before locateAppFileDirectory
	 * accepts it outright.
	 */
	private static long EXPECT_FREE_SPACE = 1024 * 1024 * 1024;
	
	// unzip list
	static void unzipBatch(ArrayList<String> batchPaths)
	{
		// Opens the installed APK as a zip and copies every entry under assets/ that starts with
		// one of the given prefixes into the app file directory. The first IOException silently
		// ends the whole batch.
		try
		{
			String appFileDirectory = getAppFileDirectory();
			String packagePath = instance.getPackageResourcePath();
			ZipFile zf = new ZipFile(packagePath);

			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String entryName = zipEntry.getName();
				
				boolean bFound = false;
				for (String prefix : batchPaths)
				{
					// A prefix matches by string start, so "Engine" also matches
					// "assets/EngineData/x", and an empty prefix matches every asset.
					if (entryName.startsWith("assets/" + prefix))
					{
						bFound = true;
						break;
					}
				}
				if (!bFound)
					continue;
				
				// Removes only "assets"; "assets/Engine/a.bin" becomes "/Engine/a.bin", and File
				// collapses the doubled separator when joined with the directory.
				String fpath = entryName.substring("assets".length());
				byte[] buffer = unzipbuffer;
				if (zipEntry.isDirectory())
				{
					File file = new File(appFileDirectory + "/" + fpath);
					if (!file.exists())
						file.mkdirs();
				}
				else
				{
					InputStream in = zf.getInputStream(zipEntry);
					File file = new File(appFileDirectory + "/" + fpath);
					if(!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					// An existing file is opened for writing and truncated, so the entry's bytes
					// replace its old content.
					if(!file.exists())
						file.createNewFile();
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int count = 0;
					while ((count = in.read(buffer)) > 0)
						fileOutputStream.write(buffer, 0, count);
					fileOutputStream.close();
					in.close();
				}
			}
			zf.close();
		}
		catch (IOException e)
		{
		}
	}
	
	// unzip assets
	static void unzipAssets()
	{
		AssetManager manager = instance.getAssets();
		
		String engineVersion = "";
		try
		{ 
			// The engine version is the first line of Built.version; if that asset cannot be
			// opened it stays "".
			InputStream instream = manager.open("Engine/Config/Built.version");
		    BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
		    engineVersion = reader.readLine();
		}
		catch (IOException e)
		{
		} 
		
		// Extraction is skipped only when unzipAssetOnce is set and the stamp file's first line
		// equals the engine version. Otherwise every call extracts again.
		boolean needunzip = true;
		if (unzipAssetOnce)
		{
			String datapath = instance.getFilesDir().getPath();
			
			FileReader reader = null;
			BufferedReader br = null;
			try 
			{
				reader = new FileReader(datapath + "/" + UNZIP_ASSET_STAMP);
				try 
				{
					br = new BufferedReader(reader);
					String tmp = br.readLine();
					Log.d(TAG, "before unzip assets " + tmp);
					if (tmp.equals(engineVersion))
						needunzip = false;
					
					br.close();
				}
				catch (IOException ioex)
				{
				}
			}
			catch (FileNotFoundException ex) 
			{
			}
		}
		if (!needunzip)
		{
			Log.d(TAG, "No need to unzip assets");
		}
		else
		{
			// read list			
			try 
			{
				// Each line of assets.lst becomes one prefix for unzipBatch, so an empty line
				// selects every asset.
				InputStream instream = manager.open("assets.lst");
				ArrayList<String>paths = new ArrayList<String>();
				
				Scanner scanner = new Scanner(instream, "UTF-8");
			    while(scanner.hasNextLine()) 
			    { 
			      	String path = scanner.nextLine(); 
			      	paths.add(path);
			    }
			    scanner.close();
				
			    unzipBatch(paths);
			    
			} 
			catch (IOException e)
			{
				// If the list cannot be opened, the method returns before writing the stamp, so
				// the next call tries again.
				return;
			} 
			
			if (unzipAssetOnce)
			{
				Log.d(TAG, "assets unzipped.");
				String datapath = instance.getFilesDir().getPath();
				File file = new File(datapath, UNZIP_ASSET_STAMP);
	            FileWriter writer;
	            try 
	            {
	            	writer = new FileWriter(file);
	            	// With an empty version the stamp holds its own name, which never equals "",
	            	// so extraction repeats on the next run.
	            	if (engineVersion.equals(""))
	            		writer.write(UNZIP_ASSET_STAMP);
	            	else
	            		writer.write(engineVersion);
	            	writer.close();
	            }
	            catch (IOException e)
	            {
	            	Log.d(TAG, "exception when unzip assets");
	            	e.printStackTrace();
	            }
                    
			}
		}
	}
	
	// unzip item
	static void unzipItem(String path)
	{
		AssetManager manager = instance.getAssets();
		
		try 
		{
			// list returns no children for a file, so leaves go to unzipFile and directories
			// recurse. For example, "Engine" leads to unzipItem("Engine/Config"), then
			// unzipFile("Engine/Config/Built.version").
			String[] files = manager.list(path);

			if (files.length == 0)
			{
				unzipFile(path);
			}
			else
			{
				for (String file : files)
				{
					unzipItem(path + "/" + file);
				}
			}
		} 
		catch (IOException e) 
		{
		}
	}
	
	// unzip file
	static void unzipFile(String path)
	{
		AssetManager manager = instance.getAssets();
		
		try
		{ 
			InputStream instream = manager.open(path);
			File file = new File(getAppFileDirectory() + "/" + path);
			// An old copy is deleted and parent directories are created before writing. Any
			// IOException leaves the copy incomplete and is not reported.
			if (file.exists())
				file.delete();

			if(!file.getParentFile().exists())
		        file.getParentFile().mkdirs();

			OutputStream otstream = new FileOutputStream(file);
			int len;
			byte[] buf = unzipbuffer;
			while ( (len = instream.read(buf)) > 0)
			{
				otstream.write(buf, 0, len);
			}
		    instream.close();
		    otstream.close();
		}
		catch (IOException e)
		{
		} 
	}
	
	// unzip package file
	static void unzipPackageFile(String path)
	{
		AssetManager manager = instance.getAssets();
		
		try
		{ 
			// Copies TotalPackage/<path> from the assets to LocalData/Patch/<path> under the app
			// file directory. For example, "a.pak" lands at <dir>/LocalData/Patch/a.pak.
			InputStream instream = manager.open("TotalPackage/" + path);
			File file = new File(getAppFileDirectory() + "/LocalData/Patch/" + path);
			if (file.exists())
				file.delete();

			if(!file.getParentFile().exists())
		        file.getParentFile().mkdirs();

			OutputStream otstream = new FileOutputStream(file);
			int len;
			byte[] buf = unzipbuffer;
			while ( (len = instream.read(buf)) > 0)
			{
				otstream.write(buf, 0, len);
			}
		    instream.close();
		    otstream.close();
		}
		catch (IOException e)
		{
			// The outcome goes to Platform.OnFileUnzipped: false on any IOException, true only
			// after both streams have closed.
			Platform.OnFileUnzipped(path, false);
			return;
		} 
		
		Platform.OnFileUnzipped(path, true);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNavigationBarVisibility()
	{
		// Hides the status and navigation bars. It is reapplied in onResume and whenever focus
		// returns, because the system can show the bars again.
		int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				 | View.SYSTEM_UI_FLAG_FULLSCREEN
				 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			flag |= 0x1000; // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		
		Log.d(TAG, "setNavigationBarVisibility manufacturer" + Build.MANUFACTURER.toLowerCase());
		Log.d(TAG, "Build.VERSION.SDK_INT" + String.valueOf(Build.VERSION.SDK_INT));

		// The manufacturer comparison ignores case; the extra 0x80 flag is added only on that
		// manufacturer below Android P.
		boolean isMeizuPhone =  "meizu".toLowerCase().equals(Build.MANUFACTURER.toLowerCase());
		// Meizu devices below Android P get an extra visibility flag
		if (isMeizuPhone  && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			flag |= 0x80;
		}
		getWindow().getDecorView().setSystemUiVisibility(flag);
	}

	@TargetApi(Build.VERSION_CODES.P)
	private void handleNotch()
	{
		Log.d(TAG, "handleNotch Build.VERSION.SDK_INT" + String.valueOf(Build.VERSION.SDK_INT));
		// Lets the layout extend into the display cutout on the short edges; the field exists only
		// from Android P, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}

	private String locateAppFileDirectory()
	{
		// The choice order is: the internal files dir if removable storage is unmounted; a
		// previously recorded path that is still a writable directory; the external private dir if
		// it has at least 1 GiB free; otherwise the mounted, writable volume with the most free
		// space. Every outcome except the reused recorded path is written back to the stamp file.
		String datapath = getFilesDir().getPath();
		String path = datapath;
		
		if (Environment.isExternalStorageRemovable() && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			recordAppFileDirectory(datapath, path);
		}
		else
		{
			// check file
			FileReader reader = null;
			BufferedReader br = null;
			try 
			{
				reader = new FileReader(datapath + "/" + APP_FILE_DIRECTORY_STAMP);
				try 
				{
					br = new BufferedReader(reader);
					// readLine returns null for an empty stamp file, which falls through to a
					// fresh search just like a missing file.
					path = br.readLine();
					br.close();
				}
				catch (IOException ioex)
				{
					path = null;
				}
			}
			catch (FileNotFoundException ex) 
			{
				path = null;
			}
			
			// check directory
			if (path != null)
			{
				File f = new File(path);
				// The recorded path is reused only if it still exists, is a directory and is
				// writable, and it is not rewritten.
				if (f.exists() && f.isDirectory() && f.canWrite())
				{
					Log.d(TAG, "locateAppFileDirectory, path from file: " + path);
					return path;
				}
			}
			
			// external private path 
			File externalFile = getExternalFilesDir(null);
			if (externalFile != null && externalFile.canWrite())
			{
				path = externalFile.getPath();
				
				// For example, 2 GiB free is accepted at once; 500 MiB is not, but that directory
				// stays the baseline the volume scan must beat.
				if (getVolumeSize(path) >= EXPECT_FREE_SPACE)
				{
					recordAppFileDirectory(datapath, path);
					return path;
				}
			}
			else
			{
				// Without a writable external dir, the internal files dir is the baseline.
				path = datapath;
			}
			
			// pick the mounted, writable volume with the most free space via hidden StorageManager methods
			long currMaxSize = getVolumeSize(path);
			StorageManager sm = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
			
			Method method_getVolumePaths = null;
			Method method_getVolumeState = null;
			try 
			{
				// getVolumePaths and getVolumeState are looked up by reflection; if they are
				// missing, the current baseline is recorded and returned.
				method_getVolumePaths = sm.getClass().getMethod("getVolumePaths");
				method_getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
			}
			catch (NoSuchMethodException e)
			{
				recordAppFileDirectory(datapath, path);
				return path;
			}
			
			if (method_getVolumePaths == null || method_getVolumeState == null)
			{
				recordAppFileDirectory(datapath, path);
				return path;
			}
			
			try
			{
				String[] paths = (String[])method_getVolumePaths.invoke(sm);
				
				for (int i = 0; i < paths.length; ++i)
				{
					Log.d(TAG, "locateAppFileDirectory, iterate volume: " + paths[i]);
					String status = (String)method_getVolumeState.invoke(sm, paths[i]);
					if (status.equals(Environment.MEDIA_MOUNTED))
					{
						long volumesize = getVolumeSize(paths[i]);
						Log.d(TAG, "locateAppFileDirectory, volume size: " + String.valueOf(volumesize));
						// Only strictly more free space replaces the candidate, and the result is
						// a package-named subdirectory created on that volume.
						if (volumesize > currMaxSize)
						{
							File dir = new File(paths[i]);
							if (dir.canWrite())
							{
								File subdir = new File(dir, getPackageName());
								subdir.mkdirs();
								path = subdir.getPath();
								currMaxSize = volumesize;
								Log.d(TAG, "locateAppFileDirectory, create directory: " +  path);
							}
						}
					}
				}
			}
			catch (java.lang.Exception exc)
			{
			}
			
			// Any reflective or runtime failure during the scan keeps the best path found so far,
			// which is recorded here.
			recordAppFileDirectory(datapath, path);
		}
		
		return path;
	}
	
	private void recordAppFileDirectory(String datapath, String path)
	{
		// The stamp lives in the internal files dir so locateAppFileDirectory can read it on the
		// next launch. A failed write is only printed, and that launch simply resolves again.
		File file = new File(datapath, APP_FILE_DIRECTORY_STAMP);
		try 
		{
			FileWriter writer = new FileWriter(file);
			writer.write(path);
			writer.close();
        }
		catch (IOException e)
        {
        	e.printStackTrace();
        }
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean checkExternalStorageEnough(long size)
	{
		// Checks the primary external storage. On any error bytesAvailable stays 0, so only a size
		// of 0 or less passes.
		long bytesAvailable = 0;
		try
		{
			android.os.StatFs stat = new android.os.StatFs(Environment.getExternalStorageDirectory().getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
			{
				bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			}
			else
			{
				bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
			}
		}
		catch (java.lang.Exception exc)
		{
		}
		
		return bytesAvailable >= size;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private long getVolumeSize(String path)
	{
		// Free bytes are available blocks times block size; for example 1,000,000 blocks of 4096
		// bytes give 4,096,000,000. Any error, such as a missing path, yields 0, so that volume
		// never wins the comparison.
		long size = 0;
		try
		{
			android.os.StatFs stat = new android.os.StatFs(path);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
			{
				size = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			}
			else
			{
				size = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
			}
		}
		catch (java.lang.Exception exc)
		{
		}
		
		return size;
	}
	
	@Override
	protected void onPause() 
	{
		Log.d(TAG, "native activity onPause");
		super.onPause();
		channel.OnPause();
		// Stops light readings while paused; onResume registers the listener again.
		sensorManager.unregisterListener(this);
		insightAR.onPause();
		faceCapture.onPause();

	}
	
	@Override
	protected void onStart() 
	{
		Log.d(TAG, "native activity onStart");
		super.onStart();
		channel.onStart();
	}
	
	@Override
	protected void onRestart() 
	{
		Log.d(TAG, "native activity onRestart");
		super.onRestart();
		channel.onRestart();
	}
	
	@Override
	protected void onStop() 
	{
		Log.d(TAG, "native activity onStop");
		super.onStop();
		channel.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "native activity onDestroy");
		super.onDestroy();
		// Ends the process after teardown, so the static fields are never reused by a later
		// activity instance in the same process.
		System.exit(0);
	}
	
	@Override
	protected void onResume()
	{
		Log.d(TAG, "native activity onResume");
		super.onResume();
		channel.onResume();
		setNavigationBarVisibility();
		// Registered on every resume to pair with the unregister in onPause.
		sensorManager.registerListener(this, illuminanceSensor, SensorManager.SENSOR_DELAY_NORMAL);
		insightAR.onResume();
		faceCapture.onResume();


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "native activity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Photo gets the result first; channel sees it only when photo.onActivityResult returns
		// false.
		if (!photo.onActivityResult(requestCode, resultCode, data))
		{
			channel.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.d(TAG, "native activity onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		channel.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			setNavigationBarVisibility();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		Log.d(TAG, "native activity onConfigurationChanged");
		super.onConfigurationChanged(config);
		channel.onConfigurationChanged(config);
		// The splash dialog is adjusted only when the new orientation is landscape.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// landscape
			SplashDialog.onConfigurationChanged(this);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		Log.d(TAG, "native activity onNewIntent");
		super.onNewIntent(intent);
		channel.onNewIntent(intent);
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		Log.d(TAG, "native activity onSaveInstanceState");
		super.onSaveInstanceState(outState);
		channel.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "native activity onBackPressed");
		// super.onBackPressed is not called, so the activity is not finished by default; channel
		// alone decides what Back does.
		channel.onBackPressed();
	}

	////////////////////////////////////////////////////////////////////////////
	// permission
	////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		NationSpecial.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	////////////////////////////////////////////////////////////////////////////
	// patcher hint
	////////////////////////////////////////////////////////////////////////////
	public void onClickPatchRepair(View v)
	{
		// Has the single View-parameter signature of a click handler; it only notifies Platform.
		Log.d(TAG, "onClickPatchRepair");
		Platform.OnPatcherRepair();
	}
	
	static void requestPermission(String key)
	{
		// Maps a short key to a manifest permission and request code; for example "CAMERA" gives
		// CAMERA with code 3. Any other key is passed through as a raw permission name with code
		// 99.
		String permission;
		int requestCode;
		if (key.equals("RECORD"))
		{
			permission = Manifest.permission.RECORD_AUDIO;
			requestCode = REQUEST_RECORDING;
		}
		else if (key.equals("STORAGE"))
		{
			permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			requestCode = REQUEST_STORAGE;
		}
		else if (key.equals("PHONE"))
		{
			permission = Manifest.permission.READ_PHONE_STATE;
			requestCode = REQUEST_PHONE;
		}
		else if (key.equals("LOCATION"))
		{
			permission = Manifest.permission.ACCESS_FINE_LOCATION;
			requestCode = REQUEST_LOCATION;
		}
		else if (key.equals("CAMERA"))
		{
			permission = Manifest.permission.CAMERA;
			requestCode = REQUEST_CAMERA;
		}
		else
		{
			permission = key;
			requestCode = REQUEST_LAST_ONE;
		}
				
		NationSpecial.requestPermission(permission, requestCode);
	}
	
	static boolean queryPermission(String key)
	{
		// Uses the same key mapping as requestPermission without request codes, so the two lists
		// must change together.
		String permission;
		if (key.equals("RECORD"))
		{
			permission = Manifest.permission.RECORD_AUDIO;
		}
		else if (key.equals("STORAGE"))
		{
			permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		}
		else if (key.equals("PHONE"))
		{
			permission = Manifest.permission.READ_PHONE_STATE;
		}
		else if (key.equals("LOCATION"))
		{
			permission = Manifest.permission.ACCESS_FINE_LOCATION;
		}
		else if (key.equals("CAMERA"))
		{
			permission = Manifest.permission.CAMERA;
		}
		else
		{
			permission = key;
		}
		
		return NationSpecial.queryPermission(permission);
	}
	
	/**
	 * Carries the tip and progress strings so SplashDialog is updated on the UI thread.
	 */
	public static class ShowPathcerHintRunnable implements Runnable 
	{
		String _tip;
		String _progress;
		
		public ShowPathcerHintRunnable(String tip, String progress)
		{
			_tip = tip;
			_progress = progress;
		}
		
		public void run()
		{
			SplashDialog.showPatcherHint(_tip, _progress);
		}
	}
	
	static void showPatcherHint(String tip, String progress)
	{
		// runOnUiThread runs the runnable at once when already on the UI thread, and queues it
		// otherwise.
		instance.runOnUiThread(new ShowPathcerHintRunnable(tip, progress));
	}
	
	// alert dialog
	public static class ShowPathcerAlertRunnable implements Runnable 
	{
		String _msg;
		String _title;
		
		public ShowPathcerAlertRunnable(String message, String title)
		{
			_msg = message;
			_title = title;
		}
		
		public void run()
		{
			// Only the latest dialog is tracked, so the old one is dismissed before it is
			// replaced. OK reports 1 and Cancel reports 0 to Platform.OnPatcherAlert.
			if (alertdialog != null)
			{
				alertdialog.dismiss();
			}
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
			
			alertDialogBuilder.setPositiveButton(NationSpecial.alert_ok,new DialogInterface.OnClickListener() 
			{
		        public void onClick(DialogInterface arg0, int arg1) 
		        {
		           Platform.OnPatcherAlert(1);
		        } 
		    });
			
			alertDialogBuilder.setNegativeButton(NationSpecial.alert_cancel,new DialogInterface.OnClickListener() 
			{
		        public void onClick(DialogInterface arg0, int arg1) 
		        {
		        	Platform.OnPatcherAlert(0);
		        } 
		    });
			
			alertDialogBuilder.setMessage(_msg)
				.setTitle(_title);
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertdialog = alertDialog;
			// Touches outside the dialog do not dismiss it, so the player has to answer with a
			// button.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}
	
	static void showPatcherAlert(String message, String title)
	{
		instance.runOnUiThread(new ShowPathcerAlertRunnable(message, title));
		// NationSpecial is notified right after posting, which can be before the dialog actually
		// appears.
		NationSpecial.onShowPatcherAlert();
	}
	
	// close all dialog
	static void closePatcherAlert()
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				if (alertdialog != null)
				{
					alertdialog.dismiss();
					// Clearing the reference stops a later alert from dismissing a dialog that is
					// already closed.
					alertdialog = null;
				}
			}
		});
	}
	
	// repair patch
	static void showPatcherRepair(String tip)
	{
		instance.runOnUiThread(new ShowPathcerRepairRunnable(tip));
	}
	
	/**
	 * Carries the tip so SplashDialog.showPatcherRepair runs on the UI thread.
	 */
	public static class ShowPathcerRepairRunnable implements Runnable 
	{
		String _tip;
		public ShowPathcerRepairRunnable(String tip)
		{
			_tip = tip;
		}
		
		public void run()
		{
			SplashDialog.showPatcherRepair(_tip);
		}
	}
	
	// vibrate
	static void vibrate(String param)
	{
		try
		{
			// param is a space-separated list of millisecond durations, alternating wait and
			// vibrate, played once because the repeat index is -1. For example, "0 200 100 300"
			// vibrates 200 ms, pauses 100 ms, then vibrates 300 ms. Any non-numeric token throws
			// inside the try, so nothing vibrates.
			String[] args = param.split(" ");
			if (args.length >= 1)
			{
				Vibrator vibrator = (Vibrator)instance.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = new long[args.length];
				for (int i = 0; i < args.length; i++)
				{
					pattern[i] = Long.parseLong(args[i]);
				}
				vibrator.vibrate(pattern, -1);
			}
		}
		catch (java.lang.Exception e)
		{
		}
	}
	
	// save pic or video to album
	static String getFilePathByContentResolver(Context context, Uri uri) { 
		// Returns null for a null uri and throws if the query gives no cursor. The DATA column is
		// read only when exactly one row comes back; otherwise the result is null.
		if (null == uri) { 
			return null; 
		} 
		Cursor c = context.getContentResolver().query(uri, null, null, null, null); 
		String filePath = null; 
		if (null == c) { 
			throw new IllegalArgumentException( "Query on " + uri + " returns null result."); 
		} 
		try { 
			if ((c.getCount() != 1) || !c.moveToFirst()) { 
				   } 
			else { 
				filePath = c.getString( c.getColumnIndexOrThrow( MediaStore.MediaColumns.DATA));
			} 
		} finally { 
			c.close(); 
		} 
		return filePath; 
	}

	static void save_to_album(String path)
	{
		try
		{
			Log.d(TAG, "save_to_album " + path);
			// Videos are copied into DCIM/Camera as clx_<current millis>.mp4 and announced with a
			// media-scan broadcast. Other files are inserted as images through MediaStore, and the
			// resolved file path is scanned.
			if (path.endsWith(".mp4"))
			{
				String path_to = Environment.getExternalStorageDirectory().getAbsolutePath()  + "/DCIM/Camera/clx_" + System.currentTimeMillis() + ".mp4";
				copyFile(path, path_to);
				File file_to = new File(path_to);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(file_to));
				instance.sendBroadcast(intent);
			}
			else
			{
				String uri_path = android.provider.MediaStore.Images.Media.insertImage(instance.getContentResolver(), path, "Messiah screenshot", "Messiah screenshot");
				Uri uri = Uri.parse(uri_path);
				Log.d(TAG, "uri_path " + uri_path);

				String img_path = getFilePathByContentResolver(instance, uri);
				Log.d(TAG, "img_path " + img_path);
				
				if (img_path != null) {
					MediaScannerConnection.scanFile(
						instance,
						new String[] { img_path }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.i(TAG, "Scanned " + path);
								Log.i(TAG, "Uri " + uri);
							}
						});
				}
			}
		}
		catch (java.io.FileNotFoundException e)
		{
			Log.d(TAG, "FileNotFoundException" + e.getMessage());
		}
		catch (java.lang.Exception e)
		{
			Log.d(TAG, "Exception" + e.getMessage());
		}
	}
	
	// 复制文件
	public static void copyFile(String oldPath, String newPath)
	{ 
		try 
		{ 
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile = new File(oldPath); 
			File newfile = new File(newPath);
			// Parent directories are created even when the source is missing; in that case nothing
			// is copied and nothing is logged.
			if (!newfile.getParentFile().exists())
				newfile.getParentFile().mkdirs();
			if (oldfile.exists()) //文件存在时
			{ 
				InputStream inStream = new FileInputStream(oldPath); //读入原文件
				FileOutputStream fs = new FileOutputStream(newPath); 
				byte[] buffer = new byte[1024]; 
				while ( (byteread = inStream.read(buffer)) > 0) 
				{ 
					bytesum += byteread; //字节数 文件大小 
					fs.write(buffer, 0, byteread); 
				} 
				fs.flush();
				fs.close();
				inStream.close();
			}
		} 
		catch (FileNotFoundException e)
		{
			Log.d(TAG, "copyFile FileNotFoundException" + e.getMessage());
		}
		catch (java.lang.Exception e)
		{ 
			Log.d(TAG, "copyFile Error: " + e.getMessage());
		} 
	}
	
	public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong)
	{
		// Builds MediaStore-style video columns, using one timestamp for taken, modified and
		// added. The size is the file's length at the moment of the call.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", paramFile.getName());
		localContentValues.put("_display_name", paramFile.getName());
		localContentValues.put("mime_type", "video/mp4");
		localContentValues.put("datetaken", Long.valueOf(paramLong));
		localContentValues.put("date_modified", Long.valueOf(paramLong));
		localContentValues.put("date_added", Long.valueOf(paramLong));
		localContentValues.put("_data", paramFile.getAbsolutePath());
		localContentValues.put("_size", Long.valueOf(paramFile.length()));
		return localContentValues;
	}

	/**
	 * Accuracy changes are ignored; only the readings in onSensorChanged are used.
	 */
	public void onAccuracyChanged(Sensor arg0, int arg1)
	{
	}

	public void onSensorChanged(SensorEvent event)
	{
		// Only light-sensor events are forwarded; values[0] is the illuminance in lux, as the
		// sensor API defines.
		if (event.sensor == MessiahNativeActivity.illuminanceSensor)
		{
			platform.setIlluminance(event.values[0]);
		}
	}
	
	public static boolean isGameInMultiWindowMode() {
		// Multi-window mode exists from API 24, so API 23 (M) and below return false without
		// calling it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			return false;
		}
		return instance.isInMultiWindowMode();
	}
}
