/*
 * A base ViewModel that keeps a lazily created MutableLiveData for loads without paging. loadData
 * passes its arguments to the subclass's loadDataImpl in reversed order. setValue must run on the
 * main thread, while postValue can be called from any thread.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

abstract class LoadViewModel<P, T> : ViewModel() {

    private var liveData: MutableLiveData<T>? = null


    /**
     * Reading data creates the LiveData if needed; it is null until the first set and again after
     * onCleared.
     */
    val data: T? get() = getLiveData().value

    fun getLiveData(): LiveData<T> {
        if (liveData == null) {
            liveData = MutableLiveData<T>()
        }
        return liveData as MutableLiveData<T>
    }

    fun observeForever(observer: Observer<T>) {
        getLiveData().observeForever(observer)
    }

    fun removeObserver(observer: Observer<T>) {
        getLiveData().removeObserver(observer)
    }

    fun loadData(param: P, needCache: Boolean) {
        loadDataImpl(needCache, param)
    }

    protected abstract fun loadDataImpl(needCache: Boolean, param: P);

    fun setValue(value: T) {
        (getLiveData() as MutableLiveData).value = value;
    }

    fun postValue(value: T) {
        (getLiveData() as MutableLiveData).postValue(value);
    }

    /**
     * Dropping the reference means a later getLiveData call makes a fresh, empty instance, and
     * observers on the old one are not moved across.
     */
    override fun onCleared() {
        super.onCleared()

        liveData = null
    }

}
