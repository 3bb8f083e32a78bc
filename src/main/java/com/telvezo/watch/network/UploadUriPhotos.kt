package com.telvezo.watch.network

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 上传系统相册选取的照片：逐张读出内容交给 uploadFile，返回上传后的地址（顺序同 uris）。 */
suspend fun uploadUriPhotos(context: Context, uris: List<Uri>): List<String> = withContext(Dispatchers.IO) {
    uris.map { uri ->
        val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            ?: throw RuntimeException("照片读取失败")
        LaokApiClient.shared.uploadFile(bytes, null, "photo.jpg", "photos")
    }
}
