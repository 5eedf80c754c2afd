/*
 * Holds one photo album: its name, images and two counts.
 */
package com.example.lx.commlib.view.imgchoose;

import java.util.List;

public class AlbumBucket {
    public String name;
    public int count = 0;
    public List<ImgEntity> images;
    public int selectedCount = 0;
}
