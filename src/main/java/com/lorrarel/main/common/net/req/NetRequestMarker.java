/*
 * Marker annotation for types; CLASS retention keeps it in class files but not visible through
 * runtime reflection.
 */
package com.lorrarel.main.common.net.req;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NetRequestMarker {

}
