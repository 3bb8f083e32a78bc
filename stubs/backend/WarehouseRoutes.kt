// The stand-in backend's endpoints for stock, product locations, pledges, location checks, consigns (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.warehouseRoutes() {
}
