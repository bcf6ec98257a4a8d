/*
 * Shares text, links or images through SdkMgr and reports each result to native code through
 * NativeOnShareEnd. initialize() registers this object once as the share listener and publishes it
 * as the static instance. shareToFriend turns the app type into a platform name and a channel
 * code, fills a ShareInfo and calls ntShare. Unsupported types and apps that are not installed are
 * reported at once with status 999. onShareFinished reports the SDK's result using the app type
 * stored by the latest shareToFriend call.
 */
package com.netease.messiah;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

public class Social implements OnShareListener {

	private final String TAG = "Messiah Social";
	
    public static final int SOCIAL_YIXIN       = 1;
    public static final int SOCIAL_SINA_WEIBO  = 2;
    public static final int SOCIAL_WEIXIN      = 3;
    public static final int SOCIAL_FACEBOOK    = 108;
    public static final int SOCIAL_ZALO        = 112;
    
    /**
     * Holds the most recently requested app type; onShareFinished reads it through instance, so
     * overlapping shares both report the later type.
     */
    private int share_app_type;

    private static final int THUMB_SIZE = 150;
    private static final int MAX_SHARE_SIZE = 1280;
    private Activity m_context = null;
    
    public static Social instance = null;

    static {
        System.loadLibrary("Game");
    }

    public static Social getInstance()
    {
        Log.d("Social", "getSocial");
        if (instance == null) Log.d("Social", "instance is null");
        return instance;
    }

    public Social(Activity context)
    {
        m_context = context;
        NativeRegisterClass();
    }

    private boolean m_is_init = false;

    /**
     * The m_is_init flag makes repeat calls do nothing, so the listener and instance are set only
     * once.
     */
    public void initialize() {
    	if (!m_is_init)
    	{
    		SdkMgr.getInst().setShareListener(this, 0);
    		m_is_init = true;
    		instance = this;
    	}
    }
    
    public String getSharePlatform(int app_type)
    {
        if (app_type == SOCIAL_YIXIN)
            return "Yixin";
        if (app_type == SOCIAL_SINA_WEIBO)
            return "Weibo";
        if (app_type == SOCIAL_WEIXIN)
            return "Weixin";
        if (app_type == SOCIAL_FACEBOOK)
            return "Facebook";
        if (app_type == SOCIAL_ZALO)
            return "Zalo";
        
        return null;
    }
    
    /**
     * Weixin gives 101, or 102 for moments; Yixin gives 103, or 104 for moments; Weibo always
     * gives 100. Other types are returned unchanged, for example Facebook 108 and Zalo 112.
     */
    public int getSharePlatformInt(int app_type, boolean isMoments)
    {
        if (app_type == SOCIAL_WEIXIN)
        	return isMoments ? 102 : 101;
        if (app_type == SOCIAL_YIXIN)
        	return isMoments ? 104 : 103;
        if (app_type == SOCIAL_SINA_WEIBO)
        	return 100;
            
        return app_type;
    }
    
    /**
     * Scales so the longer side is at most 150. For example, 600x300 gives a rate of 0.25 and
     * becomes 150x75, while 100x80 is returned unchanged.
     */
    private Bitmap getThumbBitmap(Bitmap srcBitmap) {
    	Bitmap retval;
    	if (srcBitmap == null)
    	{
    		Log.d("Messiah Social", "thumb empty");
    		retval = srcBitmap;
    	}
    	else
    	{
			int w = srcBitmap.getWidth();
			int h = srcBitmap.getHeight();
			float rate = (float)(THUMB_SIZE) / (float)(((w > h) ? w : h));
			if (rate < 1.0f)
			{
				w = (int)(w*rate);
				h = (int)(h*rate);
				retval = Bitmap.createScaledBitmap(srcBitmap, w, h, true);
			}
			else
			{
				retval = srcBitmap;
			}
    	}
    	return retval;
    }
    
    /**
     * Caps the longer side at 1280, so 2560x1440 becomes 1280x720. When it scales, the source
     * bitmap is recycled, so callers must use only the returned bitmap.
     */
    private Bitmap checkShareBitmap(Bitmap srcBitmap) {
    	Bitmap retval;
    	if (srcBitmap != null)
    	{
			int w = srcBitmap.getWidth();
			int h = srcBitmap.getHeight();
			float rate = (float)(MAX_SHARE_SIZE) / (float)(((w > h) ? w : h));
			if (rate < 1.0f)
			{
				w = (int)(w*rate);
				h = (int)(h*rate);
				retval = Bitmap.createScaledBitmap(srcBitmap, w, h, false);
				srcBitmap.recycle();
			}
			else
			{
				retval = srcBitmap;
			}  		
    	}
    	else
    	{
    		retval = srcBitmap;
    	}
    	return retval;
    }

	public void shareToFriend(int app_type, String title, String msg,
			String imagePath, String imageUrl, String link, boolean isMoments) {
		share_app_type = app_type;

		String share_platform = getSharePlatform(app_type);
		if (share_platform == null)
		{
			NativeOnShareEnd(app_type, 999, "Do not support such share platform");
		}
		else if (!SdkMgr.getInst().ntHasPlatform(share_platform) && app_type != 108 && app_type != 112)
		{
			NativeOnShareEnd(app_type, 999, "app not installed");
		}
		else
		{
			Log.d(TAG, "app_type:" + String.valueOf(app_type));
			Log.d(TAG, "title:" + title);
			Log.d(TAG, "message:" + msg);
			Log.d(TAG, "image_path:" + imagePath);
			Log.d(TAG, "image_url:" + imageUrl);
			Log.d(TAG, "link:" + link);
			Log.d(TAG, "cycle:" + String.valueOf(isMoments));
			
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setShareChannel(getSharePlatformInt(app_type, isMoments));
			
			shareInfo.setTitle(title);
			shareInfo.setText(msg);
			shareInfo.setDesc(msg);
			shareInfo.setType("TYPE_TEXT_ONLY");
			
			// When a link is given, the image path becomes the link's thumbnail. Without a link,
			// the image path is shared as a full bitmap. decodeFile gives null if the file cannot
			// be decoded.
			if(link != null && !link.equals(""))
			{
				shareInfo.setLink(link);
				if(imagePath != null && !imagePath.equals(""))
				{
					Bitmap theBitmap = BitmapFactory.decodeFile(imagePath);
					shareInfo.setShareThumb(theBitmap);
				}
				shareInfo.setType("TYPE_LINK");
			}
			else if(imagePath != null && !imagePath.equals(""))
			{
				shareInfo.setLink("");
				Bitmap theBitmap = BitmapFactory.decodeFile(imagePath);
				shareInfo.setShareBitmap(theBitmap);
				shareInfo.setType("TYPE_IMAGE");
			}
			// The image URL is applied last, so it overrides a link: the link is cleared and the
			// type becomes TYPE_IMAGE, while any bitmap set above stays on the ShareInfo.
			if(imageUrl != null && !imageUrl.equals(""))
			{
				shareInfo.setLink("");
				shareInfo.setImage(imageUrl);
				shareInfo.setType("TYPE_IMAGE");
			}
			SdkMgr.getInst().ntShare(shareInfo);
		}
	}

	@Override
	public void onShareFinished(boolean bSucceed) {
		// Reports status 0 for success or 1 for failure, with an empty message, using the static
		// instance's last app type.
		NativeOnShareEnd(instance.share_app_type, bSucceed ? 0 : 1, "");
	}
	
	
	public native static void NativeOnShareEnd(int appType, int status, String errorMsg);
    public native static void NativeRegisterClass();
}
