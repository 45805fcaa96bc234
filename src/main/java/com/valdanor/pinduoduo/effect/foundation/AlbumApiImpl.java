/*
 * Empty implementation of AlbumApi that adds no members of its own.
 */
package com.valdanor.pinduoduo.effect.foundation;

import effectapi.AlbumApi;

public class AlbumApiImpl implements AlbumApi {
}
