/*
 * Holds the three image paths of a note. NoteDao stores them in the litimg, imgUrl and localPath
 * columns and rebuilds the image only when litimg or imgUrl is set.
 */
package com.elnoren.mobile.note;

import java.io.Serializable;

/**
 * 笔记图片: 本地文件, 缩略图地址和原图地址.
 */
public class NoteImage implements Serializable {

    private String localPath;
    private String litimg;
    private String imgUrl;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
