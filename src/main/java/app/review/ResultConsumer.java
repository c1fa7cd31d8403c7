/*
 * One-argument callback with two shared instances that ignore their input and return a4.y_2.a.
 * Kind 0 expects an a4.y_2 value and any other kind expects a Throwable; a value of the wrong type
 * fails its cast.
 */
package app.review;

public final class ResultConsumer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final ResultConsumer ZERO_ARG_CONSUMER = new ResultConsumer(1, 0);
   public static final ResultConsumer ERROR_CONSUMER = new ResultConsumer(1, 1);
   public final int kind;

   public ResultConsumer(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter((kotlin.Unit)value, "it");
         return kotlin.Unit.INSTANCE;
      default:
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Throwable)value, "it");
         return kotlin.Unit.INSTANCE;
      }
   }
}
