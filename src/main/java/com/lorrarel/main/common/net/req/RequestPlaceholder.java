/*
 * Empty class with no fields or methods.
 */
package com.lorrarel.main.common.net.req;

public class RequestPlaceholder {
}
