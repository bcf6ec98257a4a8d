/*
 * Presents a centered dialog where a signed-in user edits their nickname and profile image, or
 * logs out. onViewCreated wires the views and builds a NicknameValidator whose callback toggles
 * the confirm button and fills the guide text. Confirming sends the nickname together with
 * updateOption and changedImage through that validator. An image change runs from the photo menu
 * through an event-bus item selection, a gallery pick that comes back as an event-bus activity
 * result, image processing, an edit dialog, an upload and finally setImageUpdateOption. The view
 * registers on the event bus when presented and unregisters when dismissed, so both event handlers
 * only fire in between.
 */
package com.naver.plug.cafe.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.AgreementRequests;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.api.upload.ImageUploadResult;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.parent.plugfragment.ItemsDialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.ActivityResultHelper;
import com.naver.plug.cafe.ui.profile.image.ImageEditDialogFragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.write.PermissionHelper;
import com.naver.plug.cafe.ui.write.WriteHelper;
import com.naver.plug.cafe.util.ColoredTextBuilder;
import com.naver.plug.cafe.util.NicknameTextWatcher;
import com.naver.plug.cafe.util.PathResolver;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Instances come from newInstance, which sets profile and dismissListener before the view is
 * created; a null profile makes onViewCreated dismiss at once.
 */
public class ProfileModifyDialogFragmentView extends DialogFragmentView {

    /**
     * Request code tagged on the gallery pick intent and matched in onActivityResult, where the
     * result arrives as an event-bus ActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 8864;
    /**
     * Request code for the read-storage permission prompt shown by pickImageFromGallery.
     */
    private static final int PERMISSION_REQUEST_CODE = 1502;

    /**
     * Menu labels shown by showProfileMenu and matched by text in onMenuItemSelected; index 0
     * picks a photo, index 1 deletes. onViewCreated overwrites the placeholders with localized
     * strings, and because the array is static every instance sees the same labels.
     */
    private static String[] menuItems = {
            "photo", "delete"
    };

    /**
     * Called from onDialogAttached, with profileChanged telling whether the confirm button was
     * pressed.
     */
    public interface DismissListener {
        void onDismiss(boolean profileChanged);
    }

    private ImageView profileImageView;
    private TextView validCheckText;
    /*Package*/ EditText nicknameEdit;
    /*package*/ Responses.ProfileInfo profile;
    private View rootView;
    private View confirmButton;
    private DismissListener dismissListener;
    /*package*/ boolean profileChanged;
    /**
     * True once the image was deleted or replaced; validate receives its negation, and the image
     * paths set the confirm state from saveEnabled directly.
     */
    private boolean imageChanged;
    /*package*/ boolean saveEnabled;
    /**
     * Built in createNicknameValidator() during onViewCreated, so it is null before the view is
     * created.
     */
    NicknameValidator nicknameValidator;
    /**
     * Code from UPDATE_OPTION sent with modify; changedImage holds the uploaded image location for
     * U and is empty for D or N.
     */
    String updateOption;
    String changedImage;
    /**
     * Upload parameters fetched on the first upload and reused by later uploads in this dialog.
     */
    private Responses.UploadInfo uploadInfo;

    /**
     * Maps each image action to the one-letter code sent to the server through modify.
     */
    enum UPDATE_OPTION {
        CHANGE_IMAGE("U"), DELETE_IMAGE("D"), UNCHAGE_IMAGE("N");
        String code;

        UPDATE_OPTION(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public ProfileModifyDialogFragmentView(Context context) {
        super(context);
    }

    /**
     * The bundle stays empty: profile and dismissListener are carried in fields, not in the
     * arguments.
     */
    public static ProfileModifyDialogFragmentView newInstance(Context context, Responses.ProfileInfo profile, DismissListener dismissListener) {
        Bundle args = new Bundle();
        ProfileModifyDialogFragmentView fragment = new ProfileModifyDialogFragmentView(context);
        fragment.setArguments(args);
        fragment.profile = profile;
        fragment.dismissListener = dismissListener;
        return fragment;
    }

    @Override
    public void markPresented() {
        super.markPresented();
        // Registration lets onMenuItemSelected and onActivityResult receive posted events;
        // markDismissed undoes it.
        EventBus.register(this);
    }

    @Override
    public void markDismissed() {
        super.markDismissed();
        EventBus.unregister(this);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // Transparent so only the inflated layout is visible inside the dimmed window.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void applyDialogParams(WindowManager.LayoutParams params) {
        if (params == null) return;

        // The screen size is used only for the wide layout; if the window service is missing,
        // screen stays 0 by 0.
        WindowManager window = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        Point screen = new Point();
        if (window != null) {
            window.getDefaultDisplay().getSize(screen);
        }

        // Wide layouts take 60% of the screen width, so 1080 px gives 648; otherwise the
        // configured dialog width is used.
        params.width = (int) (GlinkConfig.isWideLayout() ? screen.x * 0.6 : GlinkConfig.getDimens().dialogWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.dimAmount = 0.6f;
        params.format = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        // Flags are ORed in so any flags already on params are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Pans instead of resizing when the keyboard opens, and starts with the keyboard hidden.
        params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        // With no parent, the window params from applyDialogParams size the dialog instead of a
        // container's layout params.
        rootView = inflater.inflate(R.layout.fragment_profile_modify, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View anchor, Bundle savedInstanceState) {
        // Without a profile there is nothing to edit, so the dialog closes before any view is
        // wired.
        if (profile == null) {
            dismiss();
            return;
        }

        // Must run before the listeners below and the final validate, since all of them call
        // nicknameValidator.
        createNicknameValidator();
        profileChanged = false;
        saveEnabled = true;

        // Starts with option N and an empty changedImage, so confirming without touching the image
        // leaves it as it is.
        setImageUpdateOption(null, UPDATE_OPTION.UNCHAGE_IMAGE.getCode());

        if (rootView != null) {
            validCheckText = (TextView) rootView.findViewById(R.id.valid_check_text);
            validCheckText.setText(NicknameValidator.getGuideMessage(getContext()));


            nicknameEdit = (EditText) rootView.findViewById(R.id.nickname);
            nicknameEdit.setText(profile.nickname);
            // Puts the cursor after the existing nickname; skipped when none is set.
            if (profile.nickname != null) {
                nicknameEdit.setSelection(nicknameEdit.getText().length());
            }
            nicknameEdit.setFilters(NicknameValidator.getInputFilters());

            nicknameEdit.addTextChangedListener(new NicknameTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke revalidates. The second argument is true only while the
                    // image is untouched, and the third is true here but false on the initial and
                    // post-save checks.
                    nicknameValidator.validate(s.toString(), !imageChanged, true, profile, getContext());
                }
            });
            // Losing focus hides the keyboard through createDialog.
            nicknameEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    createDialog();
                }
            });

            // Clearing the field also drops saveEnabled, so an image change made afterwards keeps
            // confirm disabled until a check reports a valid nickname.
            rootView.findViewById(R.id.nickname_deletion).setOnClickListener(v -> {
                nicknameEdit.setText(null);
                saveEnabled = false;
            });

            rootView.findViewById(R.id.btn_close_modify).setOnClickListener(v -> dismiss());

            confirmButton = rootView.findViewById(R.id.btn_confirm);
            // Sends the current nickname with the image option, hides the keyboard and marks the
            // profile changed; the dialog closes later in onModified.
            confirmButton.setOnClickListener(v -> {
                nicknameValidator.modify(nicknameEdit.getText().toString(), profile, changedImage, updateOption, getContext());
                createDialog();
                profileChanged = true;
            });
            GlinkConfig.getTheme().applyButtonColor(confirmButton);

            rootView.findViewById(R.id.btn_logout).setOnClickListener(v -> showLogoutConfirm());

            profileImageView = (ImageView) rootView.findViewById(R.id.profile_image);
            // Loads the current image as a bitmap and shows it as a circle, with the default
            // picture while loading.
            Glide.with(getContext()).load(profile.profileImage)
                    .asBitmap()
                    .placeholder(R.drawable.cf_img_pfdefault)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(profileImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Skips drawing if the dialog was detached before the load finished.
                            if (!isAttachedToWindow()) return;
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(ProfileModifyDialogFragmentView.this.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            setDrawable(circularBitmapDrawable);
                        }
                    });
            profileImageView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showProfileMenu();
                }
            });
            final View profileImageLayout = rootView.findViewById(R.id.profile_image_layout);
            final View profileImageStroke = rootView.findViewById(R.id.profile_image_stroke);
            // All three image views get the same 70 by 70 size so the stroke and the image line
            // up.
            GlinkConfig.getDimens().resize(profileImageView, 70, 70);
            GlinkConfig.getDimens().resize(profileImageLayout, 70, 70);
            GlinkConfig.getDimens().resize(profileImageStroke, 70, 70);

            // Localized labels replace the placeholders; onMenuItemSelected compares event names
            // against these exact strings.
            menuItems[0] = getContext().getString(R.string.photo_album);
            menuItems[1] = getContext().getString(R.string.delete);

            // First check of the unchanged nickname, with the third argument false, so the guide
            // text and confirm state are set when the dialog first appears.
            nicknameValidator.validate(profile.nickname, !imageChanged, false, profile, getContext());
        }
        super.onViewCreated(anchor, savedInstanceState);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only rebuild the dialog when rotation is enabled and the orientation really changed
        if (GlinkConfig.isRotationEnabled() && newConfig.orientation != getWindowParam().screenOrientation) {
            // Otherwise the change is not passed on and the dialog keeps its current layout.
            super.onConfigurationChanged(newConfig);
        }
    }

    private void createNicknameValidator() {
        nicknameValidator = new NicknameValidator(new NicknameValidator.Callback() {
            @Override
            public void onValidationStarted() {
                // Confirm stays disabled while a check is in progress.
                confirmButton.setEnabled(false);
            }

            @Override
            public void onValidated(Responses.NicknameCheckResult nicknameCheck, String message, boolean isValid, int color) {
                ColoredTextBuilder coloredTextBuilder = new ColoredTextBuilder();
                coloredTextBuilder.append(message, ContextCompat.getColor(getContext(), color));
                validCheckText.setText(coloredTextBuilder.build());
                // Only results that carry a nickname check update saveEnabled; other messages
                // still set the button but leave saveEnabled as it was.
                if (nicknameCheck != null) {
                    saveEnabled = isValid;
                }
                confirmButton.setEnabled(isValid);
            }

            @Override
            public void onModified(Response response) {
                // Stores the saved nickname in profile so the revalidation below compares against
                // the new value.
                profile.nickname = nicknameEdit.getText().toString();
                nicknameValidator.validate(profile.nickname, !imageChanged, false, profile, getContext());

                Toast.makeText(getContext(), getContext().getString(R.string.modify_complete_message), Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onError(PlugError error) {
                AlertDialogFragmentView.alert(getContext(), error.errorMessage).show();
            }
        });
    }


    final void showLogoutConfirm() {
        AlertDialogFragmentView.Builder dialog = AlertDialogFragmentView.confirm(getContext(), getContext().getString(R.string.logout_confirm_message))
                .setOnConfirmListener(new AlertDialogFragmentView.OnClickPlugDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // After logout the keyboard is hidden, the banners tab is selected, a
                        // toast is shown and this dialog closes.
                        LoginHelper.getInstance().logout(getContext());
                        createDialog();
                        LiveStreamLauncher.select(Tab.Type.BANNERS);
                        Toast.makeText(getContext(), getContext().getString(R.string.logout_complete_message), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so onViewCreated's null check does not reuse a destroyed layout.
        rootView = null;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away.
        createDialog();
        super.dismiss();
    }

    @Override
    public void onDialogAttached(DialogInterface dialog) {
        // The listener runs before WriteHelper.cleanUp and before the superclass handles the
        // attach.
        if (dismissListener != null) {
            dismissListener.onDismiss(profileChanged);
        }

        WriteHelper.cleanUp(getContext());

        super.onDialogAttached(dialog);
    }

    private void showProfileMenu() {
        // Builds a new list on each tap so the dialog gets the current labels.
        ArrayList<String> menuItemList = new ArrayList<String>();
        Collections.addAll(menuItemList, menuItems);
        // The tag lets onMenuItemSelected ignore item events from other item dialogs.
        showItemsDialog("PROFILE_DIALOG_TAG", getContext().getString(R.string.profile_string), menuItemList);
    }

    @Subscribe
    public void onMenuItemSelected(ItemsDialogFragmentView.ItemClickEvent event) {
        if (!TextUtils.equals(event.tag, "PROFILE_DIALOG_TAG")) return;
        if (menuItems[0].equals(event.name)) {
            pickImageFromGallery();
        } else if (menuItems[1].equals(event.name)) {

            // Deleting only marks the change here; the server gets option D when confirm is
            // pressed.
            imageChanged = true;
            // Confirm follows the last nickname verdict, since an image change by itself is enough
            // to save.
            confirmButton.setEnabled(saveEnabled);

            setImageUpdateOption(null, UPDATE_OPTION.DELETE_IMAGE.getCode());
            Glide.with(getContext()).load(R.drawable.cf_img_pfdefault)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(profileImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (!isAttachedToWindow()) return;
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(ProfileModifyDialogFragmentView.this.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            setDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    @SuppressLint("IntentReset")
    private void pickImageFromGallery() {
        // Without read-storage permission only the prompt is shown; the gallery opens on a later
        // tap once access is granted.
        if (!PermissionHelper.hasPermissions(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            PermissionHelper.requestPermissions(getContext(), PERMISSION_REQUEST_CODE, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ActivityResultHelper.startActivityForResult(getContext(), intent, REQUEST_PICK_IMAGE);
            // The setDialogVisible(true) call here is undone by setDialogVisible(false) when the
            // result event arrives.
            if (GlinkConfig.shouldToggleDialogVisibility(getContext()))
                setDialogVisible(true);
        }
    }

    /**
     * Hides the soft keyboard and clears focus from the nickname field; it does nothing before the
     * view exists.
     */
    public void createDialog() {
        if (nicknameEdit == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
        }
        nicknameEdit.clearFocus();
    }

    @Subscribe
    public void onActivityResult(final ActivityResultHelper.ActivityResult activityResult) {
        // Runs before the null check so the visibility toggle is undone even for cancelled or
        // unrelated results.
        if (GlinkConfig.shouldToggleDialogVisibility(getContext()))
            setDialogVisible(false);
        if (activityResult == null) return;
        int requestCode = activityResult.requestCode;
        int resultCode = activityResult.resultCode;
        Intent intent = activityResult.data;
        // Only RESULT_OK with the gallery request code goes on; cancelled picks change nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_PICK_IMAGE) {
                    cropImage(intent.getData());
                }
                break;
        }
    }

    private void cropImage(Uri uri) {
        // The processed file's URI is turned into a path for the editor; 100 and false go to
        // WriteHelper.processImage as they are.
        WriteHelper.processImage(getContext(), uri,
                resultUri -> openImageEditor(PathResolver.getPath(getContext(), resultUri)), 100, false);
    }

    final void openImageEditor(String filePath) {
        // Processing may finish after the dialog is gone, and the tag check keeps a second editor
        // from opening on top of the first.
        if (!isAttachedToWindow()) return;
        if (FragmentManagerHolder.getInstance().findFragmentByTag("imagecrop") != null) return;

        ImageEditDialogFragmentView imagePicker = ImageEditDialogFragmentView.newInstance(getContext(), filePath, new ImageEditDialogFragmentView.ImageEditListener() {
            @Override
            public void onEditComplete(String filePath) {
                // Only a finished edit uploads; cancelling keeps the current image and option.
                uploadImage(filePath);
            }

            @Override
            public void onCancel() {
            }
        });
        FragmentManagerHolder.getInstance().beginTransaction()
                .add(imagePicker, "imagecrop")
                .addToBackStack("imagecrop")
                .commit();
    }

    private void uploadImage(final String filePath) {
        // The first upload fetches upload info from the global or cafe endpoint and then uploads;
        // later uploads skip the fetch.
        if (uploadInfo == null) {
            (GlinkConfig.isGlobal() ? AgreementRequests.getUploadInfo() : CafeRequests.getUploadInfo())
                    .showProgress(true).execute(getContext(), new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    onUploadInfo((Responses.UploadInfo) response);
                }

                public void onUploadInfo(@NonNull Responses.UploadInfo uploadInfo) {
                    ProfileModifyDialogFragmentView.this.uploadInfo = uploadInfo;
                    uploadImageFile(filePath);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    AlertDialogFragmentView.alert(getContext(), getResources().getString(R.string.network_error)).show();
                }
            });
        } else {
            uploadImageFile(filePath);
        }
    }

    private void uploadImageFile(final String filePath) {
        File file = new File(filePath);
        // Global mode takes imagePath from ImageUploadResponse, otherwise url from
        // ImageUploadResult; either becomes the changed image.
        if (GlinkConfig.isGlobal()) {
            AgreementRequests.uploadImage(uploadInfo, file).showProgress(true).execute(getContext(), new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    onUploadImageResponse((Responses.ImageUploadResponse) response);
                }

                public void onUploadImageResponse(@NonNull Responses.ImageUploadResponse imageUploadResponse) {
                    showNewProfileImage(filePath, imageUploadResponse.imagePath);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    // A failed upload only shows an alert, so the image view and update option
                    // stay as they were.
                    AlertDialogFragmentView.alert(getContext(), getResources().getString(R.string.image_upload_fail_message)).show();
                }
            });
        } else {
            CafeRequests.uploadImage(uploadInfo, file).showProgress(true).execute(getContext(), new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    onImageUploadResult((ImageUploadResult) response);
                }

                public void onImageUploadResult(@NonNull ImageUploadResult imageUploadResult) {
                    showNewProfileImage(filePath, imageUploadResult.url);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    AlertDialogFragmentView.alert(getContext(), getResources().getString(R.string.image_upload_fail_message)).show();
                }
            });
        }
    }

    private void showNewProfileImage(String filePath, String uploadedFile) {
        // The local file is displayed, while the uploaded location is what modify later sends.
        Glide.with(getContext()).load(filePath)
                .asBitmap()
                .placeholder(R.drawable.cf_img_pfdefault)
                .centerCrop()
                .into(new BitmapImageViewTarget(profileImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (!isAttachedToWindow()) return;
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(ProfileModifyDialogFragmentView.this.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });


        imageChanged = true;
        // As with deletion, confirm follows the last nickname verdict once the new image is in
        // place.
        confirmButton.setEnabled(saveEnabled);

        // Records option U with the server location of the uploaded image.
        setImageUpdateOption(uploadedFile, UPDATE_OPTION.CHANGE_IMAGE.getCode());
    }

    // Unknown options fall back to "unchanged"; only a changed image keeps its path
    private void setImageUpdateOption(String filePath, String option) {
        // Example: ("x", "U") keeps "x" as changedImage; (null, "D") gives D with ""; (null, "Q")
        // becomes N with "".
        updateOption = option;
        if (UPDATE_OPTION.CHANGE_IMAGE.getCode().equals(option)) {
            changedImage = filePath;
        } else {
            if (UPDATE_OPTION.DELETE_IMAGE.getCode().equals(option)) {
                changedImage = "";
            } else if (UPDATE_OPTION.UNCHAGE_IMAGE.getCode().equals(option)) {
                changedImage = "";
            }  else {
                changedImage = "";
                updateOption = UPDATE_OPTION.UNCHAGE_IMAGE.getCode();
            }
        }
    }
}
