/*
 * Read-only contract for a string name paired with a string value.
 */
package com.lorrarel.main.common.net;

public interface NameValuePair {
	String getName();
	String getValue();
}
