/*
 * Labels where a loaded resource came from, pairing each constant with a fixed lowercase string
 * that getTypeName returns.
 */
package com.bumptech.glide.monitor;

public enum ResourceFromType {
  INTERNET("internet"),//网络
  SOURCE_DISK_CACHE("source_disk_cache"),//原始文件磁盘缓存
  RESULT_DISK_CACHE("result_disk_cache"),//最终文件磁盘缓存
  LOCAL("local");//本地

  private final String typeName;

  ResourceFromType(String typeName) {
    this.typeName = typeName;
  }

  public String getTypeName() {
    return typeName;
  }
}
