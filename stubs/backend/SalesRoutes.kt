// The stand-in backend's endpoints for on-sale product filter, locks, sale orders (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.salesRoutes() {
}
