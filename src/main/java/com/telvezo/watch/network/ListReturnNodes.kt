/*
 * Fetches the nodes a task can be returned to on the IO dispatcher and decodes the envelope data
 * into a BpmReturnNode list.
 */
package com.telvezo.watch.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

/** GET 可退回的节点列表（退回节点选择用）。 */
suspend fun LaokApiClient.listReturnNodes(taskId: String): List<BpmReturnNode> = withContext(Dispatchers.IO) {
    val enc = URLEncoder.encode(taskId, "UTF-8")
    val path = "/admin-api/bpm/task/list-by-return?id=$enc"
    val rebuild = GetDataRebuild(this@listReturnNodes, path, true)
    val envelope = parseEnvelope(rebuild(), true, rebuild)
    // A missing code becomes -1, so it fails like any nonzero code; a missing message falls back
    // to text carrying the code.
    val code = envelope.code ?: -1
    if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
    val element = envelope.data ?: throw RuntimeException("空数据")
    json.decodeFromJsonElement(ListSerializer(BpmReturnNode.serializer()), element)
}
