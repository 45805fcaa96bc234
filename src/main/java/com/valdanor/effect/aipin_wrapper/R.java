package com.valdanor.effect.aipin_wrapper;

public final class R {
}
