package com.telvezo.watch

import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.stubs.backend.StubBackend
import com.telvezo.watch.stubs.keystore.AndroidKeyStoreStandIn
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Starts the stand-in backend on a free port, points the app at it and initialises the stores. */
class TestBackend : ExternalResource() {
    lateinit var backend: StubBackend

    override fun before() {
        AndroidKeyStoreStandIn.install()
        backend = StubBackend().start()
        System.setProperty("laok.apiBaseUrl", backend.url)
        val app = RuntimeEnvironment.getApplication()
        AuthStore.init(app)
        AppModeStore.init(app)
    }

    override fun after() {
        // Runs what the test left on the main Looper before Robolectric drops it: Compose's
        // AndroidUiDispatcher.Main (one per JVM) waits for its posted callback before it posts
        // another, so a dropped one would stop it, and with it the snapshot changes, for every
        // later test.
        ShadowLooper.idleMainLooper()
        backend.stop()
        System.clearProperty("laok.apiBaseUrl")
    }
}

/** Logs a staff user in through the staff client and saves the login in staff mode, as the login gate does. */
fun staffLogin(username: String, password: String) = kotlinx.coroutines.runBlocking {
    val r = com.telvezo.watch.network.LaokApiClient.shared.login(username, password)
    AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
    AppModeStore.setMode(AppModeStore.Mode.STAFF)
}

/** Logs the staff user in, starts the app from MainActivity and opens the home tile. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.openStaffTile(tile: String, username: String = "admin", password: String = "admin123"):
    ActivityScenario<MainActivity> {
    staffLogin(username, password)
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    waitForText(tile)
    onNodeWithText(tile).performScrollTo().performClick()
    return scenario
}

/** Waits until a node with the text shows, then returns its matcher's interaction. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) =
    waitUntil(timeout) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
