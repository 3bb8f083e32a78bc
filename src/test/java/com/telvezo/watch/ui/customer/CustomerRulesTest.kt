/*
 * Checks customer-side rules by calling the screens' action functions directly with fresh Compose
 * state holders, then reading the results from those holders, from CustomerCartStore and from the
 * TestBackend tables. The TestBackend rule supplies the backend and its seed rows, and initCart
 * readies the cart store before each test. memberLogin sends an SMS to a mobile and then logs in
 * with the code the backend recorded for it. Tests that need a logged-in member call memberLogin
 * before the action under test.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.CustomerProduct
import com.telvezo.watch.stubs.backend.long
import com.telvezo.watch.stubs.backend.rec
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the customer jobs, through the screens' own actions against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CustomerRulesTest {
    @get:Rule val server = TestBackend()
    private val loading = mutableStateOf(false)
    private val error = mutableStateOf<String?>(null)

    @Before fun initCart() = CustomerCartStore.init(RuntimeEnvironment.getApplication())

    private fun memberLogin(mobile: String) = runBlocking {
        val m = mutableStateOf(mobile)
        sendSmsAction(mutableStateOf(false), error, m, mutableIntStateOf(0))
        // getValue throws when sendSmsAction stored no code for this mobile, so a rejected number
        // fails the test here instead of leaving the member logged out unnoticed.
        memberSmsLoginAction({}, loading, error, m, mutableStateOf(server.backend.smsCodes.getValue(mobile)))
    }

    @Test
    fun cartCountsStayWithin1And999() {
        CustomerCartStore.add(101, "潜航者", 76800.0, "")
        CustomerCartStore.add(101, "潜航者", 76800.0, "")
        assertEquals(2, CustomerCartStore.count())
        // A count of 0 leaves the row with count 1, so the lower bound is clamped rather than the
        // item being removed.
        CustomerCartStore.updateCount(101, 0)
        assertEquals(1, CustomerCartStore.read().single().count)
        // 1000 is clamped to 999, and the add on the next line keeps the count at 999 instead of
        // reaching 1000.
        CustomerCartStore.updateCount(101, 1000)
        CustomerCartStore.add(101, "潜航者", 76800.0, "")
        assertEquals(999, CustomerCartStore.count())
    }

    @Test
    fun priceSortPutsProductsWithoutPriceLast() = runBlocking {
        // Row 104 is given no price field, so the price sort must place it after every product
        // that has a price.
        server.backend.table("products").add(rec("id" to 104, "name" to "无价表", "status" to 0))
        val products = mutableStateOf<List<CustomerProduct>>(emptyList())
        coroutineScope { reloadProducts(this, loading, mutableStateOf(""), mutableStateOf("price"), products) }
        // Expected order is the two seeded products by price, then 104 last.
        assertEquals(listOf(102L, 101L, 104L), products.value.map { it.id })
    }

    @Test
    fun submitNeedsMemberLoginAndTakesOnlyTheSelection() {
        CustomerCartStore.add(101, "潜航者", 76800.0, "")
        CustomerCartStore.add(102, "海马", 31800.0, "")
        // Both items start selected, so this toggle deselects 102 and leaves only 101 to submit.
        CustomerCartStore.toggleSelected(102)
        val msg = mutableStateOf<String?>(null)
        val items = mutableStateOf(CustomerCartStore.read())
        runBlocking { mpCartSubmit(loading, msg, {}, items) }
        // Without a member login the submit is refused with this message.
        assertEquals("请先短信登录", msg.value)
        // The refused submit leaves the item list untouched.
        assertEquals(2, items.value.size)
        memberLogin("13800000001")
        runBlocking { mpCartSubmit(loading, msg, {}, items) }
        assertEquals("意向已提交", msg.value)
        // After submitting, the list keeps only the unselected item 102, while the intents table
        // records the selected item 101.
        assertEquals(listOf(102L), items.value.map { it.id })
        assertEquals(listOf(101L), server.backend.table("intents").map { it.long("productId") })
    }

    @Test
    fun smsCodeCooldownAndWrongCode() = runBlocking {
        val mobile = mutableStateOf("1380000")
        val cooldown = mutableIntStateOf(0)
        // A seven-digit mobile is rejected before any send.
        sendSmsAction(loading, error, mobile, cooldown)
        assertEquals("手机号格式不正确", error.value)
        // No cooldown starts after the rejected send.
        assertEquals(0, cooldown.intValue)
        mobile.value = "13800000009"
        sendSmsAction(loading, error, mobile, cooldown)
        assertNull(error.value)
        // A valid send sets the cooldown counter to 60.
        assertEquals(60, cooldown.intValue)
        var loggedIn = false
        memberSmsLoginAction({ loggedIn = true }, loading, error, mobile, mutableStateOf("000000"))
        assertEquals("验证码不正确", error.value)
        // The wrong code neither calls the success callback nor marks the member as logged in in
        // AuthStore.
        assertFalse(loggedIn || AuthStore.isMemberLoggedIn)
    }

    @Test
    fun inviteNeedsMemberLogin() = runBlocking {
        val msg = mutableStateOf<String?>(null)
        inviteRedeemAction(loading, error, msg, mutableStateOf("INVITE2026"))
        assertEquals("请先短信登录", error.value)
        // The invite row keeps used as false because the redeem is refused when no member is
        // logged in.
        assertFalse(server.backend.table("inviteCodes").single()["used"].toString().toBoolean())
    }
}
