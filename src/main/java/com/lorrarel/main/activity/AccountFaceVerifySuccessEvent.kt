/*
 * Payload-less EventBus event posted when face verification completes or is abandoned.
 */
package com.lorrarel.main.activity

class AccountFaceVerifySuccessEvent
