/*
 * Holds one serializable composer entry: a path, an array of keys, a matching array of intensity
 * values and an optional tag. The single-value constructors wrap their arguments in one-element
 * arrays, so readers always get arrays back.
 */
package com.lorrarel.main.model;

import java.io.Serializable;

public class ComposerNode implements Serializable {
    private String path;
    /**
     * filter key
     */
    private String[] keyArray;
    /**
     * filter intensity value
     */
    private float[] intensityArray;
    private String tag;

    /**
     * One key and one intensity become one-element arrays, so callers read this node the same way
     * as a multi-key node.
     */
    public ComposerNode(String path, String  key, float intensity) {
        this.path = path;
        this.keyArray = new String[]{key};
        this.intensityArray = new float[]{intensity};
    }

    /**
     * Several keys share one intensity, so the key array can be longer than the one-element
     * intensity array.
     */
    public ComposerNode(String path, String[] key, float intensity) {
        this.path = path;
        this.keyArray = key;
        this.intensityArray = new float[]{intensity};
    }

    /**
     * Both arrays are stored as given; nothing checks that their lengths match.
     */
    public ComposerNode(String path, String[] key, float[] intensity) {
        this.path = path;
        this.keyArray = key;
        this.intensityArray = intensity;
    }

    /**
     * This tagged form leaves the intensity array empty (length zero); the other constructors
     * leave the tag null.
     */
    public ComposerNode(String path, String[] key, String tag) {
        this.path = path;
        this.keyArray = key;
        this.intensityArray = new float[0];
        this.tag = tag;
    }

    /**
     * The key array holds the literal string "null", not a null reference, and the intensity
     * defaults to 0.5.
     */
    public ComposerNode(String path) {
        this.path = path;
        this.keyArray = new String[]{"null"};
        this.intensityArray = new float[]{0.5f};
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this node.
     */
    public float[] getIntensityArray() {
        return intensityArray;
    }

    public String[] getKeyArray() {
        return keyArray;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }

    public void setIntensityArray(float[] intensityArray) {
        this.intensityArray = intensityArray;
    }

    public void setKeyArray(String[] keyArray) {
        this.keyArray = keyArray;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
