/*
 * Plain data holder that pairs an int type with a list of rectangles, each given by an offset, a
 * size and a color.
 */
package com.lorrarel.main.view.decoration;

import java.util.List;

public class DecorationSpec{
    public int type;
    public List<DecorationItem> items;
    /**
     * Starts at -1 because neither constructor sets it, so callers assign it.
     */
    public int index = -1;

    public DecorationSpec(int type) {
        this.type = type;
    }

    public DecorationSpec(int type,List<DecorationItem> items) {
        this.type = type;
        this.items = items;
    }

    public static class DecorationItem{
        public int offsetX;
        public int offsetY;
        public int width;
        public int height;
        public int color;

        public DecorationItem(int offsetX, int offsetY, int width, int height, int color) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }
}
