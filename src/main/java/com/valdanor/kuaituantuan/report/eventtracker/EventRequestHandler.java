/*
 * Sends each tracking event as an asynchronous Retrofit POST and turns the outcome into one
 * EventResponse passed to the caller's callback. handle builds EventApi through RetrofitManager,
 * uses the event name as the full request URL via @Url, and sends the event headers and string
 * body. onResponse maps success and HTTP errors, including a failed read of the error body, while
 * onFailure covers transport errors.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.network.Priority;

import java.io.IOException;
import java.util.Map;

import app.event.Event2;
import app.event.EventHandler;
import app.event.EventResponse;
import app.net.retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class EventRequestHandler implements EventHandler {
    public interface EventApi {
        @Priority(-1)
        @POST
        Call<Void> postEvent(@Url String name, @HeaderMap Map<String, String> headers, @Body String data);
    }

    @Override
    public void handle(Event2 event, EventCallback callback) {
        // A service proxy is created on each call, and enqueue returns at once; the result arrives
        // later in exactly one of the two callbacks below.
        Call<Void> call = RetrofitManager.getInstance().createService(EventApi.class).postEvent(event.getEventName(), event.getHeaders(), event.getBody());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                EventResponse eventResponse = null;
                if (response.isSuccessful()) {
                    if (null != response.body()) {
                        eventResponse = new EventResponse(response.code(), response.body().toString());
                    } else {
                        eventResponse = new EventResponse(response.code(), null);
                    }
                } else {
                    try {
                        // errorBody().string() reads the body stream and may throw IOException;
                        // that case is logged and reported as an exception response instead of a
                        // status code.
                        if (null != response.errorBody()) {
                            eventResponse = new EventResponse(response.code(), response.errorBody().string());
                        } else {
                            eventResponse = new EventResponse(response.code(), "no error message");
                        }
                    } catch (IOException e) {
                        PLog.e("KttEventRequestHandlerImpl", e.getMessage() == null ? "" : e.getMessage());
                        eventResponse = new EventResponse(e);
                    }
                }
                // Every branch above assigns a newly built EventResponse, so the callback always
                // receives a non-null response once per reply.
                callback.onResponse(eventResponse);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onResponse(new EventResponse(t));
            }
        });
    }
}
