package com.telvezo.watch.network

import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SalesApiTest {
    @get:Rule val server = TestBackend()
    private val api = LaokApiClient.shared

    @Before
    fun login() = runBlocking {
        val r = api.login("admin", "admin123")
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
    }

    private fun lockedIds() = runBlocking { api.fetchLocks(0, null, null, null).map { it.productId }.toSet() }
    private fun filterLocked(locked: Boolean) = runBlocking {
        api.productFilter(null, locked, null, null, null, null, null, null, null).map { it.id }.toSet()
    }

    @Test
    fun locksMadeEveryWayShowUntilReleased() = runBlocking {
        api.releaseLock(1)
        assertEquals(emptySet<Long>(), lockedIds())
        api.createLock(LockCreateReq(101, deposit = 5000.0, salesUserId = 2))
        api.lockProduct(102, 3000.0, "2026-12-31", 2, listOf("u1", "u2"), null)
        api.postLockOrder(JSONObject().put("productId", 103).put("salesId", 1).put("depositAmount", 1000.0))
        assertEquals(setOf(101L, 102L, 103L), lockedIds())
        assertEquals(setOf("101", "102", "103"), filterLocked(true))
        val again = assertThrows(RuntimeException::class.java) { runBlocking { api.createLock(LockCreateReq(101)) } }
        assertEquals("商品已锁单", again.message)
        assertEquals("u1,u2", api.fetchLocks(0, 1, null, null).first { it.productId == 102L }.voucherUrls)

        api.releaseLock(api.fetchLocks(0, null, null, null).first { it.productId == 102L }.id)
        assertEquals(setOf(101L, 103L), lockedIds())
        assertEquals(setOf("102"), filterLocked(false))
    }

    @Test
    fun filterKeepsPriceBoundsInclusiveAndMayMatchNothing() = runBlocking {
        assertEquals(listOf("101", "102"), api.productFilter(null, null, null, null, null, null, null, 31800.0, 76800.0).map { it.id })
        assertEquals(listOf(102L), api.filterProductIds(null, null, null, null, null, null, 31800.0, 31800.0))
        assertEquals(0, api.productFilter("二手", null, null, null, null, null, null, null, null).size)
    }
}
