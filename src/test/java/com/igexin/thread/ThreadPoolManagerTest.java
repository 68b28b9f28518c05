/*
 * Checks the three kinds of executor ThreadPoolManager hands out: a shared cached pool, one
 * single-thread executor for each name, and a scheduled executor. Executors are kept by name, so
 * asking for "db" a second time returns the same object, while "net" gets an executor of its own.
 */
package com.igexin.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.igexin.HostedTest;

import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManagerTest extends HostedTest {

    @Test
    public void sharedPoolRunsTasksAndEachNameKeepsOneSingleThreadExecutor() throws Exception {
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        assertEquals("done", manager.cachedPool.submit(() -> "done").get(5, TimeUnit.SECONDS));

        ThreadPoolExecutor first = manager.getExecutor("db");
        assertSame(first, manager.getExecutor("db"));
        assertNotSame(first, manager.getExecutor("net"));
        // A maximum pool size of 1 means tasks run one after another on a single thread. The two
        // identical currentThread results confirm this.
        assertEquals(1, first.getMaximumPoolSize());
        Thread a = first.submit(Thread::currentThread).get(5, TimeUnit.SECONDS);
        Thread b = first.submit(Thread::currentThread).get(5, TimeUnit.SECONDS);
        assertSame(a, b);

        // A task scheduled 10 ms ahead hands its value 7 back through the future.
        assertEquals(7, (int) manager.getScheduledExecutor().schedule(() -> 7, 10, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS));
    }
}
