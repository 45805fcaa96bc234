package com.valdanor.algorithm;

public final class R {
}
