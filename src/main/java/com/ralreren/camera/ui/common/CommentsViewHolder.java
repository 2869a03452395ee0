/*
 * Holds the views of one comment row, bound through Butter Knife in the constructor, and renders a
 * LiveComment into the comment text view. buildCommentText colours the whole line for tips, and
 * colours only the name prefix for normal comments.
 */
package com.ralreren.camera.ui.common;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.bean.LiveComment;
import com.ralreren.geneliveman.R;

public class CommentsViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.index_image)
    ImageView userImage;
    @Bind(R.id.index_text)
    TextView userComment;
    @Bind(R.id.liver_name)
    TextView userName;
    private int itemIndex;
    private Context context;
    public CommentsViewHolder(View item) {

        super(item);
        // Binding happens in the constructor, so the fields are ready before bindComment runs.
        ButterKnife.bind(this, item);
        this.context = item.getContext();
    }

    public void bindComment(LiveComment comment) {
        userComment.append("\n");
        CharSequence commentStr = buildCommentText(comment);
        userComment.setText(commentStr == null ? "" : commentStr);
    }

    SpannableString buildCommentText(LiveComment comment) {

        SpannableString spstr = null;
        // Context.getColor exists from API 23 (M), so older devices use the Resources form.
        int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.context.getColor(R.color.comment_tip) : this.context.getResources().getColor(R.color.comment_tip);
        if (comment != null && comment.isTip()) {
            spstr = new SpannableString(comment.getContent());
            spstr.setSpan(new ForegroundColorSpan(mode), 0, spstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // A null comment gives an empty string rather than null.
            if (comment == null) {
                spstr = new SpannableString("");
            } else {
                String username = "";
                if (comment.getCommenter() != null) {
                    username = comment.getCommenter().getNickName();
                }

                StringBuffer sb = new StringBuffer();
                sb.append(username);

                // A full-width colon. The span below covers the name plus this one character; for
                // example, nick with content hi gives nick：hi, coloured over indices 0 up to 5,
                // exclusive.
                sb.append("：");
                sb.append(comment.getContent());
                spstr = new SpannableString(sb.toString());
                spstr.setSpan(new ForegroundColorSpan(mode), 0, username.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spstr;
    }
}
