/*
 * Holds a nullable, reassignable list of MessageList entries and implements Serializable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class GreetList(
    var messageList: List<MessageList>?
) :Serializable
