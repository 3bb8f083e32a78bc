/*
 * Tests warehouse handlers directly, without composing any screen. Each handler gets a scope and
 * fresh state holders, and the test reads those holders and the TestBackend tables afterwards.
 * Before each test, login calls the shared LaokApiClient and saves the result into AuthStore, so
 * every test runs as an admin. settle connects handlers to the test: it hands them a scope,
 * invokes the click function they return and blocks until the coroutines they started have
 * finished.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.mutableStateOf
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import com.telvezo.watch.network.PledgeCreateReq
import com.telvezo.watch.network.PledgeItem
import com.telvezo.watch.network.PurchaseItem
import com.telvezo.watch.network.RecycleItem
import com.telvezo.watch.network.TempStockItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the warehouse screens (parts 1 and 2), through their own handlers against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WarehouseRulesTest {
    @get:Rule val server = TestBackend()
    private val staff = LaokApiClient.shared

    @Before
    fun login() = runBlocking {
        val r = staff.login("admin", "admin123")
        // Stores the token, nickname, user id and refresh token from the login response in
        // AuthStore.
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
    }

    /** Runs a handler on a scope of its own and waits for everything it launched. */
    private fun settle(handler: (CoroutineScope) -> () -> Unit) = runBlocking {
        val job = SupervisorJob()
        // The scope joins the runBlocking context with a SupervisorJob, so launches run on the
        // blocking event loop and one failing child does not cancel the others.
        handler(CoroutineScope(coroutineContext + job))()
        // Children are read again after each round of joins because a finished coroutine may have
        // launched more, and the loop ends only when no child is active.
        while (job.children.any { it.isActive }) job.children.toList().forEach { it.join() }
    }

    @Test
    fun locationCheckNeedsALocation() {
        // Two spaces count as no location, so blank input is rejected the same way as empty input.
        val location = mutableStateOf("  ")
        val error = mutableStateOf<String?>(null)
        val checks = mutableStateOf<List<LocationCheckItem>>(emptyList())
        val detail = mutableStateOf<LocationCheckDetail?>(null)
        settle {
            // CreateLocationCheckAction returns the click function itself, so it serves directly
            // as the handler factory.
            CreateLocationCheckAction(it, location, error, mutableStateOf(false), mutableStateOf(null), mutableStateOf(0),
                mutableStateOf(false), checks, detail)
        }
        // The missing location is reported through error.
        assertEquals("请选择盘点位置", error.value)
        // No location check row is created.
        assertTrue(server.backend.table("locationChecks").isEmpty())
    }

    @Test
    fun checkTabsFollowTheCheckStatus() {
        val id = runBlocking { staff.createLocationCheck("A-02") }
        val tab = mutableStateOf(1)
        val checks = mutableStateOf<List<LocationCheckItem>>(emptyList())
        // The inner lambda is the click: settle invokes it, and that call runs
        // reloadLocationChecks. Tab 1 does not list the new, unfinished check.
        settle { { reloadLocationChecks(it, mutableStateOf(false), tab, checks, mutableStateOf(null)) } }
        assertEquals(emptyList<Long>(), checks.value.map { it.id })
        runBlocking { staff.finishLocationCheck(id) }
        settle { { reloadLocationChecks(it, mutableStateOf(false), tab, checks, mutableStateOf(null)) } }
        // Once finished, the check appears under tab 1.
        assertEquals(listOf(id), checks.value.map { it.id })
        tab.value = 0
        settle { { reloadLocationChecks(it, mutableStateOf(false), tab, checks, mutableStateOf(null)) } }
        // Tab 0 no longer lists the finished check.
        assertEquals(emptyList<Long>(), checks.value.map { it.id })
    }

    @Test
    fun failedRedeemShowsTheServerMessage() {
        val id = runBlocking { staff.createPledge(PledgeCreateReq(101, "王先生", 5000.0)) }
        // Releasing the pledge first makes the handler's second release fail, and the server's
        // message ends up in error.
        runBlocking { staff.releasePledge(id) }
        val error = mutableStateOf<String?>(null)
        settle { PledgeReleaseClick(it, PledgeItem(id), mutableStateOf(false), mutableStateOf(emptyList()), error) }
        assertEquals("该质押已赎回", error.value)
    }

    @Test
    fun formsWithoutTheirRequiredFieldSendNothingOrShowTheMessage() {
        val showCreate = mutableStateOf(true)
        val error = mutableStateOf<String?>(null)
        settle {
            TempStockCreateAction(it, mutableStateOf(null), mutableStateOf("备注"), showCreate, mutableStateOf(false),
                mutableStateOf(emptyList<TempStockItem>()), error)
        }
        settle {
            CreateRecycleAction(it, mutableStateOf(null), mutableStateOf("表壳破损"), showCreate, mutableStateOf(false),
                mutableStateOf(emptyList<RecycleItem>()), error)
        }
        // With no product selected, neither form creates a row.
        assertTrue(server.backend.table("tempStocks").isEmpty() && server.backend.table("recycles").isEmpty())
        val name = mutableStateOf(" ")
        settle {
            PurchaseCreateAction(it, name, mutableStateOf("5000"), mutableStateOf(""), showCreate, mutableStateOf(false),
                mutableStateOf(emptyList<PurchaseItem>()), error)
        }
        // A blank name sets this message.
        assertEquals("请填写商品名称", error.value)
        // The blank name also keeps the create form open.
        assertTrue(showCreate.value)
    }
}
