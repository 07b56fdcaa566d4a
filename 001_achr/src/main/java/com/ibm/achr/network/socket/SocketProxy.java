/*
 * Wraps one java.net.Socket and passes on its connect, option, stream and shutdown calls, turning
 * each checked failure into a SocketBaseException that keeps the original message and cause. On
 * top of that it adds a length-prefixed object protocol. writeObject serializes a value and sends
 * an identifier, a byte count and the bytes. readObject on the peer expects exactly that frame,
 * checks the count and deserializes through a class filter. Both ends must call writeObject and
 * readObject in matching order, since a frame read out of step fails the identifier check;
 * forceClose gives a teardown that never throws.
 */
package com.ibm.achr.network.socket;

import com.ibm.achr.common.primitive.StringTK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class SocketProxy {
	/**
	 * The one wrapped socket that every method delegates to; only the constructors assign it.
	 */
	private Socket socket = null;

	/**
	 * Creates an unbound, unconnected socket, so bind or connect has to be called before the
	 * stream methods are useful.
	 */
	public SocketProxy () {
			socket = new Socket();
	}
	public SocketProxy (Socket s) {
		socket = s;
	}
	public SocketProxy(InetAddress address, int port) throws SocketBaseException {
		try {
			socket = new Socket(address, port);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}
	public SocketProxy(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws SocketBaseException {
		try {
			socket = new Socket(address, port, localAddress, localPort);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}
	/**
	 * Unlike the other connecting constructors, this one resolves the host and connects with the
	 * TIMED_OUT limit of 5,000 ms, so an unreachable host fails within that time rather than
	 * blocking without a set limit.
	 */
	public SocketProxy(String host, int port) throws SocketBaseException {
		try {
			socket = new Socket();
			InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
			socket.connect(remoteAddress, TIMED_OUT);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}
	public SocketProxy(String host, int port, InetAddress localAddress,
			int localPort) throws SocketBaseException {
		try {
			socket = new Socket(host, port, localAddress, localPort);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void bind (SocketAddress bindpoint) throws SocketBaseException {
		try {
			socket.bind(bindpoint);            
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}

	/**
	 * Passes on a close failure as SocketBaseException, whereas forceClose only prints it.
	 */
	public void  close() throws SocketBaseException {
		try {
			socket.close();
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}
	/**
	 * [S]:
	 * - 既使 socket.colse() 之外，也應 shutdown socket 的 in/output
	 */  
	public void forceClose () {
		// Each shutdown step has its own catch, so a failure there is only printed to standard
		// error and the next step still runs; the outer catch of Throwable means the method never
		// throws, even when close fails.
		try {
			// Socket reports a second shutdown of the same direction as an exception, so each
			// direction is shut down only if it is still open.
			if (!socket.isOutputShutdown()) {
				try {
					// Flushing and then shutting down output sends any written data to the peer
					// ahead of the end-of-stream.
					socket.getOutputStream().flush();
					socket.shutdownOutput();
				}
				catch (Exception se) {
					System.err.println("--[WARNING] SocketProxy.shutdownOutput() fail ---");
					se.printStackTrace();
					System.err.println("-------------------------------------------------");
				}
			}
			if (!socket.isInputShutdown()) {
				try {
					socket.shutdownInput();
				}
				catch (Exception se) {
					System.err.println("--[WARNING] SocketProxy.shutdownInput() fail ---");
					se.printStackTrace();
					System.err.println("------------------------------------------------");
				}
			}
			socket.close();
		}
		catch (Throwable e) {
			System.err.println("--[WARNING] SocketProxy.forceClose() fail ---");
			e.printStackTrace();
			System.err.println("---------------------------------------------");
		}
	}  

	public void connect (SocketAddress endpoint) throws SocketBaseException {
		try {
			socket.connect(endpoint);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}
	/**
	 * A timeout of 0 means no limit, and the catch of Exception also wraps the
	 * IllegalArgumentException that Socket raises for a negative timeout.
	 */
	public void connect(SocketAddress endpoint, int timeout)
			throws SocketBaseException {
		try {
			socket.connect(endpoint, timeout);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}

	public SocketChannel getChannel () {
		return socket.getChannel();
	}

	public InetAddress getInetAddress () {
		return socket.getInetAddress();
	}

	public InputStream getInputStream () throws SocketBaseException {
		try {
			return socket.getInputStream();
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}
	/**
	 * Builds a new SocketInputStream around the socket's stream on every call.
	 */
	public SocketInputStream getSocketInputStream () throws SocketBaseException {
		try {
			return new SocketInputStream(socket, socket.getInputStream());
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public boolean getKeepAlive () throws SocketBaseException {
		try {
			return socket.getKeepAlive();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public InetAddress getLocalAddress () {
		return socket.getLocalAddress();
	}

	public int getLocalPort () {
		return socket.getLocalPort();
	}

	public SocketAddress getLocalSocketAddress () {
		return socket.getLocalSocketAddress();
	}

	public boolean getOOBInline () throws SocketBaseException {
		try {
			return socket.getOOBInline();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public OutputStream getOutputStream () throws SocketBaseException {
		try {
			return socket.getOutputStream();
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}
	public SocketOutputStream getSocketOutputStream () throws SocketBaseException {
		try {
			return new SocketOutputStream (socket, socket.getOutputStream());
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public int getPort () {
		return socket.getPort();
	}

	public int getReceiveBufferSize () throws SocketBaseException {
		try {
			return socket.getReceiveBufferSize();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public SocketAddress getRemoteSocketAddress () {
		return socket.getRemoteSocketAddress();
	}

	public boolean getReuseAddress () throws SocketBaseException {
		try {
			return socket.getReuseAddress();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public int getSendBufferSize ()throws SocketBaseException {
		try {
			return socket.getSendBufferSize();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public int getSoLinger () throws SocketBaseException {
		try {
			return socket.getSoLinger();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public int getSoTimeout () throws SocketBaseException {
		try {
			return socket.getSoTimeout();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public boolean getTcpNoDelay () throws SocketBaseException {
		try {
			return socket.getTcpNoDelay();
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}  

	public boolean isBound () {
		return socket.isBound();
	}

	public boolean isClosed () {
		return socket.isClosed();
	}

	public boolean isConnected () {
		return socket.isConnected();
	}

	public boolean isInputShutdown () {
		return socket.isInputShutdown();
	}

	public boolean isOutputShutdown () {
		return socket.isOutputShutdown();
	}

	public void sendUrgentData (int value) throws SocketBaseException {
		try {
			socket.sendUrgentData(value);            
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}

	public void setKeepAlive (boolean on) throws SocketBaseException {
		try {
			socket.setKeepAlive(on);
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void setOOBInline (boolean on) throws SocketBaseException {
		try {
			socket.setOOBInline(on);
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	/**
	 * Catches Exception rather than only SocketException, so the IllegalArgumentException that
	 * Socket raises for a size of zero or less also arrives as SocketBaseException;
	 * setSendBufferSize and setSoLinger do the same.
	 */
	public void setReceiveBufferSize (int size) throws SocketBaseException {
		try {
			socket.setReceiveBufferSize(size);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void setReuseAddress (boolean on) throws SocketBaseException {
		try {
			socket.setReuseAddress(on);
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void setSendBufferSize (int size)throws SocketBaseException {
		try {
			socket.setSendBufferSize(size);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void setSoLinger (boolean on, int linger)
			throws SocketBaseException {
		try {
			socket.setSoLinger(on, linger);
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	/**
	 * Only SocketException is wrapped here, so the IllegalArgumentException for a negative timeout
	 * passes through unwrapped.
	 */
	public void setSoTimeout (int timeout)throws SocketBaseException {
		try {
			socket.setSoTimeout(timeout);
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void setTcpNoDelay (boolean on) throws SocketBaseException {
		try {
			socket.setTcpNoDelay(on);
		}
		catch (SocketException e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
	}

	public void shutdownInput () throws SocketBaseException {
		try {
			socket.shutdownInput();            
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}
	public void shutdownOutput () throws SocketBaseException {
		try {
			socket.shutdownOutput();            
		}
		catch (IOException e) {
			throw new SocketBaseException (e.getMessage(), e);            
		}
	}
	public String toString () {
		return socket.toString();
	}  

	// identifier written before each serialized object frame
	private static final String OBJECT_ID = "jOBJECT";
	// readObject takes frames up to this length and builds only the MessageContext that
	// ServiceProxy and PingServiceProxy send and receive, with its map and strings
	private static final int MAX_OBJECT_LENGTH = 64 * 1024 * 1024;
	/**
	 * The pattern lists the allowed classes and ends with !*, which rejects every class the
	 * earlier entries did not match.
	 */
	private static final ObjectInputFilter OBJECT_FILTER = ObjectInputFilter.Config.createFilter(
			"com.ibm.achr.service.MessageContext;java.util.HashMap;java.util.Map$Entry;java.lang.String;!*");
	public Object readObject () throws SocketBaseException {
		Object obj = null, ret = null, error = null;
		
		try {
			// A new, unbuffered DataInputStream is made per call. It reads only the bytes this
			// frame needs, so nothing after the frame is consumed and the next call starts at the
			// next identifier.
			DataInputStream dis = new DataInputStream (this.getInputStream());
			String identity = dis.readUTF();
			// Any other identifier means the stream is out of step or carries other data, so the
			// call fails instead of guessing a length.
			if (StringTK.equals(identity, OBJECT_ID)) {
				int length = dis.readInt();                
				// Rejecting counts outside 0 to 67,108,864 stops a corrupt count from causing
				// NegativeArraySizeException or a huge allocation before the data arrive.
				if (length < 0 || length > MAX_OBJECT_LENGTH)
					throw new Exception ("讀取網路傳輸資料失敗，資料長度不正確: " + length);
				byte[] receivedBytes = new byte[length];
				// Blocks until all length bytes have arrived, and throws EOFException if the
				// stream ends first.
				dis.readFully(receivedBytes);
				ByteArrayInputStream baos = new ByteArrayInputStream (receivedBytes);
				ObjectInputStream ois = new ObjectInputStream (baos);
				// The filter has to be set before the first read, which is why it is installed
				// right after the stream is built.
				ois.setObjectInputFilter(OBJECT_FILTER);
				ret = ois.readObject();
			}
			else
				throw new Exception ("讀取網路傳輸資料失敗，可能是網路暫時中斷，請再重試一次 !!");
		}
		catch (Exception e) {
			// Every failure becomes SocketBaseException, whether it is a bad identifier, a bad
			// count, an early end of stream or a class the filter rejected.
			throw new SocketBaseException (e.getMessage(), e);            
		}
		finally {}
		return ret;        
	}
	public void writeObject (Object obj) throws SocketBaseException {
		Object ret = null, error = null;
		
		try {
			// The object is serialized into memory first so that its byte count is known before
			// anything is sent. For example, a 100-byte serialization goes out as 9 identifier
			// bytes from writeUTF (2 for the length and 7 for the text), a 4-byte count and the
			// 100 bytes, 113 bytes in all.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream (baos);
			oos.writeObject(obj);
			DataOutputStream dos = new DataOutputStream (new BufferedOutputStream (this.getOutputStream()));
			int length = baos.size();
			dos.writeUTF(OBJECT_ID);
			dos.writeInt(length);            
			baos.writeTo(dos);
			// A fresh buffer wraps the socket stream on each call, so this flush is what sends the
			// frame; without it the bytes would stay in a buffer that is then dropped.
			dos.flush();
		}
		catch (Exception e) {
			throw new SocketBaseException (e.getMessage(), e);
		}
		finally {}
	}  
	// socket 通訊的等候時間: 5,000 ms = 5 sec        
	private static final int TIMED_OUT = 5000;
}
