package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvezo.watch.ui.screens.HomeScreen

/**
 * Holds the nav controller and the shared store name that the home destination needs to build its
 * callbacks.
 */
class HomeRouteContent(
    private val navController: NavHostController,
    private val storeName: MutableState<String>,
) {
    /**
     * No callback passes navigation options, so tapping the same button again pushes another copy
     * of that destination.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // storeName is read through .value during composition, so home recomposes when the store
        // picker assigns a new name. Demo callbacks open detail routes with fixed sample ids
        // rather than real records.
        HomeScreen(
            onBarcode = { navController.navigate(LaokRoutes.BARCODE_SCAN) },
            onPackageSearch = { navController.navigate(LaokRoutes.PACKAGE_SCAN) },
            storeName = storeName.value,
            onProducts = { navController.navigate("products") },
            onLocked = { navController.navigate("locked") },
            onOrders = { navController.navigate("orders") },
            onCrm = { navController.navigate("crm") },
            onWorkOrders = { navController.navigate("work_orders") },
            onWarehouse = { navController.navigate("warehouse") },
            onLocation = { navController.navigate("location") },
            onCreateProductDemo = { navController.navigate(LaokRoutes.DEMO_PRODUCT_CREATE) },
            onProductDetailDemo = { navController.navigate(LaokRoutes.demoProductDetail("SKU202607001")) },
            onMemberDetailDemo = { navController.navigate(LaokRoutes.demoMemberDetail("VIP10001")) },
            onProductCategoryDemo = { navController.navigate(LaokRoutes.DEMO_PRODUCT_CATEGORY) },
            onPackageConfigDemo = { navController.navigate(LaokRoutes.DEMO_PRODUCT_PACKAGE_CONFIG) },
            onCreateMemberDemo = { navController.navigate(LaokRoutes.DEMO_MEMBER_CREATE) },
            onCreateCrmTaskDemo = { navController.navigate(LaokRoutes.DEMO_CRM_TASK_CREATE) },
            onTransactionDetailDemo = { navController.navigate(LaokRoutes.demoTransactionDetail("AC20260711001")) },
            onReturnDetailDemo = { navController.navigate(LaokRoutes.demoReturnDetail("RET20260711001")) },
            onWorkOrderDetailDemo = { navController.navigate(LaokRoutes.demoWorkOrderDetail("W20260711001")) },
            onCreateOrderDemo = { navController.navigate(LaokRoutes.DEMO_ORDER_CREATE) },
            onOrderCheckDemo = { navController.navigate(LaokRoutes.DEMO_ORDER_CHECK_DETAIL) },
            onRefundDetailDemo = { navController.navigate(LaokRoutes.DEMO_ORDER_REFUND_DETAIL) },
            onAppIntents = { navController.navigate("app_intents") },
            onMessages = { navController.navigate("messages") },
        )
    }
}
