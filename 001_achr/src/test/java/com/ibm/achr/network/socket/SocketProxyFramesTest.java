package com.ibm.achr.network.socket;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Frames written back to back by writeObject are read one by one by readObject.
 */
public class SocketProxyFramesTest {

    @Test(timeout = 5000)
    public void readObjectReadsTwoFramesSentTogether() throws Exception {
        ServerSocket server = new ServerSocket(0);
        try {
            SocketProxy sender = new SocketProxy("localhost", server.getLocalPort());
            Socket accepted = server.accept();
            try {
                sender.writeObject("first");
                sender.writeObject("second");
                SocketProxy receiver = new SocketProxy(accepted);
                assertEquals("first", receiver.readObject());
                assertEquals("second", receiver.readObject());
            } finally {
                sender.forceClose();
                accepted.close();
            }
        } finally {
            server.close();
        }
    }
}
