package com.valdanor.pinduoduo.tiny.share.network

//
// Base class for Java callers, which inherit the default onMediaListReady from it.
//
abstract class AbstractShareCallback : ShareCallback
