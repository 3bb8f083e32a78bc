package com.telvezo.watch.network

import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientsTest {
    @get:Rule val server = TestBackend()
    private val app = AppApiClient.shared
    private val staff = LaokApiClient.shared

    private fun memberLogin() = runBlocking {
        app.sendSmsCode("13800000001")
        val r = app.smsLogin("13800000001", server.backend.smsCodes.getValue("13800000001"))
        AuthStore.saveMemberLogin(r.token, userId = r.userId, mobile = r.mobile)
    }

    private fun staffLogin(user: String, password: String) = runBlocking {
        val r = staff.login(user, password)
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
        r
    }

    @Test
    fun productPageFiltersByNameAndShowsOnlyListedProducts() = runBlocking {
        val all = app.fetchProductPage(1, 20)
        assertEquals(2L, all.total)
        assertEquals(listOf("欧米茄 海马 300"), app.fetchProductPage(1, 20, " 海马 ").list.map { it.name })
        assertNull(app.fetchProduct(103))
        assertEquals("95新", app.fetchProduct(101)?.ext?.condition)
    }

    @Test
    fun smsLoginChecksTheSentCode() = runBlocking {
        app.sendSmsCode("13800000002")
        val wrong = assertThrows(RuntimeException::class.java) { runBlocking { app.smsLogin("13800000002", "000000x") } }
        assertEquals("验证码不正确", wrong.message)
        val r = app.smsLogin("13800000002", server.backend.smsCodes.getValue("13800000002"))
        assertEquals("13800000002", r.mobile)
        assertTrue(r.token.isNotBlank())
    }

    @Test
    fun intentNeedsMemberLoginAndIsStored() = runBlocking {
        val noLogin = assertThrows(RuntimeException::class.java) {
            runBlocking { app.submitIntent(IntentSubmitReq(listOf(IntentItemReq(101)))) }
        }
        assertEquals("请先短信登录", noLogin.message)
        memberLogin()
        val ids = app.submitIntent(IntentSubmitReq(listOf(IntentItemReq(101, 2), IntentItemReq(102))))
        assertEquals(2, ids.size)
        assertEquals(listOf(101L, 102L), server.backend.table("intents").map { it["productId"].toString().toLong() })
    }

    @Test
    fun unknownMemberTokenLogsTheMemberOut() {
        AuthStore.saveMemberLogin("stale-token")
        assertThrows(RuntimeException::class.java) { runBlocking { app.redeemInvite("INVITE2026") } }
        assertFalse(AuthStore.isMemberLoggedIn)
    }

    @Test
    fun redeemedInviteGivesAStaffAccountOnce() = runBlocking {
        memberLogin()
        val account = app.redeemInvite(" INVITE2026 ")
        val again = assertThrows(RuntimeException::class.java) { runBlocking { app.redeemInvite("INVITE2026") } }
        assertEquals("邀请码已使用", again.message)
        staffLogin(account.username!!, account.password!!)
        assertTrue(staff.hasStaffQueryPermission())
    }

    @Test
    fun staffPermissionDecidesAndExpiredTokenThrows() = runBlocking {
        val r = staffLogin("admin", "admin123")
        assertEquals("店长老周", r.nickname)
        assertTrue(staff.hasStaffQueryPermission())
        staffLogin("guest", "guest123")
        assertFalse(staff.hasStaffQueryPermission())
        AuthStore.saveAdminLogin("expired", null)
        AuthStore.updateAdminTokens("expired", "no-such-refresh")
        assertThrows(AuthExpiredException::class.java) { runBlocking { staff.hasStaffQueryPermission() } }
        val wrong = assertThrows(RuntimeException::class.java) { runBlocking { staff.login("admin", "nope") } }
        assertEquals("账号或密码不正确", wrong.message)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnce() = runBlocking {
        staffLogin("clerk", "clerk123")
        val old = AuthStore.adminToken()
        server.backend.staffTokens.remove(old)
        assertEquals(2, staff.fetchMeta().warehouses.size)
        assertNotEquals(old, AuthStore.adminToken())
    }

    @Test
    fun productsMapToTheUiModel() = runBlocking {
        staffLogin("admin", "admin123")
        val p = staff.fetchProduct(101)!!
        assertEquals("101", p.id)
        assertEquals(68000, p.costPrice)
        assertEquals("A-01", p.location)
        assertTrue(p.isListed)
        assertFalse(staff.fetchProductByBarCode(" LG2628 ")!!.isListed)
        assertNull(staff.fetchProductByBarCode("NOPE"))
        assertEquals(listOf("103", "102", "101"), staff.fetchProducts().map { it.id })
        assertEquals(listOf("103"), staff.fetchProducts(1, 1).map { it.id })
    }

    @Test
    fun uploadedFileIsServedBack() = runBlocking {
        staffLogin("admin", "admin123")
        val url = staff.uploadFile("photo-bytes".toByteArray(), null, "a.jpg", "crm")
        val body = HttpClients.shared.newCall(Request.Builder().url(url).build()).execute().body!!.string()
        assertEquals("photo-bytes", body)
        assertEquals(listOf("a", "b"), splitCommaUrls(" a, ,b"))
    }
}
