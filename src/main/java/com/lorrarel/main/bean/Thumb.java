package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The thumbnail part of an emoji.
 */
public class Thumb implements Serializable {
}
