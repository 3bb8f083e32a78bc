/*
 * Robolectric tests for the 守单 work-order screen, which runs an approval flow on the backend's
 * bpmInstances and bpmTasks tables. Setup steps may start a work order as the clerk, or approve
 * the manager's tasks, through LaokApiClient outside the UI. The test then opens the screen as one
 * user through openStaffTile and acts through the detail page and its dialogs. Once a scenario
 * closes, the asserts read the task and instance rows directly. In this flow a started order gives
 * a 店长审核 task to user 1 (admin), and approving it gives a 整备 task to user 2 (the clerk).
 */
package com.telvezo.watch.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.telvezo.watch.TestBackend
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.staffLogin
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.long
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.stubs.backend.strings
import com.telvezo.watch.openStaffTile
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Robolectric's own bug: a text field in a dialog window never gets idle on screens wider than
// 320dp (robolectric/robolectric#8460), so these dialog tests run on a 320dp-wide phone.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class WorkOrdersTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * These are the logins openWorkOrders uses for each user; getValue throws for a user that is
     * not listed.
     */
    private val passwords = mapOf("admin" to "admin123", "clerk" to "clerk123")
    /**
     * Both getters call table() on each read, so they always reflect the backend as it is now.
     */
    private val tasks get() = server.backend.table("bpmTasks")
    private val instances get() = server.backend.table("bpmInstances")

    /** The clerk starts a work order through the staff client; the manager (admin) gets its first task. */
    private fun startedByClerk(productName: String = "欧米茄 海马 300") = runBlocking {
        staffLogin("clerk", "clerk123")
        val client = LaokApiClient.shared
        // The process definition id is fetched first and then used to create the instance. The
        // clerk's login makes the clerk the starter, with product 101 and the given name.
        client.createProcessInstance(client.fetchShoudanProcessDefinitionId(), mapOf("productId" to "101", "productName" to productName))
    }

    /** The manager approves his task, so the work order reaches 整备 (the clerk's). */
    private fun approvedByManager() = runBlocking {
        staffLogin("admin", "admin123")
        LaokApiClient.shared.fetchTodoTasks().forEach { LaokApiClient.shared.approveTask(it.id, "同意", null) }
    }

    private fun openWorkOrders(user: String) =
        compose.openStaffTile("守单工单", user, passwords.getValue(user)).also { compose.waitForText("发起守单") }

    private fun pick(field: String, option: String) {
        compose.onNodeWithText(field).performClick()
        compose.waitForText(option)
        // The option text can match more than one node, so the last match is clicked; the tests
        // rely on that being the entry in the opened list.
        compose.onAllNodesWithText(option).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    /**
     * A task action opens 更多, picks the action, fills in one chosen field when both field and
     * option are given, and then confirms. Urge and the empty-transfer check pass neither.
     */
    private fun taskAction(action: String, field: String? = null, option: String? = null) {
        compose.onNodeWithText("更多").performScrollTo().performClick()
        compose.onNodeWithText(action).performClick()
        if (field != null && option != null) pick(field, option)
        compose.onNodeWithText("确认").performClick()
    }

    @Test
    fun aStartedWorkOrderShowsInMineAndGoesToTheManager() {
        openWorkOrders("clerk").use { scenario ->
            compose.onNodeWithText("发起守单").performClick()
            pick("商品", "欧米茄 海马 300")
            pick("客户", "陈女士")
            compose.onNodeWithText("备注").performTextInput("周六来取")
            compose.onNodeWithText("添加照片（0）").performClick()
            // The photo picker is answered with a two-byte file, and the counter in the label
            // moves to 1 once the photo is taken.
            scenario.answerPicker(photoFile(byteArrayOf(7, 7)))
            compose.waitForText("添加照片（1）")
            compose.onNodeWithText("确认发起").performClick()
            // The test waits for the backend to hold the new instance before it switches to the 我的
            // tab (the first node with that text).
            compose.waitUntil(10_000) { instances.isNotEmpty() }
            compose.onAllNodesWithText("我的")[0].performClick()
            compose.waitForText("守单-欧米茄 海马 300")
        }
        // The start form stores customerName and remark as variables. startPhotos is a JSON array
        // in string form, and it holds the one photo.
        val vars = instances.single()["formVariables"] as kotlinx.serialization.json.JsonObject
        assertEquals(listOf("陈女士", "周六来取"), listOf(vars.str("customerName"), vars.str("remark")))
        assertEquals(1, JSONArray(vars.str("startPhotos")).length())
        // Starting creates exactly one task, 店长审核, assigned to user 1.
        assertEquals(listOf("店长审核" to 1L), tasks.map { it.str("name") to it.long("assigneeUserId") })
    }

    @Test
    fun approvingMovesTheWorkOrderOnAndTheTaskToDone() {
        startedByClerk()
        openWorkOrders("admin").use { scenario ->
            compose.waitForText("守单-欧米茄 海马 300")
            compose.onNodeWithText("守单-欧米茄 海马 300").performClick()
            compose.waitForText("办理：店长审核")
            compose.onNodeWithText("审批意见").performTextInput("可以守")
            compose.onNodeWithText("添加照片（0）").performClick()
            scenario.answerPicker(photoFile(byteArrayOf(1)))
            compose.onNodeWithText("通过").performScrollTo().performClick()
            // After approval, the detail page shows the next step, 整备, and its handler, the clerk.
            compose.waitForText("整备 · 店员小王", substring = true)
            compose.onNodeWithText("返回").performClick()
            compose.waitForText("已办")
            compose.onNodeWithText("已办").performClick()
            compose.waitForText("当前环节：店长审核")
        }
        // The approved task ends with status 2 and keeps the opinion and the one photo. The 整备
        // task it created is pending with status 1 and is assigned to user 2.
        assertEquals(listOf(2, 1), tasks.map { it.int("status") })
        assertEquals("可以守", tasks[0].str("reason"))
        assertEquals(1, tasks[0].strings("attachments").size)
        assertEquals(2L, tasks[1].long("assigneeUserId"))
    }

    @Test
    fun rejectingEndsTheWorkOrder() {
        startedByClerk()
        openWorkOrders("admin").use {
            compose.waitForText("守单-欧米茄 海马 300")
            compose.onNodeWithText("守单-欧米茄 海马 300").performClick()
            compose.waitForText("办理：店长审核")
            compose.onNodeWithText("驳回").performScrollTo().performClick()
            // The detail's 办理 title disappears once the rejection has gone through.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("办理：店长审核").fetchSemanticsNodes().isEmpty() }
        }
        assertEquals(3, instances.single().int("status"))
        // No opinion was typed, so the stored reason is 驳回.
        assertEquals("驳回", tasks.single().str("reason"))
    }

    @Test
    fun copyUrgeAndTransferReachTheOtherUser() {
        startedByClerk()
        openWorkOrders("admin").use {
            compose.waitForText("守单-欧米茄 海马 300")
            compose.onNodeWithText("守单-欧米茄 海马 300").performClick()
            compose.waitForText("办理：店长审核")
            taskAction("抄送", "人员", "店员小王")
            // A copy adds a row to bpmCopies.
            compose.waitUntil(10_000) { server.backend.table("bpmCopies").isNotEmpty() }
            // Urge makes no call.
            taskAction("催办")
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "操作成功" }
            // Urging leaves the task with its assignee, user 1.
            assertEquals(1L, tasks.single().long("assigneeUserId"))
            taskAction("转派", "人员", "店员小王")
            // The transfer takes the task away from admin, so admin no longer has a 办理 view of it.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("办理：店长审核").fetchSemanticsNodes().isEmpty() }
        }
        openWorkOrders("clerk").use {
            // The clerk now holds the transferred task, whose step is still 店长审核, and also sees
            // the copy from admin.
            compose.waitForText("当前环节：店长审核")
            compose.onNodeWithText("抄送我的").performClick()
            compose.waitForText("抄送人：店长老周")
        }
    }

    @Test
    fun returnAndDelegateMoveTheClerksTasks() {
        startedByClerk("欧米茄 海马 300")
        startedByClerk("劳力士 潜航者")
        // Both orders are approved, so the clerk holds two 整备 tasks.
        approvedByManager()
        openWorkOrders("clerk").use {
            compose.waitForText("守单-欧米茄 海马 300")
            compose.onNodeWithText("守单-欧米茄 海马 300").performClick()
            compose.waitForText("办理：整备")
            taskAction("退回", "退回节点", "店长审核")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("办理：整备").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("返回").performClick()
            compose.waitForText("守单-劳力士 潜航者")
            compose.onNodeWithText("守单-劳力士 潜航者").performClick()
            compose.waitForText("办理：整备")
            taskAction("委派", "人员", "店长老周")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("办理：整备").fetchSemanticsNodes().isEmpty() }
        }
        val omega = instances.first { it.str("name") == "守单-欧米茄 海马 300" }.str("id")
        // The 整备 tasks are split by whether they belong to the omega instance. single() requires
        // exactly one on each side.
        val (returned, delegated) = tasks.filter { it.str("name") == "整备" }.partition { it.str("processInstanceId") == omega }.toList().map { it.single() }
        // The returned task gets status 5, and the omega order gets a new pending 店长审核 task for
        // user 1.
        assertEquals(5, returned.int("status"))
        assertEquals(listOf("店长审核" to 1L), tasks.filter { it.int("status") == 1 && it.str("processInstanceId") == omega }.map { it.str("name") to it.long("assigneeUserId") })
        // The delegated task is assigned to user 1, while user 2 stays its owner.
        assertEquals(listOf(1L, 2L), listOf(delegated.long("assigneeUserId"), delegated.long("ownerUserId")))
    }

    @Test
    fun theStarterCancelsHisWorkOrderWithAReason() {
        startedByClerk()
        openWorkOrders("clerk").use {
            compose.onAllNodesWithText("我的")[0].performClick()
            compose.waitForText("取消流程")
            compose.onNodeWithText("取消流程").performClick()
            // The reason is typed with spaces around it and is stored trimmed.
            compose.onNodeWithText("取消理由").performTextInput(" 客户不要了 ")
            compose.onNodeWithText("确认取消").performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "已取消" }
        }
        // Cancelling sets status 4 on both the instance and its only task.
        assertEquals(listOf(4, 4), listOf(instances.single().int("status"), tasks.single().int("status")))
        assertEquals("客户不要了", tasks.single().str("reason"))
    }

    @Test
    fun formsAndFailedCallsShowTheirMessages() {
        startedByClerk()
        approvedByManager()
        openWorkOrders("clerk").use {
            compose.onNodeWithText("发起守单").performClick()
            compose.onNodeWithText("确认发起").performClick()
            // Submitting the start form with no product chosen shows a message and does not create
            // anything.
            compose.waitForText("请选择商品")
            compose.onNodeWithText("取消").performClick()

            compose.waitForText("守单-欧米茄 海马 300")
            compose.onNodeWithText("守单-欧米茄 海马 300").performClick()
            compose.waitForText("办理：整备")
            compose.onNodeWithText("通过").performScrollTo().performClick()
            // A 整备 task cannot be approved without at least one attachment.
            compose.waitForText("整备节点请先上传至少 1 张附件")
            taskAction("转派")
            // A transfer with no person chosen is refused before any call is made.
            compose.waitForText("请选择用户")
            compose.onNodeWithText("取消").performClick()

            // Someone else handled the task meanwhile: the call fails with the backend's message.
            tasks.last()["status"] = JsonPrimitive(2)
            compose.onNodeWithText("驳回").performScrollTo().performClick()
            compose.waitForText("任务已处理")
        }
        // None of the refused or failed actions changed the instance, which is still running with
        // status 1.
        assertEquals(1, instances.single().int("status"))
    }
}
