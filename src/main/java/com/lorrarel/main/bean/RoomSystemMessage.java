package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One entry of the priv list of the app configuration, kept as JSON in the preferences.
 */
public class RoomSystemMessage implements Serializable {
}
