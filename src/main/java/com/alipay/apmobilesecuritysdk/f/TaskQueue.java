/*
 * Runs added Runnables one at a time in FIFO order on a worker thread that add starts lazily. The
 * static instance shares that thread and its task list.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    Thread thread;
    LinkedList<Runnable> tasks;

    public TaskQueue() {
        this.thread = null;
        this.tasks = new LinkedList<Runnable>();
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    public final synchronized void add(final Runnable task) {
        this.tasks.add(task);
        // A worker starts only when none is recorded; a running worker drains tasks appended
        // later.
        if (this.thread == null) {
            this.thread = new Thread(new TaskRunner(this));
            this.thread.start();
        }
    }
}
