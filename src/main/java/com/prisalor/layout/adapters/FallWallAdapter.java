/*
 * Binds fan wall comments to list rows: getView reuses or inflates the row layout, then fills the
 * author, text and replies views from the comment at that position.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.model.FanWallComment;

import java.util.List;

/**
 * Rows of a fan wall: each comment's author and text, and its replies count when showRepliesCount.
 */
public class FallWallAdapter extends AbstractAdapter<FanWallComment> {

    private boolean showRepliesCount;

    public FallWallAdapter(Context context, List<FanWallComment> items, int layoutItemResourceId,
            boolean showRepliesCount) {
        super(context, items, layoutItemResourceId);
        this.showRepliesCount = showRepliesCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is overwritten below, so nothing from its
        // previous item stays visible.
        if (convertView == null) {
            convertView = inflater.inflate(layoutItemResourceId, null);
        }
        FanWallComment comment = items.get(position);
        ((TextView) convertView.findViewById(R.id.fan_wall_author)).setText(comment.getAuthor());
        ((TextView) convertView.findViewById(R.id.fan_wall_text)).setText(comment.getText());
        TextView repliesView = (TextView) convertView.findViewById(R.id.fan_wall_replies);
        // Set even when the view is hidden; a comment with 3 replies reads "Replies: 3".
        repliesView.setText("Replies: " + comment.getRepliesCount());
        // GONE rather than INVISIBLE, so the hidden view takes up no space in the row.
        repliesView.setVisibility(showRepliesCount ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
