/*
 * One fan wall as read from the server: its image string (null when the JSON has none), the
 * use_in_memory_image flag and its list of comments, all fixed by the constructor.
 */
package com.prisalor.model;

import java.util.List;

public class FanWallItem {

    private String image;
    private boolean useInMemoryImage;
    private List<FanWallComment> comments;

    public FanWallItem(String image, boolean useInMemoryImage, List<FanWallComment> comments) {
        this.image = image;
        this.useInMemoryImage = useInMemoryImage;
        this.comments = comments;
    }

    public String getImage() {
        return image;
    }

    public boolean isUseInMemoryImage() {
        return useInMemoryImage;
    }

    public List<FanWallComment> getComments() {
        return comments;
    }
}
