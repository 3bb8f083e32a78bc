// Stand-in for the device's side of Google Play services' code scanner, which needs Play services
// on a phone. Robolectric shadows of GmsBarcodeScanning and ModuleInstall (registered in
// robolectric.properties) hand the app a scanner that "scans" the picture file named by the system
// property laok.scanImage, decoding it with ZXing, and a module installer that reports the scanner
// module as present. The app's own code path from scan to lookup stays as it is.
package com.telvezo.watch.stubs.scanner

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallClient
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Scans the picture file that laok.scanImage names. */
class PictureBarcodeScanner : GmsBarcodeScanner {
    override fun getOptionalFeatures(): Array<Feature> = emptyArray()

    override fun startScan(): Task<Barcode> {
        // No camera screen opens; without a picture file the scan fails at once.
        val path = System.getProperty("laok.scanImage") ?: return Tasks.forException(IllegalStateException("未设置扫码图片"))
        return try {
            val image = ImageIO.read(File(path)) ?: throw IllegalArgumentException("不是图片: $path")
            val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
            val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
            Tasks.forResult(Barcode(ScannedCode(MultiFormatReader().decode(bitmap).text)))
        } catch (e: Exception) {
            Tasks.forException(Exception("未识别到条码", e))
        }
    }
}

private class ScannedCode(private val text: String) : BarcodeSource {
    /**
     * Every scan reports FORMAT_UNKNOWN and TYPE_TEXT with no bounding box or corners, whereas ML
     * Kit reports the format it detected and the parsed value type.
     */
    override fun getFormat() = Barcode.FORMAT_UNKNOWN
    override fun getValueType() = Barcode.TYPE_TEXT
    override fun getBoundingBox(): Rect? = null
    override fun getCalendarEvent(): Barcode.CalendarEvent? = null
    override fun getContactInfo(): Barcode.ContactInfo? = null
    override fun getDriverLicense(): Barcode.DriverLicense? = null
    override fun getEmail(): Barcode.Email? = null
    override fun getGeoPoint(): Barcode.GeoPoint? = null
    override fun getPhone(): Barcode.Phone? = null
    override fun getSms(): Barcode.Sms? = null
    override fun getUrl(): Barcode.UrlBookmark? = null
    override fun getWifi(): Barcode.WiFi? = null
    override fun getDisplayValue() = text
    override fun getRawValue() = text
    override fun getRawBytes() = text.toByteArray()
    override fun getCornerPoints(): Array<Point>? = null
}

/** The scanner module counts as installed; nothing else is asked of the installer. */
class PresentModuleInstaller : ModuleInstallClient {
    /**
     * Succeeds at once for any request without installing anything.
     */
    override fun installModules(request: ModuleInstallRequest): Task<ModuleInstallResponse> =
        Tasks.forResult(ModuleInstallResponse(0, true))
    /**
     * The other installer calls fail with UnsupportedOperationException, where Play services would
     * answer them.
     */
    override fun areModulesAvailable(vararg apis: OptionalModuleApi): Task<ModuleAvailabilityResponse> = unsupported()
    override fun deferredInstall(vararg apis: OptionalModuleApi): Task<Void> = unsupported()
    override fun getInstallModulesIntent(vararg apis: OptionalModuleApi): Task<ModuleInstallIntentResponse> = unsupported()
    override fun releaseModules(vararg apis: OptionalModuleApi): Task<Void> = unsupported()
    override fun unregisterListener(listener: InstallStatusListener): Task<Boolean> = unsupported()
    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException()
    private fun <T> unsupported(): Task<T> = Tasks.forException(UnsupportedOperationException())
}

@Implements(GmsBarcodeScanning::class)
class ShadowGmsBarcodeScanning {
    companion object {
        @Implementation @JvmStatic
        fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = PictureBarcodeScanner()
    }
}

@Implements(ModuleInstall::class)
class ShadowModuleInstall {
    companion object {
        @Implementation @JvmStatic
        fun getClient(activity: Activity): ModuleInstallClient = PresentModuleInstaller()
    }
}
