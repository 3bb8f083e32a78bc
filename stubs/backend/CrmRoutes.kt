// The stand-in backend's endpoints for CRM customers, follow-ups, app intents (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

fun StubBackend.crmRoutes() {
}
