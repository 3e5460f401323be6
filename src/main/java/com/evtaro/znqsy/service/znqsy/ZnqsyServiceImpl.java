/*
 * Retrofit client for the app's server. One Api proxy backs every instance; it is built on first
 * use with the server_url string resource as its base URL, Gson for bodies and RxJava2 call
 * adapters. Each public method sends one POST with its request as a JSON body and hands the
 * observable to call. call subscribes the caller's MovieBeanObserver and stores the subscription
 * in the caller's CompositeDisposable, so disposing that container cancels requests still in
 * flight.
 */
package com.evtaro.znqsy.service.znqsy;

import com.blankj.utilcode.util.StringUtils;
import com.evtaro.andqsy.R;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.GetpricelistRequest;
import com.evtaro.znqsy.service.znqsy.request.LoginRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's server calls: each runs on io, answers on the main thread and ends with the given
 * disposable.
 */
public class ZnqsyServiceImpl {
    /**
     * Static, so that every instance, including those created for a single call, shares one proxy.
     */
    private static Api api;

    /**
     * Each method maps to a path relative to the base URL; all return the server's
     * MovieBaseResponse wrapper around the payload type.
     */
    interface Api {
        @POST("login")
        Observable<MovieBaseResponse<User>> login(@Body LoginRequest request);

        @POST("uinfo")
        Observable<MovieBaseResponse<User>> getUinfo(@Body GetUinfoRequest request);

        @POST("pricelist")
        Observable<MovieBaseResponse<PricelistInfoBean>> getPricelist(@Body GetpricelistRequest request);

        @POST("createorder")
        Observable<MovieBaseResponse<CreateorderPayBean>> createOrderPay(@Body CreateorderPayRequest request);

        @POST("checkpay")
        Observable<MovieBaseResponse<CheckPayStatusBean>> checkPay(@Body CheckPayRequest request);
    }

    /**
     * Synchronized, so that two first calls on different threads cannot build two proxies; later
     * calls return the stored one.
     */
    private static synchronized Api api() {
        if (api == null) {
            // Retrofit rejects a base URL that does not end with a slash, and the relative paths
            // are appended to it.
            api = new Retrofit.Builder().baseUrl(StringUtils.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api.class);
        }
        return api;
    }

    /**
     * subscribeOn runs the request on the io scheduler, and observeOn delivers the observer's
     * callbacks on the main thread, so observers may touch views.
     */
    private <T> void call(CompositeDisposable disposable, Observable<MovieBaseResponse<T>> observable, MovieBeanObserver<T> observer) {
        // subscribeWith returns the observer itself, which serves as the Disposable added here,
        // letting the owner cancel the call.
        disposable.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer));
    }

    /**
     * Called by the login presenter with the WeChat identity; it answers with the user record.
     */
    public void login(CompositeDisposable disposable, LoginRequest request, MovieBeanObserver<User> observer) {
        call(disposable, api().login(request), observer);
    }

    /**
     * Called by both the mine presenter and SyncServer to fetch the current user.
     */
    public void getUinfo(CompositeDisposable disposable, GetUinfoRequest request, MovieBeanObserver<User> observer) {
        call(disposable, api().getUinfo(request), observer);
    }

    /**
     * The price list, order and payment-check calls follow the same pattern, each with its own
     * request and payload types.
     */
    public void getPricelist(CompositeDisposable disposable, GetpricelistRequest request, MovieBeanObserver<PricelistInfoBean> observer) {
        call(disposable, api().getPricelist(request), observer);
    }

    public void createOrderPay(CompositeDisposable disposable, CreateorderPayRequest request, MovieBeanObserver<CreateorderPayBean> observer) {
        call(disposable, api().createOrderPay(request), observer);
    }

    public void checkPay(CompositeDisposable disposable, CheckPayRequest request, MovieBeanObserver<CheckPayStatusBean> observer) {
        call(disposable, api().checkPay(request), observer);
    }
}
