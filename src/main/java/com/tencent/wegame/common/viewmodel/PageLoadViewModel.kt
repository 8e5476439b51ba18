package com.tencent.wegame.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * Base ViewModel that keeps one LiveData with a page's current data. Subclasses override
 * loadDataImpl to fetch for a parameter and publish results with setValue on the main thread or
 * postValue from any thread. loadData only forwards, with the arguments reordered.
 */
abstract class PageLoadViewModel<P, T> : ViewModel() {

    private var mLiveData: MutableLiveData<T>? = null

    val data: T?
        get() = liveData.value

    /**
     * Created on first access, so data, observers, setValue and postValue all share one instance.
     */
    val liveData: LiveData<T>
        get() {
            if (mLiveData == null) {
                mLiveData = MutableLiveData()
            }
            return mLiveData!!
        }

    fun observeForever(observer: Observer<T>) {
        liveData.observeForever(observer)
    }

    fun removeForever(observer: Observer<T>) {
        liveData.removeObserver(observer)
    }

    fun loadData(param: P, isRefresh: Boolean, needCache: Boolean) {
        loadDataImpl(isRefresh,needCache, param)
    }

    protected open fun isUseTestData():Boolean{
        return false
    }

    /**
     * Does nothing by default, so loadData has no effect unless a subclass overrides this.
     */
    protected open fun loadDataImpl(isRefresh: Boolean, needCache: Boolean, param: P) {

    }

    open fun setValue(value: T) {
        (liveData as MutableLiveData<T>).value = value
    }

    /**
     * Safe to call from a background thread; LiveData delivers the value later on the main thread.
     */
    fun postValue(value: T) {
        (liveData as MutableLiveData<T>).postValue(value)
    }
}
