package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.ArticleModel;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;
import com.naver.plug.moot.ui.write.model.MootPoll;

/**
 * A poll of the post: a row per subject with its votes; a tap votes for it, or takes the vote back.
 */
public class VoteViewHolder {
    private final TextView title;
    private final LinearLayout subjects;

    public interface OnVoteListener {
        void onVote(MootArticleFragmentView view, long postNo, Post.Content.Poll poll, Post.Content.Poll.Subject selected);
    }

    public VoteViewHolder(View view) {
        title = view.findViewById(R.id.vote_title);
        subjects = view.findViewById(R.id.vote_subjects);
    }

    public void bind(final MootArticleFragmentView view, MootPoll mootPoll, final ArticleModel model, final OnVoteListener listener) {
        final Post.Content.Poll poll = mootPoll.getPoll();
        title.setText(poll.getTitle());
        // Rows are rebuilt on every bind. Without clearing, a rebound holder would keep the rows
        // of the poll it showed before.
        subjects.removeAllViews();
        for (final Post.Content.Poll.Subject subject : poll.getSubjects()) {
            TextView row = new TextView(subjects.getContext());
            row.setText(GlinkConfig.getString(R.string.moot_vote_subject, subject.getText(), subject.getVoteCount()));
            row.setPadding(12, 12, 12, 12);
            GlinkConfig.getTheme().apply(row);
            // The activated state marks the subject this user voted for.
            row.setActivated(poll.isMyVote(subject.getSubjectNo()));
            // isMyVote is read when the row is tapped, not when it is bound. True asks to vote for
            // the subject, false to take the vote back.
            row.setOnClickListener(v -> view.vote(listener,
                    !poll.isMyVote(subject.getSubjectNo()), model.getPostNo(), poll, subject));
            subjects.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
