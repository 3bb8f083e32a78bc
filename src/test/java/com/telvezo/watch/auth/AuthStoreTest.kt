package com.telvezo.watch.auth

import com.telvezo.watch.stubs.keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthStoreTest {
    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        AuthStore.init(app)
        AppModeStore.init(app)
    }

    @Test
    fun memberLoginIsReadBackThenLoggedOut() {
        AuthStore.saveMemberLogin("m-token", nickname = "Ann", userId = 7, mobile = "13800000000")
        assertTrue(AuthStore.isMemberLoggedIn)
        assertEquals("m-token", AuthStore.memberToken())
        assertEquals(7L, AuthStore.memberUserId())
        assertEquals("13800000000", AuthStore.memberMobile())
        // A store built anew from the same files reads the same login.
        AuthStore.init(RuntimeEnvironment.getApplication())
        assertEquals("Ann", AuthStore.memberNickname())

        AuthStore.logoutMember()
        assertFalse(AuthStore.isMemberLoggedIn)
        assertNull(AuthStore.memberMobile())
    }

    @Test
    fun staffLoginFiresListenerAndLogoutReturnsToCustomerMode() {
        val heard = mutableListOf<Boolean>()
        AuthStore.setSessionListener { heard += it }
        AuthStore.saveAdminLogin("a-token", "Bob", userId = 3)
        AppModeStore.setMode(AppModeStore.Mode.STAFF)
        assertTrue(AuthStore.isAdminLoggedIn)
        assertEquals(3L, AuthStore.adminUserId())

        AuthStore.logoutAdmin()
        assertFalse(AuthStore.isAdminLoggedIn)
        assertNull(AuthStore.adminNickname())
        assertEquals(AppModeStore.Mode.CUSTOMER, AppModeStore.mode())
        assertEquals(listOf(true, false), heard)
        AuthStore.setSessionListener(null)
    }
}
