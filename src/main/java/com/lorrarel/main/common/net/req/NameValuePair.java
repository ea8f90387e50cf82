/*
 * Read access to a parameter's name and value.
 */
package com.lorrarel.main.common.net.req;

public interface NameValuePair {

    String getName();


    String getValue();

}
