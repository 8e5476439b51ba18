package com.tencent.bible.zhiyun.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager two {@link OnlyBuffer} class to save message and read message.
 * 
 * <p> The data in TwinBuffer are not sorted
 * 
 * @param <T>
 *            the type of message that this TwinBuffer saved
 */
class TwinBuffer<T> implements Iterable<T> {
  // All variable modified by volatile here are just for ensuring the newly buffer variable are visible other threads.

  /**
   * A Object used to create safe area and ensure visible.
   */
  private volatile Object bufferSwapLock = new Object();

  /**
   * A buffer can be write and read.
   */
  private volatile OnlyBuffer<T> bufferA = new OnlyBuffer<T>();

  /**
   * A buffer can be write and read.
   */
  private volatile OnlyBuffer<T> bufferB = new OnlyBuffer<T>();

  /**
   * The buffer to save message.
   */
  private volatile OnlyBuffer<T> writeBuffer = bufferA;

  /**
   * The buffer to read message.
   */
  private volatile OnlyBuffer<T> readBuffer = bufferB;

  public TwinBuffer() {
  }

  /**
   * Add new element to write buffer and get the write buffer size.
   * 
   * @param element
   *            new element
   * @return the size of the write buffer
   */
  public int add(T element) {
    // The size is read separately from the add, so concurrent adds or a swap in between can make
    // it differ from this element's position. The value is only a rough fill level.
    writeBuffer.add(element);
    return writeBuffer.getBufferSize();
  }

  /**
   * Return the write buffer size.
   * 
   * @return the write buffer size
   */
  public int getBufferSize() {
    return writeBuffer.getBufferSize();
  }

  /**
   * Get all elements in read buffer in one synchronized method.
   * 
   * @return all elements in read buffer.
   */
  public synchronized ArrayList<T> exportAll() {
    // Swapping first makes the buffer that was taking writes the one exported, while new adds go
    // to the other buffer during the copy.
    swapBuffers();
    return readBuffer.exportAll();
  }

  /**
   * Swap the buffers and clear the elements of the new read buffer.
   */
  public void clear() {
    // After the swap the former write buffer is emptied. The former read buffer starts taking
    // writes and keeps whatever it still held.
    swapBuffers();
    readBuffer.clear();
  }

  /**
   * Swap read buffer and write buffer atomically.
   */
  protected void swapBuffers() {
    synchronized (bufferSwapLock) {
      // A toggle: two swaps restore the original roles, and the two fields always point at
      // different buffers.
      if (writeBuffer == bufferA) {
        writeBuffer = bufferB;
        readBuffer = bufferA;
      } else {
        writeBuffer = bufferA;
        readBuffer = bufferB;
      }
    }
  }

  @Override
  public Iterator<T> iterator() {
    // Walks only the read buffer, meaning elements from before the last swap, not pending writes.
    return readBuffer.iterator();
  }

  /**
   * A thread safe buffer that can be write or read.
   * 
   * <p>The {@link #bufferSize} is not guaranteed to be accurate.
   * 
   * @param <T>
   *            the type of the element that this buffer saved.
   */
  public static class OnlyBuffer<T> implements Iterable<T> {
    /**
     * A thread-safe buffer to save message.
     */
    private volatile ConcurrentLinkedQueue<T> buffer = new ConcurrentLinkedQueue<T>();

    /**
     * The size of data in buffer, probably be wrong in order to avoid locking.
     */
    private volatile AtomicInteger bufferSize = new AtomicInteger(0);

    @Override
    public Iterator<T> iterator() {
      return buffer.iterator();
    }

    /**
     * Return size of data saved in Buffer
     * 
     * @return size of data saved in Buffer
     */
    public int getBufferSize() {
      return bufferSize.get();
    }

    /**
     * Save the element to buffer safely
     * 
     * @param element
     *            the element need to be saved
     * @return Whether save the data or not
     */
    public boolean add(T element) {
      // The count is bumped before the element is queued, so a concurrent reader may see one more
      // than the queue holds.
      bufferSize.addAndGet(1);
      return buffer.add(element);
    }

    /**
     * Clean the buffer.
     */
    public void clear() {
      // The lock only orders clear and exportAll on this buffer against each other; add takes no
      // lock.
      synchronized (this) {
        bufferSize.set(0);
        buffer.clear();
      }
    }

    /**
     * Export all element from buffer and clear it.
     * 
     * @return All element that saved in buffer
     */
    public ArrayList<T> exportAll() {
      synchronized (this) {
        bufferSize.set(0);
        // The capacity is only a hint; elements added while copying may also be picked up by the
        // loop.
        ArrayList<T> ret = new ArrayList<T>(buffer.size());
        T one;
        while ((one = buffer.poll()) != null) {
          ret.add(one);
        }
        return ret;
      }
    }
  }
}
