// The stand-in backend's endpoints for inbound and billing (sale orders) (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.sheetRoutes() {
}
