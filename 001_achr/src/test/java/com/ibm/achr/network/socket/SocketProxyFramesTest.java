/*
 * Checks SocketProxy framing over a real loopback connection. A server socket on a free port
 * accepts the sending proxy's connection, and the accepted socket is wrapped in a receiving proxy.
 * Every frame is written before the receiver reads, so several frames sit in the stream together
 * and readObject must stop at each frame's end. The timeouts turn a read that waits for data that
 * never comes into a failure.
 */
package com.ibm.achr.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.achr.service.MessageContext;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;

/**
 * Frames written back to back by writeObject are read one by one by readObject.
 */
public class SocketProxyFramesTest {

    @Test(timeout = 5000)
    public void readObjectReadsTwoFramesSentTogether() throws Exception {
        // Port 0 lets the system pick a free port, read back through getLocalPort.
        ServerSocket server = new ServerSocket(0);
        try {
            SocketProxy sender = new SocketProxy("localhost", server.getLocalPort());
            // The sender's constructor has already connected, so accept returns at once with the
            // other end.
            Socket accepted = server.accept();
            try {
                sender.writeObject("first");
                // Both frames are sent before any read, so the receiver finds them back to back.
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

    /**
     * A service's MessageContext comes through; an object of another class, or a frame whose length
     * no writer writes, is refused with a SocketBaseException.
     */
    @Test(timeout = 5000)
    public void readObjectTakesMessageContextAndRefusesOtherFrames() throws Exception {
        ServerSocket server = new ServerSocket(0);
        try {
            SocketProxy sender = new SocketProxy("localhost", server.getLocalPort());
            Socket accepted = server.accept();
            try {
                MessageContext request = new MessageContext("CMN-A001");
                request.setOpBkId("0040000");
                sender.writeObject(request);
                // A Date is a class other than MessageContext, so this frame must be refused.
                sender.writeObject(new Date(0L));
                // A hand-built frame: the marker written by writeUTF, then a length of
                // Integer.MAX_VALUE that no writer produces.
                DataOutputStream out = new DataOutputStream(sender.getOutputStream());
                out.writeUTF("jOBJECT");
                out.writeInt(Integer.MAX_VALUE);
                out.flush();
                SocketProxy receiver = new SocketProxy(accepted);
                MessageContext received = (MessageContext) receiver.readObject();
                assertEquals("CMN-A001 0040000", received.getServiceId() + " " + received.getOpBkId());
                // The two refusals come in sending order: first the Date, then the hand-built
                // frame.
                refused(receiver);
                refused(receiver);
            } finally {
                sender.forceClose();
                accepted.close();
            }
        } finally {
            server.close();
        }
    }

    /**
     * Any object readObject returns makes the test fail with its text. Only a SocketBaseException
     * counts as a refusal.
     */
    private static void refused(SocketProxy receiver) throws Exception {
        try {
            fail(String.valueOf(receiver.readObject()));
        } catch (SocketBaseException expected) {
        }
    }
}
