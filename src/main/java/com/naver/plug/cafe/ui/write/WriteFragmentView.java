package com.naver.plug.cafe.ui.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.model.Article;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Writes an article, or edits one of the member's: a subject, a text, and an image or a video
 * that the game handed over (the widget's screenshot, a recording). The file is uploaded first,
 * then the article; a posted article is announced with a WriteFinishedEvent and the screen closes.
 */
@SuppressLint("ViewConstructor")
public class WriteFragmentView extends PlugFragmentView {
    private static final int PERMISSION_REQUEST_CODE = 1301;
    private static final String[] READ_PERMISSION = {"android.permission.READ_EXTERNAL_STORAGE"};

    private int menuId, articleId;
    private ImageAttachment image;
    private VideoAttachment video;
    private EditText subjectEdit, contentEdit;

    private WriteFragmentView(Context context) {
        super(context);
    }

    /** articleId -1 writes a new article; attachment is a file path or a uri, or null. */
    public static WriteFragmentView newInstance(Context context, Menu menu, int articleId, String attachment) {
        WriteFragmentView view = new WriteFragmentView(context);
        // Without a menu the article goes to menu 1; an edit later takes the article's own menu in
        // reload.
        view.menuId = menu != null ? menu.menuId : 1;
        view.articleId = articleId;
        if (!TextUtils.isEmpty(attachment)) {
            // A leading "/" marks a plain file path; anything else is read as a uri.
            Uri uri = attachment.startsWith("/") ? Uri.fromFile(new File(attachment)) : Uri.parse(attachment);
            // The type comes from the name alone: "/x/clip.mp4" gives video/mp4 and so a video. An
            // unknown or non-video name becomes an image.
            String type = URLConnection.guessContentTypeFromName(uri.getPath());
            if (type != null && type.startsWith("video")) {
                view.video = new VideoAttachment(uri);
            } else {
                view.image = new ImageAttachment(uri);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_write, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectEdit = view.findViewById(R.id.write_subject);
        contentEdit = view.findViewById(R.id.write_content);
        ImageView preview = view.findViewById(R.id.write_image);
        TextView videoLabel = view.findViewById(R.id.write_video);
        if (image != null) {
            preview.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(image.uri).into(preview);
        }
        videoLabel.setVisibility(video != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.back).setOnClickListener(v -> LiveStreamLauncher.goBack());
        view.findViewById(R.id.write_post).setOnClickListener(v -> post());
        // Only an edit loads the article; -1 means a new one.
        if (articleId != -1) {
            reload();
        }
    }

    /** An edit starts from the article as it is. */
    @Override
    public void reload() {
        ArticleRequests.getArticle(articleId).execute(getContext(), new RequestListener<Article>() {
            @Override
            public void onSuccess(@NonNull Article article) {
                hideErrorView();
                // The edit keeps the article's own menu, replacing the one given at creation.
                menuId = article.menuId;
                subjectEdit.setText(article.subject);
                contentEdit.setText(article.content);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                showError(error);
            }
        });
    }

    void post() {
        if (!LoginHelper.getInstance().isLogin(getContext())) {
            // After logging in, post runs again from the start with the same text.
            LoginHelper.getInstance().builder(getContext(), newLogin -> post())
                    .setMessage(getResString(R.string.need_login), null).show();
            return;
        }
        final String subject = subjectEdit.getText().toString(), content = contentEdit.getText().toString();
        // A subject or content of only blanks counts as empty.
        if (subject.trim().isEmpty() || content.trim().isEmpty()) {
            toast(getResString(R.string.write_empty));
            return;
        }
        // An image wins if both are set, though newInstance only ever sets one.
        Uri file = image != null ? image.uri : video != null ? video.uri : null;
        if (file == null) {
            write(subject, content, null, null);
            return;
        }
        // A file outside the app's own folders needs the read permission; the member posts again
        // once it is granted.
        if (!isAppFile(file) && !PermissionHelper.hasPermissions(getContext(), READ_PERMISSION)) {
            PermissionHelper.requestPermissions(getContext(), PERMISSION_REQUEST_CODE, READ_PERMISSION);
            return;
        }
        if (image != null) {
            // Only images are processed before upload; a video is sent as read.
            WriteHelper.processImage(getContext(), file, processed -> upload("image", processed, subject, content), 90, true);
        } else {
            upload("video", file, subject, content);
        }
    }

    private boolean isAppFile(Uri uri) {
        String path = uri.getPath();
        // Only file uris under the app's files, cache or external files folder count.
        // String.valueOf turns a missing external folder into "null", which no absolute path
        // starts with.
        return "file".equals(uri.getScheme()) && path != null && (path.startsWith(getContext().getFilesDir().getPath())
                || path.startsWith(getContext().getCacheDir().getPath())
                || path.startsWith(String.valueOf(getContext().getExternalFilesDir(null))));
    }

    private void upload(final String type, Uri file, final String subject, final String content) {
        byte[] bytes;
        try {
            // The whole file is read into memory before upload; an unreadable file stops the post
            // with a toast.
            bytes = WriteHelper.read(getContext(), file);
        } catch (IOException e) {
            toast(getResString(R.string.write_file_error));
            return;
        }
        ArticleRequests.upload(type, bytes).showProgress(true).checkNetworkConnected(true)
                .execute(getContext(), new RequestListener<ArticleRequests.UploadResponse>() {
                    @Override
                    public void onSuccess(@NonNull ArticleRequests.UploadResponse response) {
                        // The media key is the type plus "Id", so an image goes as "imageId" and a
                        // video as "videoId".
                        write(subject, content, type + "Id", response.mediaId);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        failed(error);
                    }
                });
    }

    private void write(String subject, String content, String mediaKey, String mediaId) {
        ArticleRequests.writeArticle(articleId, menuId, subject, content, mediaKey, mediaId).checkNetworkConnected(true)
                .execute(getContext(), new RequestListener<Article>() {
                    @Override
                    public void onSuccess(@NonNull Article article) {
                        // Leftover files are cleaned up first, then the event announces the
                        // article, and only then does the screen close.
                        WriteHelper.cleanUp(getContext());
                        toast(getResString(R.string.write_done));
                        postEvent(new WriteFinishedEvent(article));
                        LiveStreamLauncher.goBack();
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        failed(error);
                    }
                });
    }

    /** The text stays, so the member can post again. */
    private void failed(PlugError error) {
        // An empty server message falls back to the network error text.
        toast(TextUtils.isEmpty(error.errorMessage) ? getResString(R.string.network_error) : error.errorMessage);
    }

    private void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Posted once an article is written, carrying the article the server returned.
     */
    public static class WriteFinishedEvent {
        public final Article article;

        WriteFinishedEvent(Article article) {
            this.article = article;
        }
    }
}
