/*
 * Collects the activity view model's state flow, handing every emitted state to one
 * ListStateUpdater built once from the given views, and suspends while collecting.
 */
package app.ui2

suspend fun qrLoginCoroutine(
	activity: ru.elmelia.nativeapp.MainActivity,
	qrView: o4.r_2<*>,
	container: android.widget.LinearLayout,
	progressView: o4.r_2<*>,
	statusView: o4.r_2<*>,
	sessionsUseCase: o4.o_2,
	viewFactory: app.serial.ViewFactory,
	dialogHost: Pair<*, *>,
	errorView: o4.r_2<*>,
	titleView: widgets.AppTextView,
	listLayout: android.widget.LinearLayout
) {
	activity.viewModel.state.flow.collect(ListStateUpdater(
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
