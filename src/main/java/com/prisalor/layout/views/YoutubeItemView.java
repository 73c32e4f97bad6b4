/*
 * Detail screen for one video entry of the fan wall: a preview image with a play icon above a list
 * of comments. It builds on FanWallView's hooks. initViews wires both images to one click handler
 * and reads IMAGE_URL and LINK from the intent. loadData fetches the wall entry for the
 * "FAN_WALL_COMMENT_PARENT_ID" extra on a background task, stores it in the static
 * FanWallView.info and caches its background drawable. When the task ends, plugListView fills the
 * comment list. Tapping the image opens the video by an id cut from the link, and tapping a
 * comment opens FanWallView in YOUTUBE_MODE for that comment.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prisalor.api.AppHttpUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.FallWallAdapter;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class YoutubeItemView extends FanWallView {

    private ImageView youtubeItemImage;
    
    private String youtubeLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.youtube_detail_layout;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        youtubeItemImage = (ImageView)findViewById(R.id.youtube_item_image);
        youtubeItemImage.setOnClickListener(getOnClickListener());
        
        // The play icon shares the preview's listener, so a tap on either one starts the video.
        ImageView playImageView = (ImageView)findViewById(R.id.youtube_play_item_image);
        playImageView.setOnClickListener(getOnClickListener());
        
        // getExtras() is used without a null check, so this screen needs an intent with extras; a
        // missing LINK reads as null and makes taps do nothing.
        String imageUrl = getIntent().getExtras().getString("IMAGE_URL");
        youtubeLink = getIntent().getExtras().getString("LINK");
        ImageUtils.download(imageUrl, youtubeItemImage);
    }
    
    @Override
    protected void loadData() {
        showProgressBar();
        // commentParentId and loadDataTask are inherited fields; the id is read on the main thread
        // before the task starts.
        commentParentId = getIntent().getExtras().getString("FAN_WALL_COMMENT_PARENT_ID");
        loadDataTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The id is appended without encoding as the yt_id parameter, next to the cached
                // app code.
                String url = "http://www.appserver.example/iphone/fan_wall.php?app_code=" + cacher().getAppCode()
                        + "&yt_id=" + commentParentId;
                String jsonData = AppHttpUtils.executeGetSyncRequest(url);
                List<FanWallItem> items = JsonParserUtils.parseFanWallData(jsonData);
                // Only the first parsed item is used; a null or empty result leaves
                // FanWallView.info as it was, and plugListView then shows that value.
                if ((items != null) && (items.size() != 0)) {
                    // info is static on FanWallView, so this replaces the entry for every fan-wall
                    // screen that reads it.
                    FanWallView.info = items.get(0);
                    if (FanWallView.info.getImage() != null) {
                        Drawable bd = MemoryUtils.getBitmapByData(FanWallView.info.getImage(),
                                FanWallView.info.isUseInMemoryImage());
                        if (bd != null) {
                            // The cacher holds the drawable only through a WeakReference, so it
                            // can be collected once nothing else refers to it.
                            cacher().setFanWallBackgroundRef(new WeakReference<Drawable>(bd));
                        }
                    }
                }

                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the progress bar and the list are
                // updated here rather than in doInBackground.
                stopProgressBar();
                plugListView();
            }
        };
        loadDataTask.execute();
    }
    
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtubeLink != null) {
                    // Takes everything after "uploads/" as the video id, and 8 is that marker's
                    // length. For example, a link ending "uploads/abc123" gives "abc123". If the
                    // marker is missing, or it ends the link so the id would be empty, nothing
                    // starts.
                    int indexId = youtubeLink.indexOf("uploads/");
                    if (indexId != -1) {
                        indexId += 8;
                    }
                    if ((indexId != -1) && (indexId < youtubeLink.length())) {
                        String videoId = youtubeLink.substring(indexId);
                        Intent videoClient = new Intent(Intent.ACTION_VIEW);
                        videoClient.setData(Uri.parse("http://youtube.com/watch?v=" + videoId));
                        startActivity(videoClient);
                    }
                }
           }
       };
    }
    
    private void plugListView() {
        // Without comments no adapter is set, so the list keeps whatever it showed before.
        if ((info != null) && (!info.getComments().isEmpty())) {
            FallWallAdapter fanWallAdapter = new FallWallAdapter(getApplicationContext(),
                    info.getComments(),
                    R.layout.fan_wall_item_layout,
                    true);
            commentsListView.setAdapter(fanWallAdapter);
            commentsListView.setOnItemClickListener(getOnItemClickListener());
        }
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comment is read from the adapter, so the position maps to the row that was
                // actually drawn.
                FanWallComment comment = (FanWallComment)parent.getAdapter().getItem(position);
                if (comment != null) {
                    Intent intent = new Intent(getApplicationContext(), FanWallView.class);
                    // The tab id and label are passed through unchanged, and YOUTUBE_MODE is set
                    // to true for the opened FanWallView.
                    intent.putExtra("FAN_WALL_COMMENT_PARENT_ID", comment.getId());
                    String tabId = getIntent().getStringExtra("TAB_SPECIAL_ID");
                    intent.putExtra("TAB_SPECIAL_ID", tabId);
                    intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
                    intent.putExtra("YOUTUBE_MODE", true);
                    startActivity(intent);
                }
            }
        };
    }
   
}
