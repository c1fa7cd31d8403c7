package app.ui2;

import android.text.Editable;
import android.text.style.URLSpan;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LinkInsertListener implements View.OnClickListener {
   public final a4.j_2 binding;
   public final int start;
   public final int end;
   public final KnowledgeEditor editor;
   public final AppDialog dialog;

   public LinkInsertListener(int start, int end, a4.j_2 binding, AppDialog dialog, KnowledgeEditor editor) {
      this.binding = binding;
      this.start = start;
      this.end = end;
      this.editor = editor;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      a4.j_2 binding = this.binding;
      String url = w4.i_2.I0(String.valueOf(((TextInputEditText)binding.h).getText())).toString();
      if (!w4.q_2.c0(url, "https://", false) && !w4.q_2.c0(url, "http://", false)) {
         ((TextInputLayout)binding.g).setError("Укажите адрес http:// или https://");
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
