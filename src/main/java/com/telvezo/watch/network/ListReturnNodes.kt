package com.telvezo.watch.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

/** GET 可退回的节点列表（退回节点选择用）。 */
suspend fun LaokApiClient.listReturnNodes(taskId: String): List<BpmReturnNode> = withContext(Dispatchers.IO) {
    // Encoding keeps characters like & or = in the id from breaking the query.
    val enc = URLEncoder.encode(taskId, "UTF-8")
    val path = "/admin-api/bpm/task/list-by-return?id=$enc"
    val func = GetDataRebuild(this@listReturnNodes, path, true)
    val obj = parseEnvelope(func(), true, func)
    // A missing code counts as -1, so only an explicit code 0 passes.
    val code = obj.code ?: -1
    if (code != 0) throw RuntimeException(obj.msg ?: "业务错误($code)")
    val dataElem = obj.data ?: throw RuntimeException("空数据")
    json.decodeFromJsonElement(ListSerializer(BpmReturnNode.serializer()), dataElem)
}
