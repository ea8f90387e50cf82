/*
 * Marker type with no state, identified only by its class.
 */
package com.lorrarel.main.activity

class AccountBindPhoneCloseEvent
