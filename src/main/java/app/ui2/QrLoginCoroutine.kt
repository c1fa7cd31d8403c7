/*
 * Collects the activity view model's state flow, handing every emitted state to one
 * ListStateUpdater built once from the given views, and suspends while collecting.
 */
package app.ui2

suspend fun qrLoginCoroutine(
	activity: ru.elmelia.nativeapp.MainActivity,
	qrView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	container: android.widget.LinearLayout,
	progressView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	statusView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	sessionsUseCase: kotlin.jvm.internal.Ref.BooleanRef,
	viewFactory: app.serial.ViewFactory,
	dialogHost: Pair<*, *>,
	errorView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	titleView: androidx.appcompat.widget.AppCompatTextView,
	listLayout: android.widget.LinearLayout
) {
	activity.viewModel.state.collect(ListStateUpdater(
		sessionsUseCase,
		container,
		qrView,
		progressView,
		viewFactory,
		dialogHost,
		statusView,
		titleView,
		listLayout,
		errorView,
		activity
	))
}

/** Launch block of qrLoginCoroutine for the online-users dialog. */
class QrLoginCoroutine(
	private val activity: ru.elmelia.nativeapp.MainActivity,
	private val qrView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	private val container: android.widget.LinearLayout,
	private val progressView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	private val statusView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	private val sessionsUseCase: kotlin.jvm.internal.Ref.BooleanRef,
	private val viewFactory: app.serial.ViewFactory,
	private val dialogHost: Pair<*, *>,
	private val errorView: kotlin.jvm.internal.Ref.ObjectRef<*>,
	private val titleView: androidx.appcompat.widget.AppCompatTextView,
	private val listLayout: android.widget.LinearLayout,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = qrLoginCoroutine(
		activity, qrView, container, progressView, statusView, sessionsUseCase, viewFactory, dialogHost, errorView, titleView, listLayout
	)
}
