/*
 * Extends the base result fields with an optional AuthReqData payload and is Serializable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AuthOfficialReqData(var data: AuthReqData?) : BaseResultInfo(), Serializable {

}
