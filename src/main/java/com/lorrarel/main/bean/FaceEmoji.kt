/*
 * Pairs a nullable drawableId with a required fitter string, and has no other behaviour.
 */
package com.lorrarel.main.bean

data class FaceEmoji(val drawableId: Int?, val fitter: String)
