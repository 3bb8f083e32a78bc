package com.telvezo.watch.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.long
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.stubs.backend.strings
import com.telvezo.watch.openStaffTile
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Answers the system photo picker that the screen opened with the given picture. */
fun ActivityScenario<MainActivity>.answerPicker(uri: Uri) = onActivity { activity ->
    val shadow = shadowOf(activity)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
}

fun photoFile(bytes: ByteArray): Uri = Uri.fromFile(File.createTempFile("photo", ".jpg").apply { writeBytes(bytes) })

@RunWith(RobolectricTestRunner::class)
class CrmAndIntentsTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private fun openStaffTile(tile: String) = compose.openStaffTile(tile, "clerk", "clerk123")

    @Test
    fun aNewCustomerIsOwnedByTheStaffUser() {
        openStaffTile("客户跟进").use {
            compose.waitForText("陈女士")
            compose.onNodeWithText("新建客户").performClick()
            compose.onNodeWithText("客户名称").performTextInput("王先生")
            compose.onNodeWithText("手机号").performTextInput("13900000002")
            compose.onNodeWithText("保存客户").performClick()
            compose.waitForText("负责人 店员小王", substring = true)
            compose.onNodeWithText("王先生").assertExists()
            assertEquals(2L, server.backend.table("crmCustomers").last().long("ownerUserId"))
        }
    }

    @Test
    fun aFollowUpWithAPhotoShowsUnderItsCustomer() {
        val picture = byteArrayOf(1, 2, 3, 4)
        openStaffTile("客户跟进").use { scenario ->
            compose.waitForText("陈女士")
            compose.onNodeWithText("陈女士").performClick()
            compose.onNodeWithText("添加跟进").performClick()
            compose.onNodeWithText("跟进内容").performTextInput("想看潜航者")
            compose.onNodeWithText("添加照片（0）").performClick()
            scenario.answerPicker(photoFile(picture))
            compose.waitForText("添加照片（1）")
            compose.onNodeWithText("保存跟进").performClick()
            compose.waitForText("店员小王", substring = true)
            compose.onNodeWithText("想看潜航者").assertExists()
        }
        val follow = server.backend.table("crmFollowUps").single()
        assertEquals(listOf(2, 1, 1), listOf(follow.int("bizType"), follow.int("type"), follow.int("bizId")))
        val url = follow.strings("picUrls").single()
        assertArrayEquals(picture, server.backend.files.getValue(url.substringAfter("/files/")))
    }

    @Test
    fun formsShowTheirFailuresAndKeepWhatWasTyped() {
        openStaffTile("客户跟进").use { scenario ->
            compose.waitForText("陈女士")
            compose.onNodeWithText("新建客户").performClick()
            compose.onNodeWithText("保存客户").performClick()
            compose.waitForText("客户名称不能为空")

            compose.onNodeWithText("陈女士").performClick()
            compose.onNodeWithText("添加跟进").performClick()
            compose.onNodeWithText("跟进内容").performTextInput("到店看表")
            compose.onNodeWithText("添加照片（0）").performClick()
            scenario.answerPicker(Uri.parse("content://media/external/images/media/404"))
            compose.onNodeWithText("保存跟进").performClick()
            compose.waitForText("照片读取失败")
            compose.onNodeWithText("到店看表").assertExists()
            compose.onNodeWithText("添加照片（1）").assertExists()
        }
        assertTrue(server.backend.table("crmFollowUps").isEmpty())
    }

    @Test
    fun anIntentFromTheCartIsSeenAndChangedByStaff() {
        runBlocking {
            AppApiClient.shared.sendSmsCode("13800000001")
            val r = AppApiClient.shared.smsLogin("13800000001", server.backend.smsCodes.getValue("13800000001"))
            AuthStore.saveMemberLogin(r.token, userId = r.userId, mobile = r.mobile)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("欧米茄 海马 300")
            compose.onAllNodesWithText("欧米茄 海马 300")[0].performClick()
            compose.waitForText("立即购买")
            compose.onNodeWithText("立即购买").performClick()
            compose.waitForText("提交意向(1)")
            compose.onNodeWithText("提交意向(1)").performClick()
            compose.waitUntil(10_000) { server.backend.table("intents").isNotEmpty() }
        }
        openStaffTile("购买意向").use {
            compose.waitForText("欧米茄 海马 300")
            compose.onNodeWithText("欧米茄 海马 300").performClick()
            compose.onNodeWithText("设为已跟进").performClick()
            compose.waitUntil(10_000) { server.backend.table("intents").single().int("status") == 1 }
            // The tabs filter by status: the intent has left 待跟进 and shows under 已跟进.
            compose.onAllNodesWithText("待跟进")[0].performClick()
            compose.waitForText("暂无意向~")
            compose.onAllNodesWithText("已跟进")[0].performClick()
            compose.waitForText("欧米茄 海马 300")
        }
        assertEquals("App 购物车提交", server.backend.table("intents").single().str("remark"))
    }
}
