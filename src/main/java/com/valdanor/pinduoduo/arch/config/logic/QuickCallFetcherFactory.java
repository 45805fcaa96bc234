/*
 * Builds a new QuickCallFetcher on every call, so no client instance is shared between builds.
 */
package com.valdanor.pinduoduo.arch.config.logic;

import app.cdn2.CdnClient;
import app.cdn2.CdnClientBuilder;

public class QuickCallFetcherFactory implements CdnClientBuilder {
  @Override
  public CdnClient build() {
    return new QuickCallFetcher();
  }
}
