// Stand-in for the host framework's TaskManager: runs tasks on a worker thread.
package com.brilavan.core.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void runProxy(Runnable runnable) {
        executor.execute(runnable);
    }
}
