@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // TestDispatcher's constructor is internal

package com.bridatec.ai

import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The compose rule's effect dispatcher. The default one (unconfined) goes on with a screen's coroutine on the
 * thread that resumes it: after withContext(Dispatchers.IO), an IO thread, where toasts and navigation fail.
 * This one runs at once on the main thread, as the default, and queues a resumption from another thread for
 * the test's main thread, as a device does.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val queue = StandardTestDispatcher(scheduler)

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) = queue.dispatch(context, block)
}
