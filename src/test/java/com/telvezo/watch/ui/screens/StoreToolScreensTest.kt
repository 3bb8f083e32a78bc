/*
 * Drives the store-tool screens end to end: each test starts MainActivity in staff mode through
 * openStaffTile, clicks through the Compose UI on the main thread, and checks both the screen text
 * and the rows left in the TestBackend tables. The rule chain puts the server outside the compose
 * rule, so the backend exists before the activity starts and is torn down after it. Tests wait on
 * visible text with waitForText or gone instead of sleeping, because the screens load and save
 * asynchronously. The last test calls repairNextStatus and repairStatusLabel directly to pin down
 * the repair status order that the buttons follow.
 */
package com.telvezo.watch.ui.screens

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.stubs.backend.double
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.long
import com.telvezo.watch.stubs.backend.rec
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.openStaffTile
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreToolScreensTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    /**
     * The outer rule starts first and ends last, so the backend is ready before any screen is
     * composed and stays up until the compose rule finishes.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Starts the app in staff mode and opens the home tile of a store tool. */
    private fun openTool(tile: String, job: (ActivityScenario<MainActivity>) -> Unit) = compose.openStaffTile(tile).use(job)

    /**
     * Polls for up to 10 seconds until no node shows this text, and waitUntil throws if the text
     * is still shown at the end.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun shipmentIsCreatedUnshippedThenShippedWithItsTrackingNumber() = openTool("顺丰发货") {
        compose.waitForText("李先生", substring = true)
        compose.onNodeWithText("新建运单").performClick()
        compose.onNodeWithText("상품명").performTextInput("浪琴 名匠 L2.628")
        // A product name alone is not enough; the register button stays disabled until the
        // recipient is also filled.
        compose.onNodeWithText("등록하기").assertIsNotEnabled()
        compose.onNodeWithText("수신자").performTextInput("赵先生")
        compose.onNodeWithText("등록하기").assertIsEnabled().performClick()
        compose.waitForText("收件人 赵先生", substring = true)
        val created = server.backend.table("shipments").last()
        // A newly created shipment is stored with status 0, which means not yet shipped.
        assertEquals(0, created.int("status"))

        // Index 0 clicks the first node with this label when more than one matches.
        compose.onAllNodesWithText("填写顺丰单号")[0].performClick()
        compose.waitForText("填写运单号发货")
        // Confirm stays disabled until a tracking number is typed.
        compose.onNodeWithText("确认").assertIsNotEnabled()
        compose.onNodeWithText("顺丰运单号").performTextInput("SF1234567890")
        compose.onNodeWithText("确认").performClick()
        compose.waitForText("运单号 SF1234567890")
        // The row read after creation is checked again after shipping: its status is now 1 and it
        // holds the typed tracking number.
        assertEquals(1, created.int("status"))
        assertEquals("SF1234567890", created.str("trackingNo"))
    }

    @Test
    fun repairIsCreatedAndMovedThroughItsStatusesByTab() = openTool("维修保养") {
        compose.waitForText("走时偏快", substring = true)
        compose.onNodeWithText("新建维修").performClick()
        compose.onNodeWithText("Product name").performTextInput("欧米茄 海马 300")
        // Create stays disabled until the issue field is filled.
        compose.onNodeWithText("Create").assertIsNotEnabled()
        compose.onNodeWithText("Issue").performTextInput("表镜划伤")
        compose.onNodeWithText("Cost").performTextInput("12.5")
        compose.onNodeWithText("Create").performClick()
        compose.waitForText("— · 表镜划伤")
        val created = server.backend.table("repairs").last()
        // The typed 12.5 is stored as a number, and the delta of 0.0 requires an exact match.
        assertEquals(12.5, created.double("cost")!!, 0.0)

        compose.onAllNodesWithText("开始维修")[0].performClick()
        compose.waitForText("维修完成")
        // Switching to the in-progress tab hides the seeded repair, which was not started, and
        // leaves only the new one.
        compose.onAllNodesWithText("维修中")[0].performClick()
        gone("走时偏快")
        compose.waitForText("维修完成")
        compose.onNodeWithText("维修完成").performClick()
        compose.waitForText("暂无维修单~")
        // Two steps from status 0 end at status 2, which matches repairNextStatus(1) returning 2.
        assertEquals(2, created.int("status"))
    }

    @Test
    fun exposureIsRecordedForAProductOnAChannel() = openTool("曝光指数") {
        compose.waitForText("暂无曝光记录~")
        compose.onNodeWithText("记录曝光").performClick()
        compose.waitForText("浪琴 名匠 L2.628")
        compose.onNodeWithText("渠道").performClick()
        compose.onNodeWithText("小红书").performClick()
        // Replacement clears whatever the field already holds, so the score becomes 8 rather than
        // text appended to a default.
        compose.onNodeWithText("坑位系数 (1-10)").performTextReplacement("8")
        compose.onNodeWithText("上架").performClick()
        compose.waitForText("坑位 8")
        val e = server.backend.table("exposures").single()
        // No product is clicked, so the record goes to the product the form preselects, expected
        // to be 103. The score is stored as a whole number.
        assertEquals(listOf(103L, 8L), listOf(e.long("productId"), e.long("score")))
        assertEquals("小红书", e.str("channel"))
    }

    @Test
    fun salaryOfAPeriodShowsItsDetailAndIsMarkedPaid() = openTool("薪资管理") {
        // The period is entered as year-month text, and the list loads only when the query button
        // is pressed.
        compose.onNodeWithText("账期 (yyyy-MM)").performTextReplacement("2026-01")
        compose.onNodeWithText("查询").performClick()
        compose.waitForText("店员小王")
        compose.onNodeWithText("店员小王").performClick()
        compose.waitForText("基本工资 5000.0")
        // The detail dialog is closed before the mark-paid button is reached.
        compose.onNodeWithText("关闭").performClick()
        compose.onNodeWithText("标记已发放").performClick()
        gone("标记已发放")
        // After the mark-paid button disappears, salary row 2 holds status 1.
        assertEquals(1, server.backend.find("salaries", 2)!!.int("status"))
    }

    @Test
    fun statementIsCreatedOnlyWithANumericAmountAndItsDetailOpens() = openTool("对账单") {
        compose.waitForText("一月寄卖对账")
        compose.onNodeWithText("新建对账单").performClick()
        compose.onNodeWithText("标题").performTextInput("二月对账")
        // A comma decimal must keep save disabled, so the amount has to parse as a plain number.
        compose.onNodeWithText("金额").performTextInput("12,5")
        compose.onNodeWithText("账期开始").performTextInput("2026-02-01")
        compose.onNodeWithText("账期结束").performTextInput("2026-02-28")
        compose.onNodeWithText("提交保存").assertIsNotEnabled()
        // Surrounding spaces are accepted, so the amount is trimmed before parsing, and the list
        // shows it as 12.5.
        compose.onNodeWithText("金额").performTextReplacement(" 12.5 ")
        compose.onNodeWithText("提交保存").performClick()
        compose.waitForText("2026-02-01 ~ 2026-02-28 · 12.5 元")
        compose.onNodeWithText("二月对账").performClick()
        compose.waitForText("金额 12.5 元")
        // No remark was typed, so the stored remark is null.
        assertNull(server.backend.table("statements").last().str("remark"))
    }

    @Test
    fun shopShareIsSavedAndSharedThroughTheChooser() = openTool("店铺分享") {
        compose.waitForText("在售商品 2 件")
        compose.onNodeWithText("店铺名称").performTextReplacement("老K名表 城东店")
        // The save button is scrolled into view before the click.
        compose.onNodeWithText("保存配置").performScrollTo().performClick()
        compose.waitForText("已保存")
        // The shopShare table holds a single row, and saving updates its shop name.
        assertEquals("老K名表 城东店", server.backend.table("shopShare").single().str("shopName"))

        compose.onNodeWithText("分享店铺").performScrollTo().performClick()
        it.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
            // shared text.
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("老K名表 在售好表 https://shop.example/laok", send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun storeReportCountsTheStoreAndItsRowsOpenSalaryAndStatements() {
        // Only this order: the seed's sale orders (of the sales screens) are left out of the count.
        server.backend.table("saleOrders").clear()
        // This single order, with status 10 and a total of 76800.0, yields the order count of 1
        // and the expected amount of 76800.0 shown below.
        server.backend.insert("saleOrders", rec("status" to 10, "totalPrice" to 76800.0))
        openTool("报表") {
            compose.waitForText("营业额")
            // The figures other than the order count and amount come from the seeded tables.
            listOf("1 单", "预计 76800.0 元", "样板 1", "待发 1", "6300.0 元").forEach { t -> compose.onNodeWithText(t).assertExists() }
            val salaryRow = hasText("待发薪资") and hasClickAction()
            // Scrolls the single list until the clickable salary row is composed; hasClickAction
            // keeps a plain label with the same words from matching.
            compose.onNode(hasScrollAction()).performScrollToNode(salaryRow)
            compose.onNode(salaryRow).performClick()
            compose.waitForText("账期 (yyyy-MM)")
            // A back press returns from the salary screen to the report.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            // The report loads again on return: wait for its list alone.
            gone("账期 (yyyy-MM)")
            // Waits until exactly one scrollable node exists, because onNode throws when two match
            // while the report reloads.
            compose.waitUntil(10_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().size == 1 }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("待结对账"))
            compose.onNodeWithText("待结对账").performClick()
            compose.waitForText("一月寄卖对账")
        }
    }

    @Test
    fun aRepairMovesOneStatusAtATimeUntilPickedUp() {
        // Both null and 0 lead to status 1 with the start label.
        assertEquals(1 to "开始维修", repairNextStatus(null))
        assertEquals(1 to "开始维修", repairNextStatus(0))
        assertEquals(2 to "维修完成", repairNextStatus(1))
        assertEquals(3 to "客户取件", repairNextStatus(2))
        // Status 3 is final, so there is no next step.
        assertNull(repairNextStatus(3))
        // The labels for statuses 0 to 3, in order.
        assertEquals(listOf("待维修", "维修中", "已完成", "已取件"), (0..3).map { repairStatusLabel(it) })
    }
}
