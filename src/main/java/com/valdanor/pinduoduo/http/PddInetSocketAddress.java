/*
 * Pairs a resolved socket address with the DnsDetail from its lookup, and appends that detail to
 * toString so both appear together.
 */
package com.valdanor.pinduoduo.http;

import app.network.DnsDetail;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PddInetSocketAddress extends InetSocketAddress {

  public DnsDetail dnsDetail;

  public PddInetSocketAddress(InetAddress inetAddress, int port, DnsDetail dnsDetail) {
    super(inetAddress, port);
    this.dnsDetail = dnsDetail;
  }

  @Override
  public String toString() {
    String inetSocketString = super.toString();
    StringBuffer writer = new StringBuffer("");
    // A null dnsDetail is appended as the text null.
    writer.append(inetSocketString == null ? "" : inetSocketString).append(" ,dnsDetail=").append(dnsDetail);
    return writer.toString();
  }
}
