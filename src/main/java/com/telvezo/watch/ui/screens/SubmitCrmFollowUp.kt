/*
 * Sends a follow-up for the given customer. It uploads any picked photos, sets the next follow-up
 * seven days ahead and posts the record. On success it closes the follow-up form, clears the
 * content and photos, and reloads the customer's detail. The uploading flag is set before any work
 * and cleared in finally, so it drops on both success and failure. Exceptions are caught and their
 * message is written to error.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.CrmCustomerItem
import com.telvezo.watch.network.CrmFollowUpCreateReq
import com.telvezo.watch.network.CrmFollowUpItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.uploadUriPhotos

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitCrmFollowUp(
    context: Context,
    customer: CrmCustomerItem,
    uploading: MutableState<Boolean>,
    followPhotos: MutableState<List<Uri>>,
    content: MutableState<String>,
    showFollow: MutableState<Boolean>,
    scope: CoroutineScope,
    follows: MutableState<List<CrmFollowUpItem>>,
    error: MutableState<String?>,
) {
    setCrmCustomerDetailUploading(uploading, true)
    try {
        val photos = crmCustomerDetailFollowPhotos(followPhotos)
        // With no photos, picUrls is sent as null and no upload is made.
        val paths = if (photos.isEmpty()) {
            null
        } else {
            uploadUriPhotos(context, photos)
        }
        // The next follow-up time is seven days from now, formatted as yyyy-MM-dd HH:mm:ss in the
        // device's default time zone and locale.
        val next = Calendar.getInstance()
        next.add(Calendar.DAY_OF_YEAR, 7)
        val nextTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(next.time)
        LaokApiClient.shared.createFollowUp(
            CrmFollowUpCreateReq(
                bizId = customer.id,
                content = crmCustomerDetailContent(content).trim(),
                nextTime = nextTime,
                picUrls = paths,
            ),
        )
        // Reached only when createFollowUp succeeds; on failure the content and photos stay as
        // entered.
        setCrmCustomerDetailShowFollow(showFollow, false)
        setCrmCustomerDetailContent(content, "")
        setCrmCustomerDetailFollowPhotos(followPhotos, emptyList())
        reloadCrmCustomerDetail(scope, customer, follows)
    } catch (e: Exception) {
        setCrmCustomerDetailError(error, e.message)
    } finally {
        setCrmCustomerDetailUploading(uploading, false)
    }
}
