package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The server's current time of the sign-in calendar.
 */
public class Time implements Serializable {
}
