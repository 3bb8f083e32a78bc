package com.telvezo.watch.data

object MockData {
    val categories = listOf("全部", "腕表", "箱包", "珠宝", "鞋靴", "配饰", "服饰", "其它")

    val noticeText = "您的 \"劳力士 m126500ln-0002 黑水鬼 22年全套\" 有人在求购，去看看 >"

    /**
     * lockedOrders reads entries 0 and 1 by index, so reordering these items changes those orders
     * and fewer than two throws IndexOutOfBoundsException. The third item repeats the first's
     * productSku and brandCode, so SKU is not unique in this list.
     */
    val sampleProducts = listOf(
        ProductItem(
            productTitle = "劳力士 m126334-0006 日志型",
            productNote = "2026年8月卡全套",
            warehouseName = "闲置未使用",
            categoryName = "腕表",
            recycleType = "watch",
            purchasePrice = 8000,
            idlePrice = 19000,
            originalPrice = 17000,
            bestSellerPrice = 21000,
            sellerSource = 1,
            storeName = "上海店",
            brandCode = "5015699",
            productSku = "24986929",
            seriesName = "示例商户—王明",
            brandName = "赵晓",
            createTime = "2026-08-31 14:54:23",
            onSale = true,
            selected = true,
            imageUrl = "从未下载过商品图片"
        ),
        ProductItem(
            productTitle = "卡地亚蓝气球系列W6920071 腕表 单表11节",
            productNote = "二手",
            warehouseName = "二手",
            categoryName = "腕表",
            recycleType = "watch",
            purchasePrice = 11000,
            idlePrice = 22000,
            originalPrice = 20000,
            bestSellerPrice = 24000,
            sellerSource = 1,
            storeName = "北京店",
            brandCode = "31844401",
            productSku = "24986930",
            seriesName = "李华",
            brandName = "赵晓",
            createTime = "2026-08-31 14:53:34",
            onSale = true,
            selected = false,
            imageUrl = "从未下载过商品图片"
        ),
        ProductItem(
            productTitle = "IWC万国表飞行员系列 IW377701腕表(飞计) 单表",
            productNote = "二手",
            warehouseName = "二手",
            categoryName = "腕表",
            recycleType = "watch",
            purchasePrice = 8000,
            idlePrice = 19000,
            originalPrice = 17000,
            bestSellerPrice = 21000,
            sellerSource = 1,
            storeName = "北京店",
            brandCode = "5015699",
            productSku = "24986929",
            seriesName = "示例商户—王明",
            brandName = "赵晓",
            createTime = "2026-08-31 14:54:23",
            onSale = true,
            selected = false,
            imageUrl = "从未下载过商品图片"
        )
    )

    /**
     * Declared after sampleProducts because object properties initialize top to bottom; moving it
     * above would index an uninitialized list. Each order's own purchasePrice and idlePrice differ
     * from those in productInfo. The second order's product has zero prices and empty strings,
     * including imageUrl.
     */
    val lockedOrders = listOf(
        LockedOrderItem(
            brokerName = "示例商户—陈刚",
            requestTime = "2026-08-31 12:07:52",
            productInfo = sampleProducts[0],
            purchasePrice = 3000,
            idlePrice = 33000
        ),
        LockedOrderItem(
            brokerName = "示例商户—陈刚",
            requestTime = "2026-08-31 12:05:30",
            productInfo = sampleProducts[1].copy(
                productTitle = "百达翡丽 5711/1A-010 钢王...",
                purchasePrice = 0,
                idlePrice = 0,
                originalPrice = 0,
                bestSellerPrice = 580000,
                brandCode = "",
                productSku = "",
                seriesName = "",
                brandName = "",
                createTime = "",
                imageUrl = ""
            ),
            purchasePrice = 50000,
            idlePrice = 580000
        )
    )
}
