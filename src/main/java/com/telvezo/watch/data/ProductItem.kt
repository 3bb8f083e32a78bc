/*
 * Describes one product record: its descriptive text, four integer price tiers, stock quantity,
 * location, codes, staff names, listing and newness flags, and recycling details.
 */
package com.telvezo.watch.data

/**
 * All properties are read-only vals, so updating a field such as a price means calling copy() with
 * that field named; equality compares every property, images and recycling fields included.
 */
data class ProductItem(
    val id: String = "",
    val name: String,
    val description: String,
    val condition: String,
    val category: String,
    val imageName: String = "watch",
    val imageUrl: String = "",
    val costPrice: Int,
    val peerPrice: Int,
    val agentPrice: Int,
    val salePrice: Int,
    val quantity: Int,
    val location: String,
    val uniqueCode: String,
    val systemCode: String,
    val recycler: String,
    val appraiser: String,
    val entryTime: String,
    val isListed: Boolean,
    val isNew: Boolean,
    val downloadStatus: String,
    val isTestData: Boolean = false,
    val productAttribute: String = "",
    val brand: String = "",
    val billNo: String = "",
    val recycleType: String = "",
    val recycleTime: String = "",
    val recyclePhotoUrls: String = ""
)
