/*
 * Lists the tasks of one process instance by building an authorized GET for the encoded id,
 * checking the envelope's business code and decoding its data into BpmTaskDetail items.
 */
package com.telvezo.watch.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

/** GET 流程实例的任务列表。 */
suspend fun LaokApiClient.listTasksByProcessInstanceId(processInstanceId: String): List<BpmTaskDetail> =
    withContext(Dispatchers.IO) {
        val enc = URLEncoder.encode(processInstanceId, "UTF-8")
        val path = "/admin-api/bpm/task/list-by-process-instance-id?processInstanceId=$enc"
        val rebuild = GetDataRebuild(this@listTasksByProcessInstanceId, path, true)
        // parseEnvelope gets both a first built request and the builder itself.
        val envelope = parseEnvelope(rebuild(), true, rebuild)
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        // A null data field is an error, not an empty list.
        val element = envelope.data ?: throw RuntimeException("空数据")
        json.decodeFromJsonElement(ListSerializer(BpmTaskDetail.serializer()), element)
    }
