/*
 * Serializable record of dan, grade, name and star, with its own toString.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class UserDanBean(
        val dan: Int,
        val grade: Int,
        val name: String?,
        val star: Int
) : Serializable {
    /**
     * Prints the four fields in declaration order; a null name prints as "null".
     */
    override fun toString(): String {
        return "UserDanBean(dan=$dan, grade=$grade, name=$name, star=$star)"
    }
}
