/*
 * Holds one short value guarded by the lock inherited from SynchronizedVariable, and every read or
 * read-modify-write of it runs inside synchronized on that lock, so each operation is atomic for
 * all callers sharing the lock. Arithmetic and bitwise methods return the new value and wrap
 * silently, because compound assignment narrows the int result back to short. Comparison,
 * equality, hashing and text output all read the current value through get().
 */
package com.ibm.achr.concurrent.syncvar;

public class SynchronizedShort extends SynchronizedVariable
        implements Comparable, Cloneable {

    /**
     * In this class, every read and write of $Value happens while $LOCK is held.
     */
    protected short $Value;

    /**
     * Uses the no-argument parent constructor, so the lock is this object itself.
     */
    public SynchronizedShort(short initValue) {
        $Value = initValue ;
    }

    /**
     * Variables built with the same lock object serialize against one another, not only against
     * themselves.
     */
    public SynchronizedShort(short initValue, Object lock) {
        super(lock);
        $Value = initValue ;
    }

    public final short get() {
        synchronized (this.$LOCK) {
            return this.$Value;
        }
    }

    public short set(short newValue) {
        synchronized (this.$LOCK) {
            short oldValue = this.$Value;
            this.$Value = newValue;
            return oldValue;
        }
    }

    /**
     * Compare-and-set: with the value at 5, commit(5, 7) returns true and stores 7, while
     * commit(4, 9) returns false and leaves the value unchanged.
     */
    public boolean commit(short compare,  short newValue) {
        boolean result;

        synchronized (this.$LOCK) {
            if (result = compare == this.$Value) this.$Value = newValue;
        }
        return result;
    }

    

    /**
     * Exchanges the two values and returns this object's new value, which is the other's old one.
     */
    public short swap(SynchronizedShort other) {
        // Swapping with itself is a plain read, so the value is never set against itself.
        if (other == this) return this.get();

        SynchronizedShort low = this,  high = other;

        // lock in identity-hash order so two concurrent swaps cannot deadlock
        if (System.identityHashCode(low) > System.identityHashCode(high)) {
            high = this;
            low = other;
        }

        synchronized (low.$LOCK) {
            synchronized (high.$LOCK) {
                // Reads low, stores it into high (set returns high's old value), then stores that
                // old value into low; both locks are already held, so the nested set calls just
                // re-enter them.
                low.set(high.set(low.get()));
                return this.get();
            }
        }
    }

    

    public short increment() {
        synchronized (this.$LOCK) {
            // Returns the incremented value; 32767 wraps to -32768.
            return ++this.$Value;
        }
    }

    public short decrement() {
        synchronized (this.$LOCK) {
            return --this.$Value;
        }
    }

    public short add(short other) {
        synchronized (this.$LOCK) {
            return this.$Value += other;
        }
    }

    public short subtract(short other) {
        synchronized (this.$LOCK) {
            return this.$Value -= other;
        }
    }

    public short multiply(short other) {
        synchronized (this.$LOCK) {
            return this.$Value *= other;
        }
    }

    public short divide(short other) {
        synchronized (this.$LOCK) {
            // Truncates toward zero, so 7 / 2 gives 3; a zero divisor throws ArithmeticException
            // and leaves the value unchanged.
            return this.$Value /= other;
        }
    }

    public short negate() {
        synchronized (this.$LOCK) {
            // The cast is needed because unary minus yields an int; negating -32768 gives -32768
            // again.
            return this.$Value = (short) -this.$Value;
        }
    }

    

    public short complement() {
        synchronized (this.$LOCK) {
            // XOR with all ones flips every bit, so 0 becomes -1 and 5 becomes -6.
            return this.$Value ^= 0xFFFFFFFF;
        }
    }

    public short and(short other) {
        synchronized (this.$LOCK) {
            return this.$Value &= other;
        }
    }

    public short or(short other) {
        synchronized (this.$LOCK) {
            return this.$Value |= other;
        }
    }

    public short xor(short other) {
        synchronized (this.$LOCK) {
            return this.$Value ^= other;
        }
    }

    

    /**
     * The value is read once under the lock, and the comparison then runs on that copy outside it.
     */
    public int compareTo(short other) {
        short current = this.get();
        return current < other ? -1 : current == other ? 0 : 1;
    }

    public int compareTo(SynchronizedShort other) {
        return this.compareTo(other.get());
    }

    public int compareTo(Object other) {
        // Any argument that is not a SynchronizedShort raises ClassCastException.
        return this.compareTo((SynchronizedShort) other);
    }

    

    public boolean equals(Object obj) {
        // Each get() takes its own lock in turn, so the two values are read at different moments.
        return obj == null || !(obj instanceof SynchronizedShort)
                ? false : this.get() == ((SynchronizedShort) obj).get();
    }

    public int hashCode() {
        // The hash is the current value, so it changes whenever the value changes.
        return this.get();
    }

    public String toString() {
        return String.valueOf(this.get());
    }

}
