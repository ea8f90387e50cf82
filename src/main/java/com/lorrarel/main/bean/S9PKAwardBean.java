package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An S9 PK award message of the room chat.
 */
public class S9PKAwardBean implements Serializable {
}
