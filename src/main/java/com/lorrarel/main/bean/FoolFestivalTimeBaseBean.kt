/*
 * Outermost layer of the time response: code, message and a nullable FoolFestivalTimeDataBean.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalTimeBaseBean (
  val code :Int =0,
  val message :String ="",
  val data: FoolFestivalTimeDataBean?
) : Serializable{
}
