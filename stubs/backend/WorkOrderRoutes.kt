// The stand-in backend's endpoints for the shoudan work-order process (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.workOrderRoutes() {
}
