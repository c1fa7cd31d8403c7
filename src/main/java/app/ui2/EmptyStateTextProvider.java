/*
 * Gives TopicPage a lazily computed result: mode 0 asks the view model to refresh, and any other
 * mode builds the empty-state placeholder view.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class EmptyStateTextProvider implements Function0 {
    public final TopicPage state;
    public final int mode;

    public EmptyStateTextProvider(TopicPage TopicPage, int mode) {
        this.mode = mode;
        this.state = TopicPage;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.state.activity.getViewModel().refresh();
                return Unit.INSTANCE;

            default:
                // "Загружаем…" (loading) wins whenever showBanner is set. Otherwise "Пока здесь
                // пусто" (empty so far) needs both the query check to pass and an empty
                // selectedTag, and any other case gives "Ничего не найдено" (nothing found).
                return this.state.toolkit.createPlaceholder(this.state.showBanner ? "Загружаем…" : StringsKt.isBlank(this.state.searchQuery) && this.state.selectedTag.length() <= 0 ? "Пока здесь пусто" : "Ничего не найдено");
        }
    }
}
