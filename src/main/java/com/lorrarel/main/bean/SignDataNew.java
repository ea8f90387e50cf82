package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user's sign-in state kept on UserBase.
 */
public class SignDataNew implements Serializable {
}
