/*
 * Immutable record pairing an optional URL with a required welcome_show Boolean flag.
 */
package com.lorrarel.main.bean

data class WelcomeInfo(val url: String?,val welcome_show: Boolean)
