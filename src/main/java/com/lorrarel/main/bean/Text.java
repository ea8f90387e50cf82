package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A coloured piece of a headline's text.
 */
public class Text implements Serializable {

    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
