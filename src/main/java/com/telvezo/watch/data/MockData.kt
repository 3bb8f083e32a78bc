package com.telvezo.watch.data

object MockData {
    val categories = listOf("全部", "腕表", "箱包", "珠宝", "鞋靴", "配饰", "服饰", "其它")

    val noticeText = "您的 \"劳力士 m126500ln-0002 黑水鬼 22年全套\" 有人在求购，去看看 >"

    /**
     * lockedOrders reads entries 0 and 1 by index, so reordering these items changes those orders
     * and fewer than two throws IndexOutOfBoundsException. The third item repeats the first's
     * systemCode and uniqueCode, so SKU is not unique in this list.
     */
    val sampleProducts = listOf(
        ProductItem(
            name = "劳力士 m126334-0006 日志型",
            description = "2026年8月卡全套",
            condition = "闲置未使用",
            category = "腕表",
            imageName = "watch",
            costPrice = 8000,
            peerPrice = 19000,
            agentPrice = 17000,
            salePrice = 21000,
            quantity = 1,
            location = "上海店",
            uniqueCode = "5015699",
            systemCode = "24986929",
            recycler = "示例商户—王明",
            appraiser = "赵晓",
            entryTime = "2026-08-31 14:54:23",
            isListed = true,
            isNew = true,
            downloadStatus = "从未下载过商品图片"
        ),
        ProductItem(
            name = "卡地亚蓝气球系列W6920071 腕表 单表11节",
            description = "二手",
            condition = "二手",
            category = "腕表",
            imageName = "watch",
            costPrice = 11000,
            peerPrice = 22000,
            agentPrice = 20000,
            salePrice = 24000,
            quantity = 1,
            location = "北京店",
            uniqueCode = "31844401",
            systemCode = "24986930",
            recycler = "李华",
            appraiser = "赵晓",
            entryTime = "2026-08-31 14:53:34",
            isListed = true,
            isNew = false,
            downloadStatus = "从未下载过商品图片"
        ),
        ProductItem(
            name = "IWC万国表飞行员系列 IW377701腕表(飞计) 单表",
            description = "二手",
            condition = "二手",
            category = "腕表",
            imageName = "watch",
            costPrice = 8000,
            peerPrice = 19000,
            agentPrice = 17000,
            salePrice = 21000,
            quantity = 1,
            location = "北京店",
            uniqueCode = "5015699",
            systemCode = "24986929",
            recycler = "示例商户—王明",
            appraiser = "赵晓",
            entryTime = "2026-08-31 14:54:23",
            isListed = true,
            isNew = false,
            downloadStatus = "从未下载过商品图片"
        )
    )

    /**
     * Declared after sampleProducts because object properties initialize top to bottom; moving it
     * above would index an uninitialized list. Each order's own deposit and expectedPrice differ
     * from the prices in its product. The second order's product has zero prices and empty strings,
     * including downloadStatus.
     */
    val lockedOrders = listOf(
        LockedOrderItem(
            lockerName = "示例商户—陈刚",
            lockTime = "2026-08-31 12:07:52",
            product = sampleProducts[0],
            deposit = 3000,
            expectedPrice = 33000
        ),
        LockedOrderItem(
            lockerName = "示例商户—陈刚",
            lockTime = "2026-08-31 12:05:30",
            product = sampleProducts[1].copy(
                name = "百达翡丽 5711/1A-010 钢王...",
                costPrice = 0,
                peerPrice = 0,
                agentPrice = 0,
                salePrice = 580000,
                uniqueCode = "",
                systemCode = "",
                recycler = "",
                appraiser = "",
                entryTime = "",
                downloadStatus = ""
            ),
            deposit = 50000,
            expectedPrice = 580000
        )
    )
}
