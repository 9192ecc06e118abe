/*
 * Checks that the bid-token IO dispatcher is the same object as the coroutine library's shared IO
 * dispatcher. It also checks that work dispatched to it runs on one of that pool's worker threads.
 */
package com.moloco.sdk.internal.bidtoken;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidTokenDispatchersTest {
    @Test
    public void ioDispatcherRunsWorkOnItsThreads() throws Exception {
        assertSame(Dispatchers.getIO(), BidTokenDispatchers.getIoDispatcher());
        // A one-slot queue carries the worker's thread name back. poll waits up to 10 s and gives
        // null on timeout.
        ArrayBlockingQueue<String> thread = new ArrayBlockingQueue<>(1);
        BidTokenDispatchers.getIoDispatcher().dispatch(EmptyCoroutineContext.INSTANCE,
                () -> thread.add(Thread.currentThread().getName()));
        String name = thread.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(name, name.startsWith("DefaultDispatcher-worker"));
    }
}
