// The stand-in backend's endpoints for the shoudan work-order process (see StubBackend.kt).
// One process definition (seed "bpmDefinitions") lists its user-task nodes in order, each with the
// staff user its task goes to. Instances, tasks and copies are the tables bpmInstances, bpmTasks and
// bpmCopies. Statuses as the BPM module's: instance 1 running, 2 approved, 3 rejected, 4 cancelled;
// task 1 running, 2 approved, 3 rejected, 4 cancelled, 5 returned.
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private fun StubBackend.userBrief(id: Long?): Any? =
    find("staff", id)?.let { mapOf("id" to it.long("id"), "nickname" to it.str("nickname")) }

private fun StubBackend.nodesOf(instance: Rec): List<Rec> {
    val def = table("bpmDefinitions").first { it.str("id") == instance.str("processDefinitionId") }
    return (def["nodes"] as JsonArray).map { it.jsonObject.toMutableMap() }
}

/** Adds a string-id record (the BPM module's ids are strings). */
private fun StubBackend.insertBpm(table: String, rec: Rec): Rec =
    insert(table, rec).also { it["id"] = json(it.long("id").toString()) }

private fun StubBackend.newTask(instance: Rec, node: Rec): Rec = insertBpm("bpmTasks", rec(
    "name" to node.str("name"), "nodeKey" to node.str("key"), "processInstanceId" to instance.str("id"),
    "assigneeUserId" to node.long("assigneeUserId"), "status" to 1, "createTime" to System.currentTimeMillis(),
))

private fun finish(rec: Rec, status: Int, reason: String?) {
    rec["status"] = json(status)
    rec["reason"] = json(reason)
    rec["endTime"] = json(System.currentTimeMillis())
}

private fun StubBackend.instanceBrief(p: Rec): JsonElement = json(mapOf(
    "id" to p.str("id"), "name" to p.str("name"), "status" to p.int("status"), "startTime" to p["startTime"],
    "endTime" to p["endTime"], "startUser" to userBrief(p.long("startUserId")), "formVariables" to p["formVariables"],
))

private fun StubBackend.taskView(t: Rec): Map<String, Any?> = mapOf(
    "id" to t.str("id"), "name" to t.str("name"), "status" to t.int("status"), "reason" to t.str("reason"),
    "createTime" to t["createTime"], "endTime" to t["endTime"], "processInstanceId" to t.str("processInstanceId"),
    "assigneeUser" to userBrief(t.long("assigneeUserId")), "ownerUser" to userBrief(t.long("ownerUserId")),
    "attachments" to t["attachments"], "processInstance" to find("bpmInstances", t.long("processInstanceId"))?.let { instanceBrief(it) },
)

/** The caller's running task, or 404 / 403. */
private fun StubBackend.myRunningTask(c: Call): Rec {
    val task = need("bpmTasks", c.body.str("id")?.toLongOrNull())
    if (task.int("status") != 1) throw Fail(400, "任务已处理")
    if (task.long("assigneeUserId") != c.staff().long("id")) throw Fail(403, "不是你的任务")
    return task
}

private fun Call.reasonOrFail(): String = body.str("reason") ?: throw Fail(400, "请填写理由")

fun StubBackend.workOrderRoutes() {
    route("GET", "/admin-api/bpm/process-definition/list") { c ->
        c.staff()
        json(table("bpmDefinitions").map { mapOf("id" to it.str("id"), "name" to it.str("name"), "key" to it.str("key")) })
    }
    route("POST", "/admin-api/bpm/process-instance/create") { c ->
        val user = c.staff()
        val def = table("bpmDefinitions").firstOrNull { it.str("id") == c.body.str("processDefinitionId") }
            ?: throw Fail(404, "流程定义不存在")
        val vars = c.body["variables"] as? JsonObject ?: JsonObject(emptyMap())
        val instance = insertBpm("bpmInstances", rec(
            "name" to def.str("name") + "-" + (vars.str("productName") ?: vars.str("productId")),
            "processDefinitionId" to def.str("id"), "status" to 1, "startUserId" to user.long("id"),
            "startTime" to System.currentTimeMillis(), "formVariables" to vars,
        ))
        newTask(instance, nodesOf(instance).first())
        json(instance.str("id"))
    }
    route("GET", "/admin-api/bpm/task/todo-page") { c ->
        val me = c.staff().long("id")
        c.page(table("bpmTasks").filter { it.long("assigneeUserId") == me && it.int("status") == 1 }
            .sortedByDescending { it.long("id") }.map { json(taskView(it)).jsonObject })
    }
    route("GET", "/admin-api/bpm/task/done-page") { c ->
        val me = c.staff().long("id")
        c.page(table("bpmTasks").filter { it.long("assigneeUserId") == me && it.int("status") != 1 }
            .sortedByDescending { it.long("id") }.map { json(taskView(it)).jsonObject })
    }
    route("GET", "/admin-api/bpm/process-instance/my-page") { c ->
        val me = c.staff().long("id")
        c.page(table("bpmInstances").filter { it.long("startUserId") == me }.sortedByDescending { it.long("id") }
            .map { instanceBrief(it).jsonObject })
    }
    route("GET", "/admin-api/bpm/process-instance/copy/page") { c ->
        val me = c.staff().long("id")
        c.page(table("bpmCopies").filter { it.long("userId") == me }.sortedByDescending { it.long("id") })
    }
    route("GET", "/admin-api/bpm/process-instance/get-approval-detail") { c ->
        val me = c.staff().long("id")
        val instance = need("bpmInstances", c.q("processInstanceId")?.toLongOrNull())
        val tasks = table("bpmTasks").filter { it.str("processInstanceId") == instance.str("id") }
        val todo = tasks.firstOrNull { it.int("status") == 1 && it.long("assigneeUserId") == me }
        json(mapOf(
            "status" to instance.int("status"),
            "activityNodes" to nodesOf(instance).map { node ->
                val at = tasks.filter { it.str("nodeKey") == node.str("key") }
                mapOf("id" to node.str("key"), "name" to node.str("name"), "nodeType" to 11,
                    "status" to (at.lastOrNull()?.int("status") ?: -1), "startTime" to at.firstOrNull()?.get("createTime"),
                    "endTime" to at.lastOrNull()?.get("endTime"),
                    "tasks" to at.map { mapOf("id" to it.str("id"), "status" to it.int("status"), "reason" to it.str("reason"),
                        "assigneeUser" to userBrief(it.long("assigneeUserId")), "ownerUser" to userBrief(it.long("ownerUserId"))) })
            },
            "todoTask" to todo?.let { mapOf("id" to it.str("id"), "name" to it.str("name"), "status" to it.int("status"), "reason" to it.str("reason")) },
            "processInstance" to instanceBrief(instance),
        ))
    }
    route("GET", "/admin-api/bpm/task/list-by-process-instance-id") { c ->
        c.staff()
        json(table("bpmTasks").filter { it.str("processInstanceId") == c.q("processInstanceId") }.map { taskView(it) - "processInstance" })
    }
    route("GET", "/admin-api/bpm/task/list-by-return") { c ->
        c.staff()
        val task = need("bpmTasks", c.q("id")?.toLongOrNull())
        val nodes = nodesOf(need("bpmInstances", task.long("processInstanceId")))
        json(nodes.takeWhile { it.str("key") != task.str("nodeKey") }.map { mapOf("taskDefinitionKey" to it.str("key"), "name" to it.str("name")) })
    }
    route("PUT", "/admin-api/bpm/task/approve") { c ->
        val task = myRunningTask(c)
        val instance = need("bpmInstances", task.long("processInstanceId"))
        finish(task, 2, c.body.str("reason"))
        task["attachments"] = c.body["attachments"] ?: json(null)
        val nodes = nodesOf(instance)
        val next = nodes.getOrNull(nodes.indexOfFirst { it.str("key") == task.str("nodeKey") } + 1)
        if (next != null) newTask(instance, next) else finish(instance, 2, null)
        json(true)
    }
    route("PUT", "/admin-api/bpm/task/reject") { c ->
        val task = myRunningTask(c)
        val reason = c.reasonOrFail()
        finish(task, 3, reason)
        task["attachments"] = c.body["attachments"] ?: json(null)
        finish(need("bpmInstances", task.long("processInstanceId")), 3, reason)
        json(true)
    }
    route("PUT", "/admin-api/bpm/task/transfer") { c ->
        val task = myRunningTask(c)
        val to = need("staff", c.body.long("assigneeUserId"))
        task["assigneeUserId"] = json(to.long("id"))
        task["reason"] = json(c.reasonOrFail())
        json(true)
    }
    route("PUT", "/admin-api/bpm/task/delegate") { c ->
        val task = myRunningTask(c)
        val to = need("staff", c.body.long("delegateUserId"))
        task["ownerUserId"] = json(task.long("assigneeUserId"))
        task["assigneeUserId"] = json(to.long("id"))
        task["reason"] = json(c.reasonOrFail())
        json(true)
    }
    route("PUT", "/admin-api/bpm/task/return") { c ->
        val task = myRunningTask(c)
        val instance = need("bpmInstances", task.long("processInstanceId"))
        val nodes = nodesOf(instance)
        val earlier = nodes.takeWhile { it.str("key") != task.str("nodeKey") }
        val target = earlier.firstOrNull { it.str("key") == c.body.str("targetTaskDefinitionKey") }
            ?: throw Fail(400, "退回节点不正确")
        finish(task, 5, c.reasonOrFail())
        newTask(instance, target)
        json(true)
    }
    route("PUT", "/admin-api/bpm/task/copy") { c ->
        val user = c.staff()
        val task = need("bpmTasks", c.body.str("id")?.toLongOrNull())
        val instance = need("bpmInstances", task.long("processInstanceId"))
        val ids = (c.body["copyUserIds"] as? JsonArray)?.map { it.jsonPrimitive.content.toLong() }.orEmpty()
        if (ids.isEmpty()) throw Fail(400, "请选择抄送人")
        ids.forEach { uid ->
            need("staff", uid)
            insert("bpmCopies", rec(
                "userId" to uid, "processInstanceId" to instance.str("id"), "processInstanceName" to instance.str("name"),
                "activityName" to task.str("name"), "reason" to c.body.str("reason"), "createTime" to System.currentTimeMillis(),
                "processInstanceStartTime" to instance["startTime"], "startUser" to userBrief(instance.long("startUserId")),
                "createUser" to userBrief(user.long("id")), "taskId" to task.str("id"),
            ))
        }
        json(true)
    }
    route("PUT", "/admin-api/bpm/process-instance/cancel-by-start-user") { c ->
        val user = c.staff()
        val instance = need("bpmInstances", c.body.str("id")?.toLongOrNull())
        if (instance.long("startUserId") != user.long("id")) throw Fail(403, "只有发起人可以取消")
        if (instance.int("status") != 1) throw Fail(400, "流程已结束")
        val reason = c.reasonOrFail()
        table("bpmTasks").filter { it.str("processInstanceId") == instance.str("id") && it.int("status") == 1 }
            .forEach { finish(it, 4, reason) }
        finish(instance, 4, reason)
        json(true)
    }
}
