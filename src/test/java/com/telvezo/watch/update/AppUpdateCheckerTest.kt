/*
 * Drives AppUpdateChecker under Robolectric against the TestBackend rule: the tests edit the
 * backend's one appVersions record in place to set what counts as the latest version, then run
 * check, downloadApk and installApk in that order, because the download needs the apkUrl from
 * check and the install needs the downloaded file.
 */
package com.telvezo.watch.update

import android.content.Intent
import com.telvezo.watch.TestBackend
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckerTest {
    @get:Rule val server = TestBackend()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun checkAnswersOnlyAVersionAboveTheInstalledOne() = runBlocking {
        // The manifest carries versionCode 1, versionName 1.0.0; no staff login is needed.
        assertEquals("1.0.0", AppUpdateChecker.currentVersionName(app))
        assertNull(AppUpdateChecker.check(app))
        // single() fails the test unless exactly one version is stored, and the record is changed
        // in place, so each later check sees the new versionCode.
        val latest = server.backend.table("appVersions").single()
        latest["versionCode"] = JsonPrimitive(2)
        assertEquals(2, AppUpdateChecker.check(app)?.versionCode)
        // 0 is below the installed 1, so an older server version is not offered either.
        latest["versionCode"] = JsonPrimitive(0)
        assertNull(AppUpdateChecker.check(app))
    }

    @Test
    fun downloadedApkIsHandedToTheInstaller() = runBlocking {
        server.backend.table("appVersions").single()["versionCode"] = JsonPrimitive(2)
        val info = AppUpdateChecker.check(app)!!
        val progress = mutableListOf<Int>()
        val file = AppUpdateChecker.downloadApk(app, info.apkUrl) { progress += it }
        // The backend keys the generated APK bytes by the last path segment of apkUrl, so the
        // downloaded file must equal them byte for byte.
        assertArrayEquals(server.backend.files.getValue("laok-watch-1.0.0.apk"), file.readBytes())
        // More than two reports that never decrease show that progress arrives in steps, not just
        // once at the end.
        assertTrue(progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b })
        assertEquals(100, progress.last())

        AppUpdateChecker.installApk(app, file)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("content://com.telvezo.watch.fileprovider/apk_cache/update.apk", started.data.toString())
        assertEquals("application/vnd.android.package-archive", started.type)
    }
}
