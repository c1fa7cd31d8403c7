package app.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.MainActivity

class UnreadBadgeUpdater(private val activity: MainActivity) {
    suspend operator fun invoke(count: Int) {
        val repository = activity.viewModel.repository
        // Non-positive counts fail with IllegalArgumentException before the repository call, which
        // then runs on the IO dispatcher.
        require(count > 0)
        withContext(Dispatchers.IO) { repository.dutyAssignmentDelete(count) }
    }
}
