/*
 * Shared zero-argument supplier; each call to a() returns a new ScreenHost.
 */
package app.review;

public final class LazyStateFactory extends o4.i_2 implements n4.a_2 {
   public static final LazyStateFactory INSTANCE = new LazyStateFactory(0);

   public LazyStateFactory(int arity) {
      super(arity);
   }

   @Override
   public final Object a() {
      return new ScreenHost();
   }
}
