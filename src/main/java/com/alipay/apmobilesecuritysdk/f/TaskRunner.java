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
            // Reads and removes tasks without holding the queue's lock, while add holds it when it
            // appends.
            while (!this.queue.tasks.isEmpty()) {
                final Runnable task = this.queue.tasks.get(0);
                this.queue.tasks.remove(0);
                // Null tasks are skipped rather than run.
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // Clearing this field lets TaskQueue.add start a new thread later.
            this.queue.thread = null;
        }
    }
}
