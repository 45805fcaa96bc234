package com.valdanor.pdd_av_foundation.pdd_media_core_api;

/**
 * The only request methods offered to callers are these two.
 */
public enum IHttpTool$HttpMethod {

  /**
   * GET 请求
   */
  GET,

  /**
   * POST 请求
   */
  POST
}
