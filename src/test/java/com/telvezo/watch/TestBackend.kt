package com.telvezo.watch

import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.stubs.backend.StubBackend
import com.telvezo.watch.stubs.keystore.AndroidKeyStoreStandIn
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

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
        backend.stop()
        System.clearProperty("laok.apiBaseUrl")
    }
}
