/*
 * Zero-argument action that asks the search screen's activity to download one attachment. Both
 * caseIndex branches make the same call, so the index never changes the effect.
 */
package app.ui2;

import kotlin.Unit;
import app.helpdesk.Attachment;
import kotlin.jvm.functions.Function0;

public final class ItemDeliveryTask implements Function0 {
    public final int caseIndex;
    public final Attachment item;
    /**
     * Only its activity field is read, to reach downloadFile.
     */
    public final SearchScreen presenter;

    public ItemDeliveryTask(SearchScreen searchScreen, Attachment attachment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.presenter = searchScreen;
        this.item = attachment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                this.presenter.activity.downloadFile(this.item);
                return Unit.INSTANCE;
            default:
                this.presenter.activity.downloadFile(this.item);
                return Unit.INSTANCE;
        }
    }
}
