/*
 * Holds an image's index, full path, label and file name, with the file name derived from the path
 * when it is set.
 */
package com.lorrarel.main.view.photowings;

public class PhotoItem {
    public int index;
    /**
     * 全路径表示的图片路径
     */
    public String path;
    public String label;
    public String fileName;

    public void setPath(String path) {
        this.path = path;
        // The name keeps its leading slash: "/a/b.jpg" gives k = 2 and fileName "/b.jpg".
        int k = path.lastIndexOf("/");
        fileName = this.path.substring(k);
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public String getFileName() {

        return fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
