/*
 * Implements a singly linked FIFO of QueueData nodes. add appends at the tail, addToTop pushes at
 * the head and popFirst removes from the head, with each of these methods synchronized on the
 * queue instance.
 */
package br.com.brariren.util;

public class DataQueue<T> {

    public QueueData<T> top;
    public QueueData<T> tail;

    public synchronized void add(T data) {
        QueueData<T> item = new QueueData<T>();
        item.data = data;
        item.next = null;

        // top and tail are null together or set together. On the first add, both point to the new
        // item.
        if (top == null) {
            top = item;
        }

        if (this.tail == null) {
            this.tail = item;
        } else {
            this.tail.next = item;
            tail = item;
        }
    }

    public synchronized void addToTop(T data) {
        QueueData<T> item = new QueueData<T>();
        item.data = data;
        item.next = top;
        top = item;
        if (tail == null) {
            tail = item;
        }
    }

    public synchronized void clearData() {
        top = null;
        tail = null;
    }

    public synchronized boolean hasNext() {
        if (top == null) {
            return false;
        }
        
        return true;
    }

    public synchronized T popFirst() {
        // Returns null for an empty queue and also for a stored null item; hasNext tells the two
        // apart.
        T data = null;
        QueueData<T> item = top;
        if (top != null) {
            data = item.data;
            top = item.next;
        }

        // Keeps tail null whenever top is.
        if (top == null) {
            tail = null;
        }

        return data;
    }

    public class QueueData<T> {

        public T data;
        public QueueData<T> next;

        private QueueData() {}
    }
}
