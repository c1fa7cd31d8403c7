package app.ui2;

import android.text.Editable;
import android.text.style.URLSpan;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.text.StringsKt;

public final class LinkInsertListener implements View.OnClickListener {
   public final kotlin.Pair binding;
   public final int start;
   public final int end;
   public final KnowledgeEditor editor;
   public final StyledDialog dialog;

   public LinkInsertListener(int start, int end, kotlin.Pair binding, StyledDialog dialog, KnowledgeEditor editor) {
      this.binding = binding;
      this.start = start;
      this.end = end;
      this.editor = editor;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      kotlin.Pair binding = this.binding;
      String url = StringsKt.trim((CharSequence) String.valueOf(((TextInputEditText)binding.getSecond()).getText())).toString();
      if (!StringsKt.startsWith(url, "https://", false) && !StringsKt.startsWith(url, "http://", false)) {
         ((TextInputLayout)binding.getFirst()).setError("Укажите адрес http:// или https://");
      } else {
         int start = this.start;
         KnowledgeEditor editor = this.editor;
         // With no selection the address itself is inserted as the link text
         if (start == this.end) {
            Editable text = editor.bodyEditText.getText();
            text.insert(start, url);
         }

         URLSpan span = new URLSpan(url);
         // The span covers start to end, or the inserted address when nothing is selected: start 5
         // with an 11-character address spans 5 to 16. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so
         // text typed at either edge stays outside the link.
         editor.bodyEditText.getText().setSpan(span, start, start == this.end ? url.length() + start : this.end, 33);
         this.dialog.dismiss();
      }
   }
}
