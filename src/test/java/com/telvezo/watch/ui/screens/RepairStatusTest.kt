package com.telvezo.watch.ui.screens

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RepairStatusTest {
    @Test
    fun aRepairMovesOneStatusAtATimeUntilPickedUp() {
        assertEquals(1 to "开始维修", repairNextStatus(null))
        assertEquals(1 to "开始维修", repairNextStatus(0))
        assertEquals(2 to "维修完成", repairNextStatus(1))
        assertEquals(3 to "客户取件", repairNextStatus(2))
        assertNull(repairNextStatus(3))
        assertEquals(listOf("待维修", "维修中", "已完成", "已取件"), (0..3).map { repairStatusLabel(it) })
    }
}
