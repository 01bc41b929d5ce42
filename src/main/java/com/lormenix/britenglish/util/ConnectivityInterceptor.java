package com.lormenix.britenglish.util;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request before it is sent when the device has no active network. The
 * NoConnectivityException reaches the RxJava onError, where HttpUtils.handleError shows the
 * network dialog.
 */
public class ConnectivityInterceptor implements Interceptor {

    private Context mContext;

    public ConnectivityInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!HttpUtils.isOnline(mContext)) {
            throw new NoConnectivityException();
        }

        return chain.proceed(chain.request());
    }
}
