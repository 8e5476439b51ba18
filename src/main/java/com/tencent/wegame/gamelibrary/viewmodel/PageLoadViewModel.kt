/*
 * The paged counterpart of LoadViewModel: same lazily created LiveData and value accessors, with
 * an isRefresh flag added to loadData. loadDataImpl defaults to doing nothing, setValue can be
 * overridden, and isUseTestData is a hook that is false by default. The subclasses shown do not
 * implement loadDataImpl; they expose their own loaders and publish through setValue.
 */
package com.tencent.wegame.gamelibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

abstract class PageLoadViewModel<P, T> : ViewModel() {

    private var liveData: MutableLiveData<T>? = null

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

    /**
     * Removes the observer from the LiveData whether it was added with observeForever or with a
     * lifecycle owner.
     */
    fun removeForever(observer: Observer<T>) {
        getLiveData().removeObserver(observer)
    }

    fun loadData(param: P, isRefresh: Boolean, needCache: Boolean) {
        loadDataImpl(isRefresh, needCache, param)
    }

    protected open fun loadDataImpl(isRefresh: Boolean, needCache: Boolean, param: P) {}

    open fun setValue(value: T) {
        (getLiveData() as MutableLiveData).value = value;
    }

    fun postValue(value: T) {
        (getLiveData() as MutableLiveData).postValue(value);
    }

    /**
     * GetNewGameSalesModel checks this flag to serve delayed sample results instead of network
     * requests.
     */
    protected open val isUseTestData: Boolean
        get() = false
}
