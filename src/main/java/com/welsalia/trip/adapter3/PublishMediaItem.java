/*
 * Holds one selected media entry: its path, a label, and the item type that PublishMediaAdapter
 * uses to choose between the video (1) and image (2) layouts.
 */
package com.welsalia.trip.adapter3;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PublishMediaItem implements MultiItemEntity {

    private String label;
    private String path;
    private int itemType;

    public PublishMediaItem(int itemType, String path, String label) {
        this.itemType = itemType;
        this.path = path;
        this.label = label;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the path can change after construction; type and label are fixed.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }
}
