package com.alipay.apmobilesecuritysdk.f;

/**
 * Drains the queue on the worker thread, then clears the thread field so the next add starts a
 * fresh worker.
 */
final class TaskRunner implements Runnable {
    final TaskQueue queue;

    TaskRunner(final TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            // Reads and removes tasks under the queue's lock, which add holds when it appends. An
            // empty queue clears the thread field in the same hold, so a task added after that
            // starts a fresh worker.
            while (true) {
                final Runnable task;
                synchronized (this.queue) {
                    if (this.queue.tasks.isEmpty()) {
                        this.queue.thread = null;
                        return;
                    }
                    task = this.queue.tasks.remove(0);
                }
                // Null tasks are skipped rather than run.
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // Clearing this field lets TaskQueue.add start a new thread later; a worker that add
            // has already started in its place keeps its record.
            synchronized (this.queue) {
                if (this.queue.thread == Thread.currentThread()) {
                    this.queue.thread = null;
                }
            }
        }
    }
}
