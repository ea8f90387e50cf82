/*
 * Holds a loading flag: subclasses post to _loadingState, and observers read it through the
 * read-only loadingState.
 */
package com.lorrarel.main.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 单独封装的AuthViewModel，提供加载状态
 */
abstract class BaseAuthViewModel : ViewModel() {

    val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState
}
