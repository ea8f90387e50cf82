package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The S9 PK card state, from the room chat or the card API.
 */
public class S9PKCardBean implements Serializable {
}
