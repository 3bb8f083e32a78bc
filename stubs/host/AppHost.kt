// Stand-in for the phone that hosts the app: starts the stand-in backend, installs the device
// stand-ins (AndroidKeyStore; the code scanner through robolectric.properties) and runs the app
// from MainActivity under Robolectric. It prints the texts the screen shows and saves a screenshot
// to app/target/app-start.png. `mvn -q test-compile exec:exec@start` runs it (README);
// -Dlaok.staff=username/password starts with that staff login saved, as after the login gate.
package com.telvezo.watch.stubs.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.telvezo.watch.MainActivity
import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.stubs.backend.StubBackend
import com.telvezo.watch.stubs.keystore.AndroidKeyStoreStandIn
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        val backend = StubBackend().start()
        System.setProperty("laok.apiBaseUrl", backend.url)
        System.getProperty("laok.staff")?.takeIf { it.contains('/') }?.split('/', limit = 2)?.let { (user, password) ->
            val app = RuntimeEnvironment.getApplication()
            AuthStore.init(app)
            AppModeStore.init(app)
            val r = runBlocking { LaokApiClient.shared.login(user, password) }
            AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
            AppModeStore.setMode(AppModeStore.Mode.STAFF)
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The first screen loads from the backend; give it a few frames of time.
            repeat(30) { compose.mainClock.advanceTimeBy(100); Thread.sleep(100) }
            compose.waitForIdle()
            val roots = compose.onAllNodes(isRoot())
            val count = roots.fetchSemanticsNodes().size
            for (i in 0 until count) println(texts(roots[i].fetchSemanticsNode()).joinToString(" | "))
            val shot = File("target/app-start.png")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot: ${shot.absolutePath}")
        }
        backend.stop()
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
