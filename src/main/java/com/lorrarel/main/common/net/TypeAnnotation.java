/*
 * A member-less marker annotation for types. CLASS retention keeps it in class files but hides it
 * from runtime reflection.
 */
package com.lorrarel.main.common.net;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface TypeAnnotation {
}
