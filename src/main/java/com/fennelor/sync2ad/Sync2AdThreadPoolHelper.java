/*
 * Lazily builds a single thread pool for requests, created on first use under the class lock.
 */
package com.fennelor.sync2ad;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class Sync2AdThreadPoolHelper {

    private static ThreadPoolExecutor threadPoolExecutor;

    private Sync2AdThreadPoolHelper() {}

    private static void createThreadPoolExecutor() {
        int cpu_count = Runtime.getRuntime().availableProcessors();
        // The core size is the CPU count minus one, clamped to the range 2 to 4: 8 CPUs give 4 and
        // 2 CPUs give 2. The maximum is twice the CPU count plus one, so 8 CPUs give 17.
        int corePoolSize = Math.max(2, Math.min(cpu_count - 1, 4));
        int maxPoolSize = cpu_count * 2 + 1;
        long keepAliveTime = 30;

        // Threads beyond the core are added only once the 150-slot queue is full. With that queue
        // full and every thread busy, AbortPolicy rejects the task.
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue(150), new ThreadPoolExecutor.AbortPolicy());
    }


    public static synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            createThreadPoolExecutor();
        }
        return threadPoolExecutor;
    }


}
