package com.ibm.achr.common.io;

import com.ibm.achr.common.primitive.NullTK;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;

/**
 * Static wrappers over Commons Lang SerializationUtils. Every SerializationException is rethrown
 * as IORuntimeException with the same message and cause.
 */
public class SerializationTK {

	private SerializationTK() {

	}

	private static void checkNull(Object obj) {
		NullTK.checkNull(obj, new IORuntimeException(new NullPointerException()));
	}

	/**
	 * <pre>
	 * Deep clone using serialization. 
	 * This method uses ObjectOutputStream to serialize 
	 * and ObjectInputStream to perform the cloning.
	 * This is slower than cloning with the new operator directly.
	 * </pre>
	 * 
	 * @param serializable
	 * @return
	 */
	public static Object clone(Serializable serializable) {
		// The null check sits inside the try, but its IORuntimeException is not a
		// SerializationException, so it passes through unchanged.
		try {
			checkNull(serializable);
			// Every object reachable from the argument must be Serializable, or the call fails
			// with IORuntimeException.
			return SerializationUtils.clone(serializable);
		} catch (SerializationException e) {
			throw new IORuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <pre>
	 * Serializes an Object to a byte array for storage or streaming across a network.
	 * The objects used with this method must implement Serializable to work. 
	 * This will serialize the entire object graph from this object out; 
	 * the entire graph of objects related to this one will all be serialized. 
	 * The serialized form is binary and entirely appropriate for storing as 
	 * a blob in a data store. 
	 * </pre>
	 * 
	 * @param serializable
	 * @return
	 */
	public static byte[] serialize(Serializable serializable) {
		try {
			checkNull(serializable);
			return SerializationUtils.serialize(serializable);
		} catch (SerializationException e) {
			throw new IORuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <pre>
	 * Serializes an Object to the specified stream. 
	 * The stream will be closed once the object is written. 
	 * This avoids the need for a finally clause, and maybe also exception handling, 
	 * in the application code. 
	 * The stream passed in is not buffered internally within this method. 
	 * This is the responsibility of your application if desired.
	 * </pre>
	 * 
	 * @param serializable
	 * @param outputStream
	 */
	public static void serialize(Serializable serializable, OutputStream outputStream) {
		// A null object or stream is rejected before anything is written. After a successful call
		// the stream is closed by SerializationUtils.
		try {
			if (NullTK.isNull(serializable) || NullTK.isNull(outputStream))
				throw new IORuntimeException(new NullPointerException());
			SerializationUtils.serialize(serializable, outputStream);
		} catch (SerializationException e) {
			throw new IORuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <pre>
	 * Deserializes a single Object from an array of bytes. 
	 * This avoids the need for a cast in the application code.
	 * </pre>
	 * 
	 * @param objectData
	 * @return
	 */
	public static Object deserialize(byte[] objectData) {
		// Returns a plain Object, so the caller casts it to the expected type.
		try {
			checkNull(objectData);
			return SerializationUtils.deserialize(objectData);
		} catch (SerializationException e) {
			throw new IORuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <pre>
	 * Deserializes an Object from the specified stream. 
	 * The stream will be closed once the object is read. 
	 * This avoids the need for a finally clause, and maybe also exception handling, in the application code. 
	 * The stream passed in is not buffered internally within this method. 
	 * This is the responsibility of your application if desired.
	 * </pre>
	 * 
	 * @param inputStream
	 * @return
	 */
	public static Object deserialize(InputStream inputStream) {
		// After a successful call the stream is closed by SerializationUtils.
		try {
			checkNull(inputStream);
			return SerializationUtils.deserialize(inputStream);
		} catch (SerializationException e) {
			throw new IORuntimeException(e.getMessage(), e);
		}
	}
}
