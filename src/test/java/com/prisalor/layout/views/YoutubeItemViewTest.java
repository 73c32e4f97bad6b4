/*
 * Drives the video screen and the comment wall it opens against the local server. The thumbnail
 * and the comments load in the background, and taps on the images open the video in another app. A
 * tapped comment opens a FanWallView of its replies, which reuses the wall background that the
 * first screen cached.
 */
package com.prisalor.layout.views;

import static com.prisalor.Screens.start;
import static com.prisalor.Screens.startNext;
import static com.prisalor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.Screens;
import com.prisalor.layout.R;
import com.prisalor.utils.Cacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeItemViewTest {

    /**
     * Resetting first keeps the Cacher from holding a wall background left by an earlier test. The
     * wait then needs both the comments adapter and the thumbnail drawable, since they arrive on
     * separate requests.
     */
    private YoutubeItemView startVideo() throws Exception {
        Screens.reset();
        YoutubeItemView video = start(YoutubeItemView.class,
                "IMAGE_URL", "http://www.appserver.example/images/thumb.png",
                "LINK", "http://gdata.youtube.example/feeds/api/users/prisalor/uploads/dQw4w9WgXcQ",
                "FAN_WALL_COMMENT_PARENT_ID", "v100", "TAB_SPECIAL_ID", "3", "TAB_LABEL", "Videos");
        ImageView thumbnail = video.findViewById(R.id.youtube_item_image);
        assertTrue(waitFor(() -> (comments(video).getAdapter() != null) && (thumbnail.getDrawable() != null)));
        return video;
    }

    private static ListView comments(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    /**
     * This gives null for a field that is not visible, so an assertion can tell a hidden field
     * from an empty one.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return (view.getVisibility() == View.VISIBLE) ? view.getText().toString() : null;
    }

    @Test
    public void thumbnailAndPlayImageOpenTheVideo() throws Exception {
        YoutubeItemView video = startVideo();
        video.findViewById(R.id.youtube_play_item_image).performClick();
        // The watch URL takes the last path segment of LINK, dQw4w9WgXcQ, as its v parameter, and
        // both images fire the same intent.
        assertEquals("http://youtube.com/watch?v=dQw4w9WgXcQ", shadowOf(video).getNextStartedActivity().getDataString());
        video.findViewById(R.id.youtube_item_image).performClick();
        assertEquals("http://youtube.com/watch?v=dQw4w9WgXcQ", shadowOf(video).getNextStartedActivity().getDataString());
        // With LINK ending in a slash the last segment is empty, and a tap starts nothing.
        YoutubeItemView noId = start(YoutubeItemView.class, "LINK", "http://youtube.example/", "FAN_WALL_COMMENT_PARENT_ID", "v100");
        noId.findViewById(R.id.youtube_play_item_image).performClick();
        assertNull(shadowOf(noId).getNextStartedActivity());
    }

    @Test
    public void listsTheVideosCommentsAndCachesTheWallBackground() throws Exception {
        YoutubeItemView video = startVideo();
        ListView list = comments(video);
        // Two comments have v100, the FAN_WALL_COMMENT_PARENT_ID, as their parent, and the first
        // has two replies.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", text(row, R.id.fan_wall_author));
        assertEquals("Great video, thanks!", text(row, R.id.fan_wall_text));
        assertEquals("Replies: 2", text(row, R.id.fan_wall_replies));
        // Loading the wall stores its background in the Cacher, and the replies screen below reads
        // it from there.
        assertNotNull(Cacher.getInstance(video).getFanWallBackgroundRef());
    }

    @Test
    public void aTappedCommentListsItsRepliesOverTheWall() throws Exception {
        YoutubeItemView video = startVideo();
        Drawable wall = Cacher.getInstance(video).getFanWallBackgroundRef().get();
        comments(video).performItemClick(null, 0, 0);
        // The replies screen's title comes through from the video screen's TAB_LABEL.
        FanWallView replies = startNext(video);
        assertEquals("Videos", replies.getTitle());
        assertTrue(waitFor(() -> comments(replies).getAdapter() != null));
        ListView list = comments(replies);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Carl", text(row, R.id.fan_wall_author));
        // A reply without replies of its own hides the count field.
        assertEquals(null, text(row, R.id.fan_wall_replies));
        // This checks for the same object, not an equal copy, so the replies list shows the
        // drawable cached earlier.
        assertSame(wall, list.getBackground());

        // A parent with no children still gets an adapter with zero rows, so the wait ends.
        FanWallView none = start(FanWallView.class, "FAN_WALL_COMMENT_PARENT_ID", "201");
        assertTrue(waitFor(() -> comments(none).getAdapter() != null));
        assertEquals(0, comments(none).getAdapter().getCount());
    }
}
