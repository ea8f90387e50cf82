/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.lorrarel.main.view;

public final class ReservedViewTwo {
}
