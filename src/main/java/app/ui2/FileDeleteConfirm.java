/*
 * Two-argument callback that ignores its arguments and sends the captured recording file, its size
 * and item list through VoiceRecordPanel.sendVoiceMessage.
 */
package app.ui2;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FileDeleteConfirm implements Function2 {
    public final VoiceRecordPanel owner;
    public final File file;
    public final long size;
    public final List items;

    public FileDeleteConfirm(VoiceRecordPanel voiceRecordPanel, File file, long j, List list) {
        this.owner = voiceRecordPanel;
        this.file = file;
        this.size = j;
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The second argument is still cast to Integer first, so a non-Integer value throws before
        // anything is sent.
        this.owner.sendVoiceMessage(this.file, this.size, this.items);
        return Unit.INSTANCE;
    }
}
