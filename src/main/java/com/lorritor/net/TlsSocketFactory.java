/*
 * Wraps another SSLSocketFactory so that every socket it hands out has exactly the device's
 * supported TLS versions enabled and no SSL versions. Cipher suite queries go straight to the
 * delegate. Each createSocket overload makes its socket through the delegate and passes it through
 * tls before returning it, so the protocol change is in place before the caller can start a
 * handshake.
 */
package com.lorritor.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 打开设备支持的全部 TLS 版本（旧系统默认不开 TLSv1.1/1.2），不用 SSL
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Underlying factory that does all socket creation; this class only adjusts protocols
     * afterward.
     */
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers over an existing socket, passing autoClose through unchanged, and still adjusts
        // protocols on the result.
        return tls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket tls(Socket socket) {
        // Sockets that are not SSLSocket are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : ssl.getSupportedProtocols()) {
                // The prefix match keeps names such as TLSv1, TLSv1.1 and TLSv1.2 and drops SSLv3;
                // because only supported names are collected, none of them is unknown to the
                // socket.
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            // This replaces the enabled list wholesale, so any protocol not starting with TLS is
            // disabled even if the delegate had turned it on.
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
