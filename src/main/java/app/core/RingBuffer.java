/*
 * Growable circular queue of ints whose array length is always a power of two, so indices wrap
 * with a bitwise AND against capacity instead of a modulo.
 */
package app.core;

public final class RingBuffer {

    public int head, tail;
    public int capacity;
    public int[] elements;

    public RingBuffer() {
        this.capacity = 8;
        if (Integer.bitCount(this.capacity) != 1) {
            // Rounds up to a power of two, e.g. 10 gives highestOneBit(9) = 8, shifted to 16; 8
            // already qualifies.
            this.capacity = Integer.highestOneBit(this.capacity - 1) << 1;
        }
        elements = new int[this.capacity];
        // capacity holds the index mask (size - 1)
        this.capacity = this.capacity - 1;
    }

    public final void add(int pos) {
        elements[tail] = pos;
        tail = (tail + 1) & capacity;

        // tail reaching head means the array just filled, so it is doubled.
        if (tail == head) {
            int length = elements.length;
            int headChunkLen = length - head;
            int newSz;
            // Doubling overflows to a negative number once length reaches 2^30.
            if ((newSz = length << 1) < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            }
            int[] as;
            // Copies head..end and then 0..head so that FIFO order is kept; e.g. with length 8 and
            // head 3, slots 3-7 move to 0-4, slots 0-2 move to 5-7, and tail becomes 8.
            System.arraycopy(elements, head, as = new int[newSz], 0, headChunkLen);
            System.arraycopy(elements, 0, as, headChunkLen, head);
            elements = as;
            head = 0;
            tail = length;
            capacity = newSz - 1;
        }
    }
}
