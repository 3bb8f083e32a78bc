/*
 * Robolectric UI tests that launch MainActivity against an in-process TestBackend and drive the
 * staff side of the app by the text that Compose shows. Each test sets or changes the stored login
 * through staffLogin before it launches, so the login in place at start decides whether the first
 * screen is the customer home (the 购物车 tab) or the staff home (在售商品). Between UI steps the tests
 * read and edit the backend's tables directly, either to cause a failure or to check what a screen
 * wrote. The rule chain brings the backend up around the Compose rule.
 */
package com.telvezo.watch.ui

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.staffLogin
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.serialization.json.JsonPrimitive

@RunWith(RobolectricTestRunner::class)
class StaffCoreTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    /**
     * The server rule is the outer one, so the backend is running before the Compose rule starts
     * and is still running while that rule finishes.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * The activity is started with an explicit Intent so that the open_messages extra can be set.
     * Each caller closes the scenario through use.
     */
    private fun launch(openMessages: Boolean = false) = ActivityScenario.launch<MainActivity>(
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("open_messages", openMessages),
    )

    @Test
    fun startDecidesTheModeByThePermissionCheck() {
        // With no login stored, the app starts in customer mode.
        launch().use { compose.waitForText("购物车") }

        staffLogin("admin", "admin123")
        // admin holds the staff permission, so the same start now lands on the staff home.
        launch().use { compose.waitForText("在售商品") }

        // Without the permission the check answers false: customer mode, the login stays.
        staffLogin("guest", "guest123")
        launch().use { compose.waitForText("购物车") }
        assertEquals(AppModeStore.Mode.CUSTOMER, AppModeStore.mode())

        // An expired token: customer mode and the login is cleared.
        staffLogin("admin", "admin123")
        // Clearing both token tables means the backend no longer knows the stored access token or
        // the refresh token, so the check cannot be answered by refreshing.
        server.backend.staffTokens.clear()
        server.backend.staffRefreshTokens.clear()
        launch().use { compose.waitForText("购物车") }
        assertFalse(AuthStore.isAdminLoggedIn)

        // Any other failure keeps staff mode.
        staffLogin("admin", "admin123")
        // Stopping the backend makes the check fail without a reply, which is the "other failure"
        // case.
        server.backend.stop()
        launch().use { compose.waitForText("在售商品") }
    }

    @Test
    fun storePickerChangesTheStoreOnHome() {
        staffLogin("admin", "admin123")
        launch().use {
            // On the staff home, the current store's name is the control that opens the store
            // picker.
            compose.waitForText("万丽总店")
            compose.onNodeWithText("万丽总店").performClick()
            compose.waitForText("城东分店")
            compose.onNodeWithText("城东分店").performClick()
            compose.waitForText("在售商品")
            compose.onNodeWithText("城东分店").assertExists()
            // The choice is kept in StoreSession as well as shown: 城东分店 maps to warehouse id 2.
            assertEquals(2L, StoreSession.warehouseId())
        }
    }

    @Test
    fun scanLooksUpTypedAndCameraCodesAndOpensTheDetail() {
        staffLogin("admin", "admin123")
        launch().use {
            compose.waitForText("在售商品")
            // The first clickable node on the staff home opens the scan screen, so this step
            // depends on the order of nodes on that screen.
            compose.onAllNodes(hasClickAction())[0].performClick()
            compose.waitForText("扫码查货")
            compose.onNodeWithText("条码").performTextInput("NOPE")
            compose.onNodeWithText("查询").performClick()
            // A code the backend does not know produces the not-found message with that code
            // appended.
            compose.waitForText("未找到编码：NOPE", substring = true)

            // A real Code 128 barcode image is built for OM210300 at 300 by 80 pixels, so the
            // camera path has a picture it can decode.
            val picture = File.createTempFile("scan", ".png")
            val matrix = Code128Writer().encode("OM210300", BarcodeFormat.CODE_128, 300, 80)
            val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
            // Each module that is set in the matrix becomes a black pixel and every other pixel is
            // white.
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
            ImageIO.write(image, "png", picture)
            // The test depends on the camera scan reading its picture from the file named by
            // laok.scanImage once this property is set.
            System.setProperty("laok.scanImage", picture.path)
            compose.onNodeWithText("打开相机扫码").performClick()
            compose.waitForText("已找到")
            compose.onNodeWithText("查看详情").performClick()
            compose.waitForText("商品详情")
            compose.waitForText("欧米茄 海马 300")
            // The property is cleared so that it does not reach other tests running in the same
            // JVM.
            System.clearProperty("laok.scanImage")
        }
    }

    @Test
    fun notificationIntentOpensMessagesAndMineLogsOut() {
        staffLogin("admin", "admin123")
        launch(openMessages = true).use {
            // Because of the open_messages extra, the app opens on the messages list, shown here
            // by a message title.
            compose.waitForText("新品到店")
            compose.onNodeWithText("我的").performClick()
            compose.waitForText("登出账号")
            compose.onNodeWithText("店长老周").assertExists()
            compose.onNodeWithText("1.0.0", substring = true).assertExists()
            // Setting versionCode to 2 on the only app-version row makes the backend offer a newer
            // build than 1.0.0. single() throws if the table does not hold exactly one row.
            server.backend.table("appVersions").single()["versionCode"] = JsonPrimitive(2)
            compose.onNodeWithText("检查更新", substring = true).performClick()
            compose.waitForText("立即更新")
            compose.onNodeWithText("稍后").performClick()
            compose.onNodeWithText("登出账号").performClick()
            // Logging out drops the app back to customer mode.
            compose.waitForText("购物车")
            assertFalse(AuthStore.isAdminLoggedIn)
        }
    }

    @Test
    fun inboundAndBillingSheetsStoreWhatTheyAreGiven() {
        staffLogin("admin", "admin123")
        launch().use {
            compose.waitForText("在售商品")
            compose.onNodeWithText("入库").performClick()
            compose.waitForText("商品入库")
            // The name is required: both buttons stay disabled without it.
            compose.onNodeWithText("入库并上架").assertIsNotEnabled()
            compose.onNodeWithText("商品名称").performTextInput("卡地亚 蓝气球")
            compose.onNodeWithText("入库并上架").performScrollTo().performClick()
            // The test polls the backend's products table for up to 10 s until the new row
            // appears.
            compose.waitUntil(10_000) { server.backend.table("products").any { it.str("name") == "卡地亚 蓝气球" } }
            // The new product is stored with status 0. The field is read as text and then parsed,
            // so it must be a plain JSON number.
            assertEquals(0, server.backend.table("products").first { it.str("name") == "卡地亚 蓝气球" }["status"].toString().toInt())

            compose.waitForText("开单")
            compose.onNodeWithText("开单").performClick()
            compose.onNodeWithText("在库开单").performClick()
            // The newest product is chosen first.
            compose.waitForText("卡地亚 蓝气球 · ¥", substring = true)
            // A failed submit shows its message in the sheet, which stays open for another try.
            val products = server.backend.table("products")
            // The new product row is taken out of the table but kept, so the first submit fails
            // with the backend's not-found message. It is put back before the second submit.
            val product = products.first { it.str("name") == "卡地亚 蓝气球" }.also { products.remove(it) }
            compose.onNodeWithText("确认开单").performScrollTo().performClick()
            compose.waitForText("记录不存在", substring = true)
            products.add(product)
            compose.onNodeWithText("确认开单").performScrollTo().performClick()
            compose.waitUntil(10_000) { server.backend.table("saleOrders").any { it.str("productName") == "卡地亚 蓝气球" } }
            // The sheet closes once the reply is back.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("卡地亚 蓝气球 · ¥", true).fetchSemanticsNodes().isEmpty() }

            compose.waitForText("开单")
            compose.onNodeWithText("开单").performClick()
            // Out-of-stock billing needs a typed name and price instead of a chosen product.
            compose.onNodeWithText("不在库开单").performClick()
            compose.waitForText("商品名称")
            compose.onNodeWithText("商品名称").performTextInput("积家 大师")
            compose.onNodeWithText("成交价").performScrollTo().performTextInput("52000")
            val customers = server.backend.table("customers")
            // toList copies the rows before clear() empties the live table, so they can be
            // restored with addAll after the failed submit.
            val saved = customers.toList().also { customers.clear() }
            compose.onNodeWithText("确认开单").performScrollTo().performClick()
            compose.waitForText("记录不存在", substring = true)
            customers.addAll(saved)
            compose.onNodeWithText("确认开单").performScrollTo().performClick()
            compose.waitUntil(10_000) { server.backend.table("saleOrders").any { it.str("productName") == "积家 大师" } }
            // The typed price 52000 is stored as a floating-point number, so its text is 52000.0.
            assertEquals("52000.0", server.backend.table("saleOrders").last()["totalPrice"].toString())
        }
    }
}
