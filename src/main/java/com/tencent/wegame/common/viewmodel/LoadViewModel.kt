/*
 * Keeps one lazily created MutableLiveData. loadData attaches the caller's observer, detaching the
 * one from the previous loadData call, then hands the work to loadDataImpl. Subclasses publish
 * their results through setValue or postValue.
 */
package com.tencent.wegame.common.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel

abstract class LoadViewModel<P, T> : ViewModel() {

    private var mutableLiveData: MutableLiveData<T>? = null

    private var loadObserver: Observer<T>? = null

    val data: T?
        get() = liveData.value

    val liveData: LiveData<T>
        get() {
            // After onCleared nulls the field, the next access creates a fresh, empty instance.
            if (mutableLiveData == null) {
                mutableLiveData = MutableLiveData()
            }
            return mutableLiveData!!
        }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        liveData.observe(owner, observer)
    }

    fun loadData(param: P, refresh: Boolean, owner: LifecycleOwner, observer: Observer<T>) {
        // Observers added directly through observe are not removed here.
        loadObserver?.let { liveData.removeObserver(it) }
        loadObserver = observer
        observe(owner, observer)
        loadDataImpl(refresh, param)
    }

    fun setValue(value: T) {
        (liveData as MutableLiveData<T>).value = value
    }

    /**
     * Unlike setValue, this can be called from a background thread; LiveData delivers the value on
     * the main thread.
     */
    fun postValue(value: T) {
        (liveData as MutableLiveData<T>).postValue(value)
    }

    override fun onCleared() {
        super.onCleared()
        mutableLiveData = null
    }

    protected abstract fun loadDataImpl(refresh: Boolean, param: P)
}
