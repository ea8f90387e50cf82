/*
 * Declares an empty class whose instances carry no data of their own.
 */
package com.lorrarel.main.activity

class ReloginCloseEvent{

}
