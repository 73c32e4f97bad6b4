/*
 * An immutable fan wall comment with its id, author, text and replies count, built by
 * JsonParserUtils from one entry of a wall's "comments" array. FanWallView passes the id on as the
 * next parent id.
 */
package com.prisalor.model;

public class FanWallComment {

    private String id;
    private String author;
    private String text;
    private int repliesCount;

    public FanWallComment(String id, String author, String text, int repliesCount) {
        this.id = id;
        this.author = author;
        this.text = text;
        this.repliesCount = repliesCount;
    }

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getRepliesCount() {
        return repliesCount;
    }
}
