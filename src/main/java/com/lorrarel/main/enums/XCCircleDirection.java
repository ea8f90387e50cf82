/*
 * Two-value enum naming a horizontal direction, right to left or left to right.
 */
package com.lorrarel.main.enums;

public enum XCCircleDirection {
    FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT
}
