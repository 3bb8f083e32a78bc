package com.telvezo.watch.update

import kotlinx.serialization.Serializable

/**
 * 应用版本描述。
 *
 * @property versionCode 版本号。
 * @property versionName 版本名称。
 * @property apkUrl APK 下载链接。
 * @property forceUpdate 是否强制更新。
 * @property title 标题文案。
 * @property changelog 更新日志文案。
 */
@Serializable
data class AppVersionInfo(
    val versionCode: Int,
    val versionName: String = "",
    val apkUrl: String,
    val forceUpdate: Boolean = false,
    val title: String = "发现新版本",
    val changelog: String = "",
)
