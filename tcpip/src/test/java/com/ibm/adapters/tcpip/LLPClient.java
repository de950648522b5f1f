package com.ibm.adapters.tcpip;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** Loopback peers for the adapter: a client that sends LLP frames, a server that answers one request. */
class LLPClient {
    static final String SOB = "\u000b", EOB = "\u001c\r";

    /** Connects to the adapter's listener (retrying while it starts), sends the text, reads until an LLP frame end or timeout. */
    static String send(int port, String text, int readMillis) throws Exception {
        Socket s = null;
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket("localhost", port);
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        try {
            s.getOutputStream().write(text.getBytes("UTF-8"));
            s.setSoTimeout(readMillis);
            return readFrame(s.getInputStream());
        } finally {
            s.close();
        }
    }

    static String readFrame(InputStream in) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = in.read()) != -1) {
                got.write(b);
                if (b == '\r' && got.size() > 1 && got.toByteArray()[got.size() - 2] == 0x1c) break;
            }
        } catch (java.net.SocketTimeoutException e) {
            // no (more) answer
        }
        return got.toString("UTF-8");
    }

    /** Serves one request on loopback; answers with the reply (none when null) and returns what it got. */
    static Thread serveOnce(final ServerSocket server, final String reply, final StringBuffer got) {
        Thread t = new Thread(() -> {
            try (Socket c = server.accept()) {
                c.setSoTimeout(2000);
                got.append(readFrame(c.getInputStream()));
                if (reply != null) c.getOutputStream().write(reply.getBytes("UTF-8"));
                else Thread.sleep(1500);
            } catch (Exception e) {
                got.append(e);
            }
        });
        t.start();
        return t;
    }
}
