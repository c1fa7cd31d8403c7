/*
 * Loads an attachment thumbnail on the IO dispatcher, then sets it on the ImageView only when a
 * bitmap came back.
 */
package app.ui2

import android.widget.ImageView
import app.helpdesk.LocalAttachment
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImageView.loadImageBitmap(host:AttachSheet,attachment:LocalAttachment){
    val bitmap=withContext(Dispatchers.IO,
        AttachmentThumbnailLoader(host, attachment, null) as suspend CoroutineScope.() -> Bitmap?
    )
    if(bitmap!=null) setImageBitmap(bitmap)
}
