/*
 * Lets the user pick an image from the camera or the gallery, crops it with the Crop library, then
 * scales and JPEG-compresses it. The saved path and size go to native code through
 * OnGetPhotoPathCallback. The constructor stores the Activity and itself in static fields, and
 * initPath must run after it to create the directories and file paths. Until then, or if a
 * directory can't be made, selectPhoto reports an empty path with zero size. The host Activity
 * must forward results to onActivityResult, which turns a camera or gallery result into a crop
 * request and then handles the crop result.
 */
package com.netease.messiah;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import com.netease.wyclx.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Photo
{
    /**
     * Static and shared with the static methods; each new Photo replaces it and instance.
     */
    private static Activity m_activity = null;
    public static Photo instance = null;
    
    /**
     * Directory under the app path that holds the camera capture and the final photo.jpg; set by
     * initPath.
     */
    private String      m_pick_root = null;
    private File        m_captureFile = null;
    private File        m_cropFile = null;
    
    /**
     * True only after initPath found or created both directories; selectPhoto checks it before
     * showing the dialog.
     */
    private boolean     m_enable = false;
    /**
     * Chosen per selectPhoto call: true crops to a square, false crops to the source image's own
     * aspect ratio.
     */
    private boolean     m_asSquare = true;
    
    /**
     * Limits for the output photo, changeable through setMaxClipSize; they also drive the JPEG
     * quality in onActivityResult.
     */
    private int         m_maxWidth = 1024;
    private int         m_maxHeight = 1024;
    
    private int         REQUEST_CAPTURE = 1;
    
    static {
	      System.loadLibrary("Game");
	  }
    
    public Photo(Activity activity) {
        m_activity = activity;
        instance = this;
        
        // The camera request code comes from this object's hash so onActivityResult can match its
        // capture result.
        REQUEST_CAPTURE = Math.abs(this.hashCode());
        Log.d("Messiah Photo", String.format("Photo REQUEST_CAPTURE: %d", REQUEST_CAPTURE));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            detectFileUriExposure();
        }
    }
    
    public static Photo getInstance()
    {
        Log.d("Messiah Photo", "getInstance");
        if (instance == null)
        {
            Log.d("Messiah Photo", "instance is null");
        }
        return instance;
    }
    
    @SuppressLint("NewApi")
	public void detectFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public void initialize() {
        NativeRegisterClass();
    }
    
    /**
     * Static but works on instance, so the constructor must have run first. It enables the
     * feature, then disables it if the capture directory or the cache directory still does not
     * exist after mkdirs. The capture and crop file paths are set only when both directories
     * exist.
     */
    public static void initPath(String appPath) {
    	instance.m_enable = true;
    	instance.m_pick_root = appPath + "/LocalData/capture_img";
        Log.d("Messiah Photo", String.format("Photo m_pick_root: %s", instance.m_pick_root));
        
        File pickrootdir = new File(instance.m_pick_root);
        if ( !pickrootdir.exists() ) {
        	pickrootdir.mkdirs();
        	if ( !pickrootdir.exists() ) {
                instance.m_enable = false;
            	Log.d("Messiah Photo", String.format("Fail to mkdirs: %s", pickrootdir.getPath()));
        	}
        }
        
        if ( !m_activity.getCacheDir().exists() ) {
        	m_activity.getCacheDir().mkdirs();
        	if ( !m_activity.getCacheDir().exists() ) {
                instance.m_enable = false;
            	Log.d("Messiah Photo", String.format("Fail to mkdirs: %s", m_activity.getCacheDir().getPath()));
        	}
        }
        
        if ( instance.m_enable ) {
        	instance.m_captureFile = new File( pickrootdir, "messiah_capture.jpg" );
            instance.m_cropFile = new File( m_activity.getCacheDir(), "cropped" );
        }
    }
    
    /**
     * Non-positive sizes are ignored and the previous limits kept.
     */
    public void setMaxClipSize(int width, int height) {
    	if ( width > 0 && height > 0 ) {
    		m_maxWidth = width;
    		m_maxHeight = height;
    	}
    }

    /**
     * When disabled it answers at once with an empty path and zero size. Otherwise the camera
     * button requests CAMERA permission with code 3 if it is missing, so the user must tap again
     * after granting. With permission it starts the capture intent writing to m_captureFile. The
     * library button opens Crop.pickImage, whose result onActivityResult handles under code 9162.
     */
    public void selectPhoto(boolean asSquare) {
        Log.d("Messiah Photo", String.format("Photo selectPhoto") );
        
        if ( !m_enable ) {
            OnGetPhotoPathCallback("", 0, 0);
        }
        else {
	        m_asSquare = asSquare;
	        final AlertDialog.Builder builder = new AlertDialog.Builder(m_activity)
	        .setTitle(R.string.messiah_pick_image).setIcon(R.drawable.ic_launcher)
	        .setCancelable(false)
	        .setPositiveButton(R.string.messiah_pick_from_camera, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	if (!NationSpecial.queryPermission(Manifest.permission.CAMERA)) {
	                	NationSpecial.requestPermission(Manifest.permission.CAMERA, 3);
	            	}
	            	else //携带相机权限，允许使用拍照功能
	            	{
	            		if ( !m_captureFile.exists() ) {
	           				File dirFile = m_captureFile.getParentFile();
						    dirFile.mkdirs();
	            		}
	            		
		                Uri uri = Uri.fromFile(m_captureFile);
		                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		                Log.d("Messiah Photo", String.format("Photo messiah_pick_from_camera: %d", REQUEST_CAPTURE));
		                m_activity.startActivityForResult( intent, REQUEST_CAPTURE);
	            	}
	            }
	        })
	        .setNeutralButton(R.string.messiah_pick_from_library, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                Log.d("Messiah Photo", String.format("Photo messiah_pick_from_library") );
	                Crop.pickImage(m_activity);
	            }
	        })
	        .setNegativeButton(R.string.messiah_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        
	        // Old capture and crop files are deleted just before the dialog appears, so the
	        // existence check in onActivityResult only sees a fresh capture.
	        m_activity.runOnUiThread( new Runnable() {
	            public void run() {
		            if ( m_cropFile.exists() ) {
		            	m_cropFile.delete();
		            }
		            if ( m_captureFile.exists() ) {
		            	m_captureFile.delete();
		            }
	            	builder.create().show();
	            }
	        });
        }
    }
    
    public static native void NativeRegisterClass();
    
    public static native void OnGetPhotoPathCallback(String path, int width, int height);
    
    /**
     * Returns 1 unless both sides exceed the request. Example: 4000x3000 with 1024x1024 requested
     * gives halves 2000x1500. With size 1 both pass, so it doubles to 2, and 1500/2 is 750, below
     * 1024, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize = 1;
        if (height > reqHeight && width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        Log.d("Messiah Photo", String.format("inSampleSize: %d", inSampleSize));
        return inSampleSize;
    }
    
    /**
     * Opens the URI twice: the first pass reads only the bounds, the second decodes with the
     * power-of-two sample size. The result can still exceed the limits by up to a factor of two;
     * onActivityResult scales it to fit. Returns null if the data can't be decoded, which the
     * caller checks.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri imageUri, int reqWidth, int reqHeight) throws IOException {
        	// First decode with inJustDecodeBounds=true to check dimensions
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		InputStream iStream = context.getContentResolver().openInputStream(imageUri);
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(iStream, null, options);
    		iStream.close();
    		
    	    // Calculate inSampleSize
    		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    	    // Decode bitmap with inSampleSize set
    		options.inJustDecodeBounds = false;
    		iStream = context.getContentResolver().openInputStream(imageUri);
    		Bitmap bmp = BitmapFactory.decodeStream(iStream, null, options);
    		iStream.close();
    		return bmp;
        }
    
    /**
     * Reads only the bounds and sets the crop aspect to the image's own width and height, so the
     * crop box keeps the source proportions.
     */
    public static Crop cropWithAspect(Context context, Uri imageUri, Crop crop) throws IOException {
        	// First decode with inJustDecodeBounds=true to check dimensions
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		InputStream iStream = context.getContentResolver().openInputStream(imageUri);
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(iStream, null, options);
    		iStream.close();
    		
    		return crop.withAspect( options.outWidth, options.outHeight );
        }
    
    /**
     * Returns true whenever the request code is one this class handles (camera capture, gallery
     * pick or crop), whatever the result code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;

        if (requestCode == REQUEST_CAPTURE) {
            Log.d("Messiah Photo", String.format("Photo onActivityResult %d %d", requestCode, resultCode) );
            result = true;
            if (resultCode == m_activity.RESULT_OK ) {
            	try {
	            	// The captured file is cropped into the cache file named cropped.
	            	if ( m_captureFile.exists() && m_cropFile != null ) {
	            		Uri src = Uri.fromFile(m_captureFile);
	            		Uri dst = Uri.fromFile(m_cropFile);
	            		
	            		if ( src != null && dst != null ) {
		                    Crop cp = new Crop(src);

		                    if ( cp != null ) {
			                    cp = cp.output(dst);
		                    }
		                    
		                    if ( cp != null ) {
			                    if (m_asSquare) cp = cp.asSquare();
			                    else 			cp = cropWithAspect(m_activity, src, cp);
		                    }
		                    
		                    if ( cp != null ) {
			                    cp.start(m_activity);
		                    }
	            		}
	            	}
            	}
            	catch(Exception ex)
            	{
            		ex.printStackTrace();
            	}
            }
        }
        else if (requestCode == 9162) {
            // Gallery pick result: the picked content URI is cropped into the same cache file.
            Log.d("Messiah Photo", String.format("Photo onActivityResult %d %d", requestCode, resultCode) );
            result = true;
            if (resultCode == m_activity.RESULT_OK) {
            	try {
            		if ( m_cropFile != null && data != null ) {
	            		Uri src  = data.getData();
	            		Uri dst = Uri.fromFile(m_cropFile);
	            		
	            		if ( src != null && dst != null ) {
	            			Crop cp = new Crop(src);
	            			
		                    if ( cp != null ) {
			                    cp = cp.output(dst);
		                    }
		                    
		                    if ( cp != null ) {
			                    if (m_asSquare) cp = cp.asSquare();
			                    else 			cp = cropWithAspect(m_activity, src, cp);
		                    }
	            			
		                    if ( cp != null ) {
			                    cp.start(m_activity);
		                    }
	            		}
            		}
            	}
            	catch(Exception ex)
            	{
            		ex.printStackTrace();
            	}
            }
        }
        else if (requestCode == Crop.REQUEST_CROP) {
            // Crop result: the cropped image is decoded, scaled to the limits, saved as JPEG and
            // reported to native code.
            Log.d("Messiah Photo", String.format("Photo onActivityResult %d %d", requestCode, resultCode) );
            result = true;
            
            if (resultCode == m_activity.RESULT_OK ) {
            	try {
	                Uri output = Crop.getOutput(data);
	                
	                Bitmap bitmap = decodeSampledBitmapFromUri(m_activity, output, m_maxWidth, m_maxHeight);
	                
	                if ( bitmap == null ) return result;
	                
	                // photo.jpg in m_pick_root is overwritten on each pick, and native code
	                // receives its absolute path.
	                File outputFile = new File( m_pick_root, "photo.jpg");
	                if ( outputFile.exists() ) {
	                    outputFile.delete();
	                }
	                
	                String outputPath = outputFile.getAbsolutePath();
	                
	                int w = bitmap.getWidth();
	                int h = bitmap.getHeight();
	                int q = 100;
	                Log.d("Messiah Photo", String.format("Origin: %d %d %d", w, h, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getByteCount()) );
	                // Both sides are scaled by the same factor, so the aspect ratio is kept when
	                // the image exceeds the limits.
	                if ( w > m_maxWidth || h > m_maxHeight ) {
	                    // Example: 1500x1000 with 1024x1024 limits gives s = min(0.6827, 1.024) =
	                    // 0.6827, so the size becomes 1024x682.
	                    double s = Math.min( (double)m_maxWidth / w, (double)m_maxHeight / h );
	                    w = Math.max( 1, (int)(w * s) );
	                    h = Math.max( 1, (int)(h * s) );
	                }
	                if ( m_maxWidth > 256 && m_maxHeight > 256 ) {
		                // Quality falls linearly from 100 at 256x256 pixels to 70 at the full
		                // limit area, clamped to 70..100. Example: limits 1024x1024 and a 1024x682
		                // image give 1 - 0.3*632832/983040, about 0.807, so q is 80.
		                q = (int)(100.0 * Math.min(1.0, Math.max( 0.7, 1.0 + 0.3 / (m_maxWidth * m_maxHeight - 256.0*256.0) * (256.0*256.0 - w * h))));
	                }
	                
	                Bitmap bitmapCropped = Bitmap.createScaledBitmap(bitmap, w, h, true);
	        		// createScaledBitmap can return the source itself when the size is unchanged,
	        		// so the source is recycled only when a new bitmap was made.
	        		if (bitmap != null && !bitmap.equals(bitmapCropped) && !bitmap.isRecycled())
	        		{
	        			bitmap.recycle();
	        		}
	        		
	                FileOutputStream outStream = new FileOutputStream( outputFile );
	                
	        		bitmapCropped.compress(Bitmap.CompressFormat.JPEG, q, outStream);
	        		if(bitmapCropped != null && !bitmapCropped.isRecycled())
	        		{
	        			bitmapCropped.recycle();
	        		}
	        		
	                Log.d("Messiah Photo", String.format("OnGetPhotoPathCallback: %s %d %d %d %d", outputPath, w, h, q, outStream.getChannel().size() ) );
	                
	                outStream.close();
	                
	                // Native code gets the final path and scaled size, and then the temporary
	                // capture and crop files are removed.
	                OnGetPhotoPathCallback(outputPath, w, h);
	                
	                if ( m_captureFile.exists() ) {
	                	m_captureFile.delete();
	                }
	                
	                if ( m_cropFile.exists() ) {
	                	m_cropFile.delete();
	                }
            	}
	        	catch(Exception ex)
	        	{
	        		ex.printStackTrace();
	        	}
            }
            else if (resultCode == Crop.RESULT_ERROR) {
                // On a crop error only the message is logged and native code is not called; a
                // cancelled crop is also silent.
                Log.d("Messiah Photo", String.format("Photo Crop Error: " + Crop.getError(data).getMessage()) );
            }
        }
        
        return result;
    }
}
