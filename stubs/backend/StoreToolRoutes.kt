// The stand-in backend's endpoints for shipping, repairs, exposure, salary, statements, shop share, store report (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.storeToolRoutes() {
}
