package com.example.lx.commlib.view.imgchoose;

import java.io.Serializable;

public class ImgEntity implements Serializable {
    public String path;
    /**
     * When null or empty, adapters fall back to path.
     */
    public String thumbPath;//缩略图的路径
    /**
     * Check state shown by ImgChooseAdapter.
     */
    public boolean selected = false;
    public String imageId;

    public ImgEntity() {
    }

    public ImgEntity(String path) {
        this.path = path;
    }
}
