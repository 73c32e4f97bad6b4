/*
 * Loads one level of fan wall replies. onCreate finds the list and starts loadData, whose
 * background task requests the wall for the parent id and keeps its first item in info. Back on
 * the main thread, the task closes the progress dialog, puts the cached background on the list and
 * shows info's comments without reply counts. initListeners opens a new FanWallView one level
 * deeper for a clicked comment.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.FallWallAdapter;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;
import com.prisalor.utils.JsonParserUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The replies to the comment given in the FAN_WALL_COMMENT_PARENT_ID extra, over the cached fan
 * wall background.
 */
public class FanWallView extends CommonView {

    /**
     * Static, so every FanWallView shares it, and it keeps the last loaded item when a later load
     * finds none.
     */
    protected static FanWallItem info;

    protected ListView commentsListView;

    protected String commentParentId;

    protected AsyncTask<Void, Void, Void> loadDataTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fan_wall_layout;
    }

    protected void initViews() {
        commentsListView = (ListView) findViewById(android.R.id.list);
    }

    protected void loadData() {
        showProgressBar();
        // null when the extra is absent, in which case the request carries "parent_id=null".
        commentParentId = getIntent().getStringExtra("FAN_WALL_COMMENT_PARENT_ID");
        loadDataTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The app code comes from the shared Cacher, which read it from resources when it
                // was first created.
                String url = "http://www.appserver.example/iphone/fan_wall.php?app_code=" + cacher().getAppCode()
                        + "&parent_id=" + commentParentId;
                // A failed request gives null, which the parser turns into an empty list.
                List<FanWallItem> items = JsonParserUtils.parseFanWallData(AppHttpUtils.executeGetSyncRequest(url));
                // Only the first wall item is used; an empty result leaves info as it was.
                if (!items.isEmpty()) {
                    info = items.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                stopProgressBar();
                WeakReference<Drawable> background = cacher().getFanWallBackgroundRef();
                // The reference is weak, so the drawable may already have been collected; in that
                // case the list keeps the background from the layout.
                if ((background != null) && (background.get() != null)) {
                    commentsListView.setBackground(background.get());
                }
                // info is still null only if no load by any FanWallView has found an item.
                if (info != null) {
                    // false hides the replies count on each row.
                    commentsListView.setAdapter(new FallWallAdapter(getApplicationContext(),
                            info.getComments(), R.layout.fan_wall_item_layout, false));
                }
            }
        };
        loadDataTask.execute();
    }

    protected void initListeners() {
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the comment from the list's own adapter, the FallWallAdapter set after
                // loading.
                FanWallComment comment = (FanWallComment) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getApplicationContext(), FanWallView.class);
                intent.putExtra("FAN_WALL_COMMENT_PARENT_ID", comment.getId());
                // Passes the title on, so every nested screen shows the same label.
                intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
                startActivity(intent);
            }
        });
    }
}
