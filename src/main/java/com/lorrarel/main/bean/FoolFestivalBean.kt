/*
 * Empty class with no fields, members or behaviour of its own.
 */
package com.lorrarel.main.bean

class FoolFestivalBean {
}
