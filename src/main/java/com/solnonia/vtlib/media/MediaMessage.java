/*
 * Serializable message that holds text, an item name, a tag, and media kept as absolute path
 * strings rather than Media objects. Setters return this so calls can be chained. Media lists are
 * rebuilt from the paths on every read. removeMedia moves a path from the current list to a
 * to-delete list, which getMediaToDelete exposes read-only.
 */
package com.solnonia.vtlib.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaMessage implements Serializable {

    private String message = "";
    private String itemName = "";
    private List<String> mediaAbsolutePathList = new ArrayList<>();
    private List<String> mediaAbsolutePathToDelete = new ArrayList<>();
    private String tag = "";

    public String getMessage() {
        return message;
    }

    public MediaMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    public MediaMessage setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    /**
     * Each call builds new Media objects, so changing them does not affect this message; use
     * setMediaList or addMedia instead.
     */
    public List<Media> getMediaList() {
        List<Media> mediaList = new ArrayList<>();
        for (String aMediaAbsolutePathList : mediaAbsolutePathList) {
            Media mediaItem = new Media();
            mediaItem.setAbsolutePath(aMediaAbsolutePathList);
            mediaList.add(mediaItem);
        }
        return mediaList;
    }

    /**
     * Replaces the stored paths rather than merging with them. A null list throws
     * NullPointerException in the loop.
     */
    public MediaMessage setMediaList(List<Media> fileList) {
        List<String> mediaAbsolutePathList = new ArrayList<>();
        for (Media media : fileList) {
            mediaAbsolutePathList.add(media.getAbsolutePath());
        }
        this.mediaAbsolutePathList = mediaAbsolutePathList;
        return this;
    }

    public void addMedia(Media media) {
        mediaAbsolutePathList.add(media.getAbsolutePath());
    }

    public String getTag() {
        return tag;
    }

    public MediaMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public List<Media> getMediaToDelete() {
        List mediaList = new ArrayList();
        for (String s : mediaAbsolutePathToDelete) {
            Media mediaItem = new Media();
            mediaItem.setAbsolutePath(s);
            mediaList.add(mediaItem);
        }
        return Collections.unmodifiableList(mediaList);
    }

    /**
     * If a path appears more than once, only its first occurrence leaves the list. The path is
     * queued for deletion even when it was not in the list.
     */
    public void removeMedia(Media deletedMediaFile) {
        mediaAbsolutePathToDelete.add(deletedMediaFile.getAbsolutePath());
        mediaAbsolutePathList.remove(deletedMediaFile.getAbsolutePath());
    }
}
