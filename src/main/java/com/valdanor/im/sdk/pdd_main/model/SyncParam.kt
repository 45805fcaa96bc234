/*
 * Declares SyncParam as a class with no properties, constructor arguments or methods.
 */
package com.valdanor.im.sdk.pdd_main.model

class SyncParam
