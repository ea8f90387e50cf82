/*
 * A final class that declares no members.
 */
package com.lorrarel.main.common.util.manager;

public final class ManagerConstants {
}
