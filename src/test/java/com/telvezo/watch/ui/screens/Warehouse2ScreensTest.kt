/*
 * Runs the second set of warehouse screens from the staff home tiles and checks what each action
 * writes to the product, temp stock, recycle and purchase data held by TestBackend. Each test
 * opens its tile with open, which returns an ActivityScenario that use closes when the block ends.
 * The stock-age test rewrites product createTime before opening the screen and then reads rendered
 * pixels, and it is the only test here that runs under native graphics.
 */
package com.telvezo.watch.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.telvezo.watch.MainActivity
import com.telvezo.watch.TestBackend
import com.telvezo.watch.stubs.backend.int
import com.telvezo.watch.stubs.backend.json
import com.telvezo.watch.stubs.backend.obj
import com.telvezo.watch.stubs.backend.str
import com.telvezo.watch.ui.theme.LaokPalette
import com.telvezo.watch.openStaffTile
import com.telvezo.watch.waitForText
import com.telvezo.watch.mainThreadComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The warehouse jobs (part 2), each from MainActivity in staff mode against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class Warehouse2ScreensTest {
    private val server = TestBackend()
    private val compose = mainThreadComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Starts the app in staff mode and opens the home tile. */
    private fun open(tile: String) = compose.openStaffTile(tile)

    /**
     * Fetches the product row from the backend, and !! fails the test when the id is absent.
     */
    private fun product(id: Long) = server.backend.find("products", id)!!

    @Test
    fun productGoesIntoTheTemporaryWarehouseAndOut() {
        open("临时仓").use {
            compose.waitForText("临时仓暂无商品~")
            compose.onNodeWithText("新建").performClick()
            compose.waitForText("浪琴 名匠 L2.628")
            compose.onNodeWithText("备注(可选)").performTextInput("待维修")
            compose.onNodeWithText("放入临时仓").performClick()
            compose.waitForText("移出")
            // Putting product 103 in the temporary warehouse sets its ext location to the
            // temporary warehouse name.
            assertEquals("临时仓", product(103).obj("ext")?.str("location"))
            compose.onNodeWithText("移出").performClick()
            compose.waitForText("临时仓暂无商品~")
            // Moving the product out sets its location back to B-01.
            assertEquals("B-01", product(103).obj("ext")?.str("location"))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun stockAgeMarksSixtyDaysAndMoreInRed() {
        // Milliseconds per day: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24L * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        // The extra hour keeps the ages past 59 and 60 whole days even if time passes before the
        // screen computes them, so 101 shows 59 days and 102 shows 60.
        product(101)["createTime"] = json(now - 59 * day - 3_600_000)
        product(102)["createTime"] = json(now - 60 * day - 3_600_000)
        open("库龄预警").use { scenario ->
            compose.waitForText("60天")
            // The badge's colour, read from the drawn window just inside its top edge.
            fun badge(text: String): Int {
                // Window coordinates match the pixel grid of the bitmap drawn from the decor view.
                val bounds = compose.onNodeWithText(text).fetchSemanticsNode().boundsInWindow
                var color = 0
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    // The pixel one row below the top edge, at the horizontal centre, lies inside
                    // the badge.
                    color = bitmap.getPixel(bounds.center.x.toInt(), bounds.top.toInt() + 1)
                }
                return color
            }
            // 60 days is the threshold: a 60-day badge is red and a 59-day badge is gold.
            assertEquals(LaokPalette.priceRed.toArgb(), badge("60天"))
            assertEquals(LaokPalette.gold.toArgb(), badge("59天"))
        }
    }

    @Test
    fun productGoesIntoTheRecycleBinAndIsRestored() {
        open("回收站").use {
            compose.waitForText("回收站为空~")
            compose.onNodeWithText("新建").performClick()
            // Opens the product picker, and the next step chooses product 101 from it.
            compose.onNodeWithText("商品").performClick()
            compose.waitForText("劳力士 潜航者 116610LN")
            compose.onNodeWithText("劳力士 潜航者 116610LN").performClick()
            compose.onNodeWithText("原因(可选)").performTextInput("表镜划伤")
            compose.onNodeWithText("移入回收站").performClick()
            compose.waitForText("退回仓库（钉钉 / 子任务）")
            // Taken off sale while in the bin; restoring gives back its status.
            assertEquals(1, product(101).int("status"))
            compose.onNodeWithText("退回仓库（钉钉 / 子任务）").performClick()
            compose.waitForText("回收站为空~")
            // Restoring sets the product's status back to 0.
            assertEquals(0, product(101).int("status"))
        }
    }

    @Test
    fun purchaseIsAdded() {
        open("采购清单").use {
            compose.waitForText("暂无采购~")
            compose.onNodeWithText("新建").performClick()
            compose.onNodeWithText("商品名称").performTextInput("百达翡丽 5711")
            compose.onNodeWithText("目标价").performTextInput("380000")
            compose.onNodeWithText("提交").performClick()
            compose.waitForText("待采购")
            compose.onNodeWithText("百达翡丽 5711").assertExists()
            // The target price is shown with the currency sign and no decimals.
            compose.onNodeWithText("¥380000").assertExists()
        }
    }
}
