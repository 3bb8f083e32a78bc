/*
 * Turns one StoreReport into lazy list items: six summary cards, then two tappable rows that hand
 * a route to the caller's onNavigate callback.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.telvezo.watch.network.StoreReport
import com.telvezo.watch.ui.LaokRoutes

/**
 * Implements the function type (LazyListScope) -> Unit, so an instance can be passed wherever a
 * lazy list expects its content lambda.
 */
internal class StoreReportLazyContent(
    private val report: StoreReport,
    private val onNavigate: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Each nullable field falls back to 0 through the elvis operator, so a null turnover
        // renders as "0 元".
        scope.item { SummaryCard("OV", "营业额", "${report.turnover ?: 0} 元", "${report.saleAmount ?: 0} 元", "净额") }
        scope.item { SummaryCard("RO", "已确认收入", "${report.revenue ?: 0} 元", "${report.saleSupplierAmount ?: 0} 元", "待结 ${report.statementOpen ?: 0}") }
        scope.item { SummaryCard("PD", "生产订单跟单", "${report.orders ?: 0} 单", "预计 ${report.prodAmount ?: 0} 元", "样板 ${report.sampleOrders ?: 0}") }
        scope.item { SummaryCard("UP", "待发薪资", "已结 ${report.salaryPaidCount ?: 0}", "${report.salaryRemain ?: 0} 元", "待发 ${report.salaryUnpaid ?: 0}") }
        scope.item { SummaryCard("IV", "进销存", "总数 ${report.stockSum ?: 0}", "成本 ${report.stockCostPrice ?: 0} 元", "零售 ${report.stockRetailPrice ?: 0}") }
        scope.item { SummaryCard("EX", "报销与费用", "报销 ${report.expenseOrders ?: 0}", "${report.expenseAmount ?: 0} 元", "已结 ${report.expenseSettled ?: 0}") }
        scope.item {
            // Tapping only passes the route constant to onNavigate; the navigating itself is left
            // to the caller.
            ReportRow("待发薪资", "${report.salaryUnpaid ?: 0}", { onNavigate(LaokRoutes.Salary) })
        }
        scope.item {
            ReportRow("待结对账", "${report.statementOpen ?: 0}", { onNavigate(LaokRoutes.Statement) })
        }
    }

}
