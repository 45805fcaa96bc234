package com.valdanor.di_framework.config;

import androidx.annotation.NonNull;

import loader.ChangePriceItem;
import com.valdanor.router.GlobalService;

public interface IInterceptor extends GlobalService {

    String INTERCEPTOR = "_interceptor";

    /**
     * Callers must pass a non-null ChangePriceItem, as the NonNull annotation requires.
     */
    boolean intercept(@NonNull ChangePriceItem request);
}
