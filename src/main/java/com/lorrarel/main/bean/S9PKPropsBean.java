package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An S9 PK props message of the room chat.
 */
public class S9PKPropsBean implements Serializable {
}
