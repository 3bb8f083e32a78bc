/*
 * Robolectric tests that start MainActivity with no staff login, so the customer screens come up,
 * and walk through each customer job against TestBackend. The cart can be filled in
 * CustomerCartStore before launch. A member login is made through AppApiClient using the SMS code
 * the backend recorded, and is then saved in AuthStore. Small helpers find nodes by visible text,
 * type into the n-th text field, and compare horizontal positions to check the order of items.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.long
import com.telvezo.watch.stubs.backend.rec
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each customer job from the app's start (MainActivity shows CustomerNavHost) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CustomerJobsTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private fun launch(vararg cart: Pair<Long, Int>): ActivityScenario<MainActivity> {
        // The store is initialised before any items are added. id 101 gets the Rolex name and
        // every other id the Omega name, each at price 1000, and then the count is set. For
        // example, 102 to 150 is later shown as a 99+ badge.
        CustomerCartStore.init(RuntimeEnvironment.getApplication())
        cart.forEach { (id, count) ->
            CustomerCartStore.add(id, if (id == 101L) "劳力士 潜航者 116610LN" else "欧米茄 海马 300", 1000.0, "")
            CustomerCartStore.updateCount(id, count)
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun memberLogin(mobile: String) = runBlocking {
        AppApiClient.shared.sendSmsCode(mobile)
        // The code is read from the backend's smsCodes map, where the send call just recorded it.
        // getValue throws if no code was sent.
        val r = AppApiClient.shared.smsLogin(mobile, server.backend.smsCodes.getValue(mobile))
        // The login is saved with the fixed nickname 会员小李, which the mine screen later shows.
        AuthStore.saveMemberLogin(r.token, "会员小李", r.userId, r.refreshToken, r.mobile)
    }

    /**
     * has returns false when nothing matches, rather than throwing as onNodeWithText would.
     */
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * The index counts nodes that accept text, in semantics order, so 0 is the first field on
     * screen.
     */
    private fun type(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].performTextInput(text)

    /**
     * The left edge in root coordinates gives the order of items: a smaller x means the item is
     * placed earlier.
     */
    private fun x(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.x

    @Test
    fun homeBrandOpensTheListAndAProductItsDetail() = launch().use {
        compose.waitForText("欧米茄 海马 300")
        click("欧米茄")
        compose.waitForText("综合")
        // The brand filter keeps the Omega item and drops the Rolex one.
        compose.waitUntil(10_000) { has("欧米茄 海马 300") && !has("劳力士 潜航者 116610LN") }
        click("欧米茄 海马 300")
        compose.waitForText("参考公价：31800")
    }

    @Test
    fun productListSortsByPriceAndSearchesByKeyword() = launch().use {
        compose.waitForText("搜索商品")
        click("搜索商品")
        compose.waitForText("劳力士 潜航者 116610LN")
        // In the default order the Rolex item comes first, and sorting by price reverses the two.
        assertTrue(x("劳力士 潜航者 116610LN") < x("欧米茄 海马 300"))
        click("价格")
        compose.waitUntil(10_000) {
            has("欧米茄 海马 300") && has("劳力士 潜航者 116610LN") && x("欧米茄 海马 300") < x("劳力士 潜航者 116610LN")
        }
        type(0, "潜航")
        compose.waitUntil(10_000) { has("劳力士 潜航者 116610LN") && !has("欧米茄 海马 300") }
        click("劳力士 潜航者 116610LN")
        compose.waitForText("参考公价：76800")
    }

    @Test
    fun detailShowsTheGalleryAddsToCartAndBuysNow() = launch().use {
        compose.waitForText("劳力士 潜航者 116610LN")
        click("劳力士 潜航者 116610LN")
        // 1/2 shows that the gallery has two pictures, and › moves to the next one.
        compose.waitForText("1/2")
        compose.onAllNodesWithText("›")[0].performClick()
        compose.waitForText("LX116610")
        click("加入购物车")
        compose.waitForText("已加入购物车")
        click("店铺")
        // After adding, the shop tab's badge shows 1.
        compose.waitForText("1")
        compose.waitForText("劳力士 潜航者 116610LN")
        click("劳力士 潜航者 116610LN")
        compose.waitForText("立即购买")
        click("立即购买")
        compose.waitForText("提交意向(1)")
        // Buying now adds the same item again, so the cart still holds one row, now with count 2.
        assertEquals(2, CustomerCartStore.read().single().count)
    }

    @Test
    fun cartEditsCountsDeletesAndSubmitsAfterMemberLogin() = launch(101L to 1, 102L to 150).use {
        // A total count of 151 is shown as 99+.
        compose.waitForText("99+")
        click("购物车")
        compose.waitForText("提交意向(2)")
        // The first + raises the Rolex row from 1 to 2.
        compose.onAllNodesWithText("+")[0].performClick()
        compose.waitForText("2")
        // With both rows selected, 全选 clears the selection (0) and a second press selects both
        // again.
        click(" 全选")
        compose.waitForText("提交意向(0)")
        click(" 全选")
        compose.waitForText("提交意向(2)")
        // Swiping the row 200 px to the left uncovers its 删除 button.
        compose.onNodeWithText("欧米茄 海马 300").performTouchInput { swipe(center, Offset(center.x - 200f, center.y)) }
        compose.onAllNodesWithText("删除")[1].performClick()
        // With the Omega row gone, the badge drops from 99+ to 2.
        compose.waitUntil(10_000) { !has("欧米茄 海马 300") && has("2") && !has("99+") }
        compose.onAllNodesWithText("详情")[0].performClick()
        compose.waitForText("参考公价：76800")
        click("←")
        compose.waitForText("提交意向(1)")
        click("提交意向(1)")
        // Submitting without a member login opens SMS login instead. The test backs out and logs
        // in directly, and the submit then goes through.
        compose.waitForText("短信登录")
        click("返回")
        memberLogin("13800000001")
        compose.waitForText("提交意向(1)")
        click("提交意向(1)")
        compose.waitForText("购物车是空的")
        val intent = server.backend.table("intents").single()
        // The submit sends exactly one intent, for product 101 with count 2, and empties the cart.
        assertEquals(101L to 2, intent.long("productId") to intent.int("count"))
    }

    @Test
    fun bulkDeleteRemovesTheSelection() = launch(101L to 1, 102L to 1).use {
        compose.waitForText("2")
        click("购物车")
        compose.waitForText("提交意向(2)")
        compose.onAllNodesWithText("删除").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        compose.waitForText("购物车是空的")
    }

    @Test
    fun mineShowsTheMemberLinksTheUpdateCheckAndLogsOut() {
        memberLogin("13800000001")
        launch().use {
            compose.waitForText("我的")
            click("我的")
            compose.waitForText("会员小李")
            compose.waitForText("当前版本 1.0.0")
            // Inserting a version 2 row makes the update check offer 1.1.0.
            server.backend.insert("appVersions", rec("versionCode" to 2, "versionName" to "1.1.0", "title" to "新版 1.1.0",
                "apkUrl" to "{base}/files/laok-watch-1.0.0.apk"))
            click("检查更新")
            compose.waitForText("新版 1.1.0")
            click("稍后")
            click("我有邀请码")
            compose.waitForText("员工邀请码")
            click("← 返回")
            click("员工工作台")
            compose.waitForText("员工登录")
            click("← 返回")
            click("短信登录/退出")
            compose.waitForText("点击登录会员")
            // This entry logs the member out, and the header asks to log in again.
            assertFalse(AuthStore.isMemberLoggedIn)
            compose.onAllNodesWithText("购物车")[0].performClick()
            compose.waitForText("购物车是空的")
        }
    }

    @Test
    fun smsLoginSendsTheCodeWithCooldownAndLogsIn() = launch().use {
        compose.waitForText("我的")
        click("我的")
        click("登录")
        compose.waitForText("短信登录")
        type(0, "13800000009")
        click("获取验证码")
        val countdown = SemanticsMatcher("countdown") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d+s")) }
        }
        compose.waitUntil(10_000) { compose.onAllNodes(countdown).fetchSemanticsNodes().isNotEmpty() }
        // During the countdown the button cannot be pressed.
        compose.onNode(countdown).assertIsNotEnabled()
        type(1, server.backend.smsCodes.getValue("13800000009"))
        click("登录")
        // After login the SMS screen closes and the mine screen shows the mobile number.
        compose.waitUntil(10_000) { !has("短信登录") && has("13800000009") }
        assertTrue(AuthStore.isMemberLoggedIn)
    }

    @Test
    fun staffLoginChecksThePermissionAndEntersStaffMode() = launch().use {
        compose.waitForText("我的")
        click("我的")
        click("员工工作台")
        compose.waitForText("员工登录")
        type(0, "guest")
        type(1, "guest123")
        click("进入员工工作台")
        // guest has no staff permission, so login is refused with this message and no staff login
        // is kept.
        compose.waitForText("未开通员工权限，请联系管理员")
        assertFalse(AuthStore.isAdminLoggedIn)
        // Both fields are cleared first, because performTextInput adds to the text already there.
        compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        type(0, "admin")
        type(1, "admin123")
        click("进入员工工作台")
        compose.waitForText("在售商品")
        // With the permission, the same form switches the app to staff mode and keeps the admin
        // login.
        assertTrue(AppModeStore.isStaff() && AuthStore.isAdminLoggedIn)
    }

    @Test
    fun inviteRedeemShowsTheNewStaffAccount() {
        memberLogin("13800000001")
        launch().use {
            compose.waitForText("我的")
            click("我的")
            click("我有邀请码")
            compose.waitForText("员工邀请码")
            type(0, "invite2026")
            click("兑换")
            // Redeeming the code as a logged-in member creates the staff account staff4.
            compose.waitForText("开通成功。账号：staff4", substring = true)
        }
    }
}
