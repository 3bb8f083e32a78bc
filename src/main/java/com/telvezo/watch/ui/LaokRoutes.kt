/*
 * Defines the route strings for the staff-side navigation screens, plus one builder for the only
 * parameterised route. ProductDetail is the pattern with an "{id}" placeholder, and
 * productDetail(id) fills in a concrete value to navigate there. Both must keep the same
 * "product_detail/" prefix to match.
 */
package com.telvezo.watch.ui

object LaokRoutes {
    const val Home = "home"
    const val Inventory = "inventory"
    const val Orders = "orders"
    const val Mine = "mine"
    const val Scan = "scan"
    const val Exposure = "exposure"
    const val Locked = "locked"
    const val Salary = "salary"
    const val Warehouse = "warehouse"
    const val Purchase = "purchase"
    const val StorePicker = "store_picker"
    const val Repair = "repair"
    const val Pledge = "pledge"
    const val Recycle = "recycle"
    const val Messages = "messages"
    const val Crm = "crm"
    const val Statement = "statement"
    const val ProductDetail = "product_detail/{id}"
    const val Products = "products"
    const val TempWarehouse = "temp_warehouse"
    const val WorkOrders = "work_orders"
    const val StoreReport = "store_report"
    const val StockAge = "stock_age"
    const val AppIntents = "app_intents"
    const val Location = "location"
    const val SfShipping = "sf_shipping"
    const val ShopShare = "shop_share"

    /**
     * The id is inserted without encoding, so it must not contain "/" or "?" for the path to match
     * ProductDetail.
     */
    fun productDetail(id: String) = "product_detail/$id"
}
