package com.telvezo.watch.network

import android.net.Uri
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrmClientTest {
    @get:Rule val server = TestBackend()
    private val staff = LaokApiClient.shared

    @Before
    fun staffLogin() = runBlocking {
        val r = staff.login("clerk", "clerk123")
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
    }

    private fun failure(block: suspend () -> Unit): String? =
        assertThrows(RuntimeException::class.java) { runBlocking { block() } }.message

    @Test
    fun customerAndFollowUpNeedTheirRequiredFields() {
        assertEquals("客户名称不能为空", failure { staff.createCrmCustomer(CrmCustomerCreateReq(" ", 2)) })
        assertEquals("跟进内容不能为空", failure { staff.createFollowUp(CrmFollowUpCreateReq(bizId = 1, content = "")) })
        assertTrue(server.backend.table("crmFollowUps").isEmpty())
    }

    @Test
    fun anUnreadablePhotoFailsBeforeAnyUpload() {
        val unreadable = Uri.parse("content://media/external/images/media/404")
        assertEquals("照片读取失败", failure { uploadUriPhotos(RuntimeEnvironment.getApplication(), listOf(unreadable)) })
        assertTrue(server.backend.files.isEmpty())
    }
}
