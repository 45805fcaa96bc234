/*
 * Creates sockets through the default SocketFactory and, after each creation, sets the calling
 * thread's TrafficStats tag to its thread id so network traffic can be attributed per thread.
 * Every overload delegates with the same arguments and then tags; the tag stays on the thread
 * after the call returns.
 */
package app.network;

import android.net.TrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class TrafficSocketFactory extends SocketFactory {

    /** The factory to use to create sockets. */
    public SocketFactory delegate;

    public TrafficSocketFactory() {
      // delegate is a public field, so replacing it changes where every overload gets its sockets.
      delegate = SocketFactory.getDefault();
    }

    @Override
    public Socket createSocket() throws IOException {
      Socket socket = delegate.createSocket();
      // The long thread id is cast to int, so ids above Integer.MAX_VALUE wrap; thread 42 gives
      // tag 42.
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
      return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
      Socket socket = delegate.createSocket(host, port);
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
      return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException, UnknownHostException {
      Socket socket = delegate.createSocket(host, port, localHost, localPort);
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
      return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
      Socket socket = delegate.createSocket(host, port);
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
      return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
      Socket socket = delegate.createSocket(address, port, localAddress, localPort);
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
      return socket;
    }

}
