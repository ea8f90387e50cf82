package com.lorrarel.main.common.util;

/**
 * The server's maintenance state: updateFlag 1 while the system is being updated, when sending
 * chat is refused.
 */
public class SystemStatus {
    public static int updateFlag = 0;
}
