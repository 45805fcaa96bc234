package com.valdanor.di_framework.config;

import androidx.annotation.NonNull;

import loader.LoadRequest;
import com.valdanor.router.GlobalService;

public interface IInterceptor extends GlobalService {

    String INTERCEPTOR = "_interceptor";

    /**
     * Callers must pass a non-null LoadRequest, as the NonNull annotation requires.
     */
    boolean intercept(@NonNull LoadRequest request);
}
