// The stand-in backend's endpoints for temporary warehouse, stock age, recycle bin, purchases (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.warehouse2Routes() {
}
