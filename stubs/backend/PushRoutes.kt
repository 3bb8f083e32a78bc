// The stand-in backend's endpoints for staff messages and the latest app version (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.pushRoutes() {
}
