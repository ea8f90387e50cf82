/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.lorrarel.main.common.net;

public class NetBase {
}
