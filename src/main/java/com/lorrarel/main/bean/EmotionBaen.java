package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An emotion sent in the voice room chat; the sender writes the three public fields into the
 * message body.
 */
public class EmotionBaen implements Serializable {

    public int emotionId;
    public int emotionType;
    public int emotionResult;
}
