/*
 * Runs a two-step QR session connect. The first function asks the server for details of the device
 * behind a scanned code without confirming, then shows them with an optional pairing code in a
 * confirmation dialog. The second repeats the same request with confirm set to true. The dialog's
 * positive button carries a DispatchAction holding the panel and the code, and the shown dialog is
 * kept in qrSession. After confirmation the QR image becomes a check mark, and the listener is
 * notified twice, 1.5 seconds apart.
 */
package app.ui2

suspend fun qrConnectDetails(fragment: app.ui2.QrLoginPanel, qrCode: String) {
    // The response is cast to JSONObject, so any other result throws before any view is built.
    val state = fragment.activity.viewModel.repository.api.request(
        "/api/v1/me/sessions/connect",
        org.json.JSONObject().put("qr", qrCode).put("confirm", false)
    ) as org.json.JSONObject
    val panel = fragment.viewFactory.column(20)
    panel.addView(fragment.viewFactory.text(state.optString("device").ifBlank { "Новое устройство" }, 19, bold = true))
    panel.addView(fragment.viewFactory.spacer(6))
    // Blank fields are dropped: client "x" with a blank ip gives just "x", and if both are blank
    // no line is added.
    val meta = listOf(state.optString("client"), state.optString("ip")).filter(String::isNotBlank).joinToString(" · ")
    if (meta.isNotEmpty()) panel.addView(fragment.viewFactory.text(meta, 14, true))
    state.optString("account").takeIf(String::isNotBlank)?.let { account ->
        panel.addView(fragment.viewFactory.text("Аккаунт · $account", 14, true))
    }
    state.optString("time").takeIf(String::isNotBlank)?.let { time ->
        panel.addView(fragment.viewFactory.text(chat.util.MessageUtils.formatTimestamp(time), 14, true))
    }
    val pairingCode = state.optString("pairingCode").takeIf(String::isNotBlank)
    if (pairingCode != null) {
        panel.addView(fragment.viewFactory.spacer(16))
        format.FormatUtils.addWithGap(panel, fragment.viewFactory.text("Код сверки", 13, true), fragment.viewFactory, 4)
        panel.addView(fragment.viewFactory.text(pairingCode, 24, bold = true).apply { typeface = android.graphics.Typeface.MONOSPACE })
    }
    panel.addView(fragment.viewFactory.spacer(12))
    panel.addView(fragment.viewFactory.text("Сверьте код с экраном устройства, на котором вы открыли вход.", 14, true))
    fragment.messageView.text = fragment.hintText
    fragment.qrSession = DialogBuilder(fragment.activity).apply {
        title = "Подтвердить вход"
        customView = panel
        setNegativeButton("Отмена", null)
        setPositiveButton("Подтвердить вход", app.call2.DispatchAction(3, fragment, qrCode))
    }.show()
}

suspend fun qrConnectConfirmed(fragment: app.ui2.QrLoginPanel, qrCode: String) {
    fragment.activity.viewModel.repository.api.request(
        "/api/v1/me/sessions/connect",
        org.json.JSONObject().put("qr", qrCode).put("confirm", true)
    )
    fragment.qrImage.animating = true
    (fragment.qrImage.drawable as? android.graphics.drawable.Animatable)?.stop()
    fragment.qrImage.setImageResource(ru.elmelia.nativeapp.R.drawable.ic_check_24)
    // The scale-in runs only when system animators are enabled; otherwise the check appears at
    // full scale.
    if (android.animation.ValueAnimator.areAnimatorsEnabled()) {
        fragment.qrImage.scaleX = 0.9f
        fragment.qrImage.scaleY = 0.9f
        fragment.qrImage.animate().scaleX(1f).scaleY(1f).setDuration(240L).start()
    }
    fragment.messageView.text = "Вход подтверждён. Продолжите на подключаемом устройстве."
    fragment.listener.onUpdate()
    kotlinx.coroutines.delay(1500)
    fragment.listener.onUpdate()
}

/** Runs the connect step for a scanned code: mode 0 confirms the sign-in, any other mode loads its details. */
class QrConnectCoroutine(
    private val panel: QrLoginPanel,
    private val qrCode: String,
    private val mode: Int,
) : suspend () -> Unit {
    override suspend fun invoke() = if (mode == 0) qrConnectConfirmed(panel, qrCode) else qrConnectDetails(panel, qrCode)
}
