package com.ibm.achr.concurrent.bridge;

import com.ibm.achr.concurrent.InterferedException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A bounded bridge guarded by two semaphores: the put guard holds one permit per free place and
 * the take guard one per held element. Subclasses only say how an element is stored (insert) and
 * taken out (extract).
 */
public abstract class SemaphoreControlledBridge implements BoundedBridge {

	protected final int $CAPACITY;

	protected final Semaphore $PUT_GUARD;

	protected final Semaphore $TAKE_GUARD;

	protected SemaphoreControlledBridge(final int capacity) {

		$CAPACITY = capacity;
		$PUT_GUARD = new Semaphore(capacity);
		$TAKE_GUARD = new Semaphore(0);
	}

	/**
	 * semaphoreClass is a Semaphore subclass with an (int permits) constructor, for example one
	 * that is fair; it is built by reflection for both guards.
	 */
	protected SemaphoreControlledBridge(final int capacity, final Class semaphoreClass)
			throws BridgeBaseException {

		$CAPACITY = capacity;
		try {
			$PUT_GUARD = (Semaphore) semaphoreClass.getDeclaredConstructor(int.class).newInstance(capacity);
			$TAKE_GUARD = (Semaphore) semaphoreClass.getDeclaredConstructor(int.class).newInstance(0);
		} catch (Exception e) {
			throw new BridgeBaseException(e);
		}
	}

	protected abstract void insert(Object element);

	protected abstract Object extract();

	public int capacity() {

		return $CAPACITY;
	}

	public void put(final Object element) throws InterferedException {

		try {
			$PUT_GUARD.acquire();
		} catch (InterruptedException e) {
			throw new InterferedException(e);
		}
		placed(element);
	}

	public boolean offer(final Object element, final long msecs) throws InterferedException {

		try {
			if (!$PUT_GUARD.tryAcquire(msecs, TimeUnit.MILLISECONDS)) {
				return false;
			}
		} catch (InterruptedException e) {
			throw new InterferedException(e);
		}
		placed(element);
		return true;
	}

	public Object take() throws InterferedException {

		try {
			$TAKE_GUARD.acquire();
		} catch (InterruptedException e) {
			throw new InterferedException(e);
		}
		return taken();
	}

	public Object poll(final long msecs) throws InterferedException {

		try {
			if (!$TAKE_GUARD.tryAcquire(msecs, TimeUnit.MILLISECONDS)) {
				return null;
			}
		} catch (InterruptedException e) {
			throw new InterferedException(e);
		}
		return taken();
	}

	/**
	 * Stores the element once its place is held, and lets one taker through.
	 */
	private void placed(final Object element) {

		synchronized (this) {
			insert(element);
		}
		$TAKE_GUARD.release();
	}

	/**
	 * Takes out the element once it is held, and frees its place.
	 */
	private Object taken() {

		Object element;
		synchronized (this) {
			element = extract();
		}
		$PUT_GUARD.release();
		return element;
	}

}
