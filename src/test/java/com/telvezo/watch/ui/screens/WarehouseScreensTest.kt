/*
 * Walks the first set of warehouse screens through MainActivity in staff mode, checking the
 * product cards shown and the rows each action leaves in TestBackend. Tests open tiles with open,
 * and tap picks the first clickable node with a label so that tab clicks do not hit badges showing
 * the same text. The consign test instead logs in with staffLogin, launches MainActivity itself
 * and sets ConsignScreen as the content. In every test the server rule wraps the compose rule, so
 * the backend is up before launch.
 */
package com.telvezo.watch.ui.screens

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.staffLogin
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.obj
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.openStaffTile
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The warehouse jobs (part 1), each from MainActivity in staff mode against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WarehouseScreensTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Starts the app in staff mode and opens the home tile. */
    private fun open(tile: String) = compose.openStaffTile(tile)

    private fun product(id: Long) = server.backend.find("products", id)!!

    /** Clicks the tab (or button) with the label, not a card's badge of the same text. */
    private fun tap(label: String) = compose.onAllNodes(hasText(label) and hasClickAction())[0].performClick()

    @Test
    fun stockShowsTheProductCardsByTab() {
        open("仓库").use {
            compose.waitForText("劳力士 潜航者 116610LN")
            compose.onNodeWithText("浪琴 名匠 L2.628").assertExists()
            tap("未上架")
            // After switching tabs, the test waits for the listed product to disappear before
            // checking which cards remain.
            compose.waitUntil(5000) { compose.onAllNodesWithText("劳力士 潜航者 116610LN").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("浪琴 名匠 L2.628")
            tap("已上架")
            compose.waitForText("欧米茄 海马 300")
            // The listed-products tab shows no card for the unlisted product.
            assertEquals(0, compose.onAllNodesWithText("浪琴 名匠 L2.628").fetchSemanticsNodes().size)
        }
    }

    @Test
    // Robolectric freezes on a text field inside a dialog when the screen size is set by qualifiers
    // (robolectric/robolectric#8460), so this test keeps Robolectric's default screen.
    @Config(qualifiers = "en")
    fun productLocationEditIsSaved() {
        open("商品位置").use {
            compose.waitForText("劳力士 潜航者 116610LN")
            compose.onNodeWithText("劳力士 潜航者 116610LN").performClick()
            // Spaces around C-09 are trimmed before saving, as the stored value shows.
            compose.onNodeWithText("位置").performTextReplacement(" C-09 ")
            compose.onNodeWithText("保存").performClick()
            compose.waitForText("C-09")
            assertEquals("C-09", product(101).obj("ext")?.str("location"))
        }
    }

    @Test
    fun pledgeIsCreatedAndRedeemed() {
        open("质押商品").use {
            compose.waitForText("暂无质押~")
            compose.onNodeWithText("新建").performClick()
            compose.onNodeWithText("质押人").performTextInput("王先生")
            compose.onNodeWithText("质押金额").performTextInput("5000")
            compose.onNodeWithText("提交").performClick()
            compose.waitForText("赎回")
            compose.onNodeWithText("¥5000").assertExists()
            // No product is picked, so the pledge goes to the product the form preselects, and its
            // card shows that product.
            compose.onNodeWithText("浪琴 名匠 L2.628").assertExists()
            compose.onNodeWithText("赎回").performClick()
            compose.waitForText("暂无质押~")
            // Redeeming sets the pledge status to 1 and removes it from the active list.
            assertEquals(1, server.backend.table("pledges").single().int("status"))
        }
    }

    @Test
    fun locationCheckIsCreatedMarkedFinishedAndDeleted() {
        open("商品盘点").use {
            compose.waitForText("暂无盘点~")
            compose.onNodeWithText("盘点位置").performClick()
            compose.waitForText("A-01")
            compose.onNodeWithText("A-01").performClick()
            compose.onNodeWithText("按位置创建盘点").performClick()
            // The new check's detail opens with the products at its location.
            compose.waitForText("LX116610 · 未盘")
            // Marks the product as present, and its row then shows that state.
            compose.onNodeWithText("存在").performClick()
            compose.waitForText("LX116610 · 存在")
            compose.onNodeWithText("完成盘点").performClick()
            compose.waitForText("盘点已完成")
            tap("已完成")
            compose.waitForText("存在/缺失")
            // The finished tab shows present and missing counts of 1 and 0.
            compose.onNodeWithText("1 / 0").assertExists()

            tap("进行中")
            compose.onNodeWithText("盘点位置").performClick()
            compose.onNodeWithText("B-01").performClick()
            compose.onNodeWithText("按位置创建盘点").performClick()
            // Creating the B-01 check opens its detail, and closing it returns to the list where
            // the check can be deleted.
            compose.waitForText("关闭")
            compose.onNodeWithText("关闭").performClick()
            compose.waitForText("删除")
            compose.onNodeWithText("删除").performClick()
            compose.waitForText("暂无盘点~")
            // Only the first check, with id 1, remains after the deletion.
            assertEquals(listOf(1L), server.backend.table("locationChecks").map { it["id"].toString().toLong() })
        }
    }

    @Test
    fun consignScreenCreatesAndRecalls() {
        staffLogin("admin", "admin123")
        ActivityScenario.launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).use { scenario ->
            // No route reaches ConsignScreen; it is composed in the started app directly.
            scenario.onActivity { it.setContent { ConsignScreen() } }
            compose.waitForText("暂无寄卖~")
            compose.onNodeWithText("新建").performClick()
            // The optional merchant id field accepts free text.
            compose.onNodeWithText("对方商户ID(可选)").performTextInput("港岛表行")
            compose.onNodeWithText("提交").performClick()
            compose.waitForText("撤回")
            compose.onNodeWithText("撤回").performClick()
            compose.waitForText("暂无寄卖~")
            // Recalling sets the consign's status to 1 and empties the list.
            assertEquals(1, server.backend.table("consigns").single().int("status"))
        }
    }
}
