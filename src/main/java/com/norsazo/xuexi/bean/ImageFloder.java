/*
 * Describes one image folder: its directory, the path of one image in it, and an image count.
 * Every field is set only through its setter.
 */
package com.norsazo.xuexi.bean;

/**
 * A folder of images found in MediaStore.
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    /**
     * Starts at 0 until setCount is called.
     */
    private int count;

    public String getDir() { return dir; }
    public void setDir(String dir) { this.dir = dir; }
    public String getFirstImagePath() { return firstImagePath; }
    public void setFirstImagePath(String firstImagePath) { this.firstImagePath = firstImagePath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
