@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.telvezo.watch

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The Compose rule for tests that start MainActivity, with the screens' coroutines on the main
 * thread. The rule takes its test dispatcher from the context it is given and also adds that
 * context to the compositions' one, where the dispatcher would stay beside the rule's own
 * interceptor and keep `withContext(Dispatchers.IO)` off the IO threads; so the context handed in
 * shows the dispatcher to a lookup and adds nothing to another context.
 */
@OptIn(ExperimentalTestApi::class)
fun mainThreadComposeRule() = createEmptyComposeRule(object : CoroutineContext {
    private val dispatcher = MainThreadTestDispatcher()
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = dispatcher[key]
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = EmptyCoroutineContext
})

/**
 * Runs the compositions' coroutines on the main thread as the app's main dispatcher does: each
 * start or resume (also one after a network call, which comes on an IO thread) is posted, and runs
 * on the main thread at the first of the Looper's next idle (every wait for idle) and the test
 * clock's next frame (every turn of waitUntil, also when its condition looks at no node).
 * TestDispatcher's constructor is internal, hence the suppression.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val onFrame = StandardTestDispatcher(scheduler)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val ran = AtomicBoolean()
        val once = Runnable { if (ran.compareAndSet(false, true)) block.run() }
        Handler(Looper.getMainLooper()).post(once)
        onFrame.dispatch(context, once)
    }
}
