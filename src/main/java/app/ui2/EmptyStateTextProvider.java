/*
 * Gives TopicPage a lazily computed result: mode 0 asks the view model to refresh, and any other
 * mode builds the empty-state placeholder view.
 */
package app.ui2;

public final class EmptyStateTextProvider implements n4.a_2 {
    public final TopicPage state;
    public final int mode;

    public EmptyStateTextProvider(TopicPage TopicPage, int mode) {
        this.mode = mode;
        this.state = TopicPage;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                this.state.activity.getViewModel().refresh();
                return a4.y_2.a;

            default:
                // "Загружаем…" (loading) wins whenever showBanner is set. Otherwise "Пока здесь
                // пусто" (empty so far) needs both the query check to pass and an empty
                // selectedTag, and any other case gives "Ничего не найдено" (nothing found).
                return this.state.toolkit.createPlaceholder(this.state.showBanner ? "Загружаем…" : w4.i_2.n0(this.state.searchQuery) && this.state.selectedTag.length() <= 0 ? "Пока здесь пусто" : "Ничего не найдено");
        }
    }
}
