/*
 * Uploads one file as a multipart form with a file part and a directory part, then returns the
 * string held in the envelope's data. In-memory bytes win over a local path. The multipart body is
 * built once and handed to UploadFileRebuild, which puts that body into each request it builds.
 */
package com.telvezo.watch.network

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** POST /admin-api/infra/file/upload：multipart 上传文件，返回响应中的字符串数据。 */
suspend fun LaokApiClient.uploadFile(
    content: ByteArray?,
    localPath: String?,
    filename: String,
    directory: String,
): String = withContext(Dispatchers.IO) {
    val fileBody: RequestBody =
        if (content != null) {
            content.toRequestBody("application/octet-stream".toMediaType())
        } else {
            val path = localPath
            // Null content together with a null or blank path ends the upload before any request
            // is made.
            if (path.isNullOrBlank()) throw RuntimeException("无文件内容")
            // The file is read only when the request body is written, not here.
            File(path).asRequestBody("application/octet-stream".toMediaType())
        }
    val multipart =
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filename, fileBody)
            .addFormDataPart("directory", directory)
            .build()
    val rebuild = UploadFileRebuild(this@uploadFile, multipart)
    val envelope = parseEnvelope(rebuild(), true, rebuild)
    val code = envelope.code ?: -1
    if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
    val element = envelope.data ?: throw RuntimeException("空数据")
    json.decodeFromJsonElement(String.serializer(), element)
}
