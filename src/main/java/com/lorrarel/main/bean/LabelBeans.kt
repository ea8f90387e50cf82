/*
 * Named Serializable ArrayList of LabelBean that adds no members of its own.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class LabelBeans : ArrayList<LabelBean>(),Serializable
