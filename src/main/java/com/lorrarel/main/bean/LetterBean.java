package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A letter of the side index bar and the list position it jumps to (-1 when no item starts with
 * it).
 */
public class LetterBean implements Serializable {

    private String letter;
    private int position;

    public LetterBean(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }

    public String getLetter() {
        return letter;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
