/*
 * Callback with abstract failure and success hooks; each instance creates a Handler on the main
 * looper.
 */
package com.tencent.dslist.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public abstract class CallbackOnUIThread<Result> implements Callback<Result> {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public abstract void onFailure(int code, String message);

	public abstract void onSuccess(@NonNull Result result);

}
