package com.valdanor.pinduoduo.arch.config.internal.abexp;

/**
 * One entry of an experiment's match log, kept as the server sends it.
 */
public class ABExpTrackModel {
}
