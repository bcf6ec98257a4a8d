/*
 * Shows a full-screen splash dialog built from a bitmap scaled to the real display size. The logo
 * layout shows only the image; the other layout adds a running loading animation and three patch
 * text views. Static fields hold the one shown dialog, those text views, the last texts written
 * and the image size. showSplash must run before showPatcherHint and showPatcherRepair, because
 * those only write to views that Builder.create captured. onConfigurationChanged rebuilds the
 * dialog when the screen size no longer matches the stored image size, then reapplies the
 * remembered texts.
 */
package com.netease.messiah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.wyclx.R;

public class SplashDialog extends Dialog{

    /**
     * Set by init and cleared by removeSpalsh; onConfigurationChanged does nothing while it is
     * null.
     */
    private static SplashDialog instance = null;

    /**
     * Captured only by the non-logo layout in Builder.create. They stay null for the logo layout,
     * so the show methods then change nothing.
     */
    private static TextView mPatchtip = null;
    private static TextView mPatchprogress = null;
    private static TextView mPatchrepair = null;
    private static int mSplashRes = 0;
    private static boolean mIsLogo = false;

    /**
     * Last texts actually written. removeSpalsh does not clear them, so a rebuild in
     * onConfigurationChanged can put them back.
     */
    private static String mHint = null;
    private static String mProgress = null;
    private static String mRepairTip = null;
    /**
     * Pixel size of the bitmap last shown, compared with the real screen size to detect a change
     * such as rotation.
     */
    private static int mImageHeight = 0;
    private static int mImageWidth = 0;
    

    /**
     * 自定义启动的Dialog.
     */

    public SplashDialog(Context context) {
        super(context);
    }

    public SplashDialog(Context context, int theme) {
        super(context, theme);
    }

    private static AlertDialog alertdialog = null;

    /**
     * Does not call super, so the back key never closes the splash; it only replaces any open
     * alert with a new one.
     */
    @Override
    public void onBackPressed() {
        if (alertdialog != null) {
            alertdialog.dismiss();
        }
        // The listener dismisses the stored alert and clears the field when clicked, so the next
        // back press starts fresh.
        alertdialog = NationSpecial.onBackPressed(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertdialog.dismiss();
                alertdialog = null;
            }
        });
    }

    public static void onConfigurationChanged(Activity activity){
        if (instance != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int w_screen = point.x;
            int h_screen = point.y;

            // Rotating a 1080x2340 screen gives 2340x1080; the stored width 1080 differs from
            // 2340, so the dialog is rebuilt at the new size.
            if(w_screen != mImageWidth || h_screen != mImageHeight){
                removeSpalsh();
                // showSplash must come first: it recreates the text views that the two calls below
                // write into.
                showSplash(activity, mSplashRes, mIsLogo);
                // The hint is reapplied only when both texts were stored, matching the rule in
                // showPatcherHint.
                if(mProgress != null && mHint != null) {
                    showPatcherHint(mHint, mProgress);
                }
                if(mRepairTip != null){
                    showPatcherRepair(mRepairTip);
                }
            }
        }
    }

    public static void showSplash(Activity activity, int splashres, boolean logo)
    {
        Bitmap bmp = null;
        // If scaling below throws, bmp stays the unscaled decoded bitmap, and its own size is what
        // gets stored.
        bmp = BitmapFactory.decodeResource(activity.getResources(), splashres);
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            int w_screen = point.x;
            int h_screen = point.y;
            bmp = Bitmap.createScaledBitmap(bmp, w_screen, h_screen, true);
        }catch (Exception e){}
        mImageHeight = bmp.getHeight();
        mImageWidth = bmp.getWidth();
        mSplashRes = splashres;
        mIsLogo = logo;
        // The bitmap size, resource id and mode are stored before init so a later rebuild can
        // repeat this call.
        init(activity, bmp, logo);
    }

    public static void init(Activity activity, Bitmap image, boolean logo)
    {
        Builder builder = new SplashDialog.Builder(activity);
        builder.setImage(image);
        // Passing false picks the translucent full-screen theme.
        instance = builder.create(false, logo);
        instance.setCanceledOnTouchOutside(false);
        // Keeps the screen from sleeping while the splash is up.
        instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance.show();
    }

    public static void removeSpalsh()
    {
        // The null check makes repeated calls harmless; the stored texts survive for a later
        // rebuild.
        if(instance != null) {
            instance.dismiss();
            instance = null;
            mPatchprogress = null;
            mPatchtip = null;
            mPatchrepair = null;
        }
    }

    public static void showPatcherHint(String tip, String progress){
        // Both views must exist; otherwise the call is dropped and nothing is remembered, so calls
        // made before showSplash or in logo mode are lost.
        if(mPatchprogress != null && mPatchtip != null) {
            mPatchprogress.setText(progress);
            mPatchtip.setText(tip);
            mHint = tip;
            mProgress = progress;
        }
    }

    public static void showPatcherRepair(String tip){
        // Same rule as the hint: the text is stored only when it was shown.
        if(mPatchrepair != null){
            mPatchrepair.setText(tip);
            mRepairTip = tip;
        }
    }

    public static class Builder {
        private Context context;
        private Bitmap image;

        /**
         * Constructor using a context for this builder and the {@link SplashDialog} it creates.
         */
        public Builder(Context context) {
            this.context = context;
        }
        public Bitmap getImage() {
            return image;
        }
        public void setImage(Bitmap image){
            this.image = image;
        }

        /**
         * Creates a {@link SplashDialog} with the arguments supplied to this builder. It does not
         * {@link Dialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog.
         */
        public SplashDialog create(boolean dark, boolean logo) {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SplashDialog dialog;
            // Every call in this file passes false, so the translucent branch is the one used
            // here.
            if (dark) {
                //Create mosDialog with Dark Theme
                dialog = new SplashDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            } else {
                //Create mosDialog with Translucent Theme
                dialog = new SplashDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            }
            Window window = dialog.getWindow();

            /*
             * 下面的代码是为了设置全屏
             */

                int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                         | View.SYSTEM_UI_FLAG_FULLSCREEN
                         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                         | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                // Sticky immersive mode needs KitKat or later; older versions get only the hide
                // and fullscreen flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                 window.getDecorView().setSystemUiVisibility(flag);
                Log.d("SplashDialog","SplashDialog Build.VERSION.SDK_INT" + String.valueOf(Build.VERSION.SDK_INT));

            // On Android P and later, short-edges cutout mode lets the window, and so the image,
            // extend into the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
            if(logo){
                //set the content layout
                View layout = inflater.inflate(R.layout.splashlogo, null);
                dialog.addContentView(layout, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                ImageView img = ((ImageView) layout.findViewById(R.id.img_splash));
                // The logo layout gets the bitmap as its image; no text views are captured in this
                // branch.
                img.setImageBitmap(getImage());
            }
            else{
                //set the content layout
                View layout = inflater.inflate(R.layout.splashdialog, null);
                dialog.addContentView(layout, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                ImageView img = ((ImageView) layout.findViewById(R.id.img_splash));

                // In this layout the image view shows the loading animation as its background,
                // started at once.
                img.setBackgroundResource(R.drawable.loading_anim);
                AnimationDrawable img_anim=(AnimationDrawable)img.getBackground();
                img_anim.start();

                // Text positions are derived from the bitmap height, which after scaling equals
                // the screen height.
                int height = image.getHeight();


                TextView patchtip = ((TextView)layout.findViewById(R.id.patchtip));
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // For a height of 2340 the tip's top margin is (int)(2340 * 0.85) = 1989, and
                // below it the progress margin is (int)(2340 * 0.90) = 2106.
                param.setMargins(0, (int)(height * 0.85),0,0);
                param.alignWithParent = true;
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                patchtip.setLayoutParams(param);
                mPatchtip = patchtip;

                TextView patchprogress = ((TextView)layout.findViewById(R.id.patchprogress));
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                param2.setMargins(0, (int)(height*0.90),0,0);
                param2.alignWithParent = true;
                param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                patchprogress.setLayoutParams(param2);
                mPatchprogress = patchprogress;

                // The repair view keeps the layout parameters from the layout resource; only the
                // tip and progress views are repositioned.
                mPatchrepair = ((TextView)layout.findViewById(R.id.patchrepair));
            }
            return dialog;
        }
    }
}
