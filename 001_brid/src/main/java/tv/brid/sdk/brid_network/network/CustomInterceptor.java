/*
 * An OkHttp interceptor that sets a fixed X-Origin-Referer header on each request and then
 * continues the chain. header() replaces any existing value under that name.
 */
package tv.brid.sdk.brid_network.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CustomInterceptor implements Interceptor {

        @NonNull
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request originalRequest = chain.request();
            Request newRequest = originalRequest.newBuilder().header("X-Origin-Referer", "tv.brid.sdk").build();
            return chain.proceed(newRequest);
        }
    }
