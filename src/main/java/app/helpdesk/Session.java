/*
 * Immutable pair of server and token strings, which NativeSessionStore saves and restores.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;

public final class Session {
   public final String server;
   public final String token;

   public Session(String server, String token) {
      super();
      // Only server is checked for null, but hashCode also dereferences token, so both must be
      // non-null for hashing.
      Intrinsics.checkNotNullParameter(server, "server");
      this.server = server;
      this.token = token;
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Session)) {
         return false;
      } else {
         Session session = (Session)other;
         if (!Intrinsics.areEqual(this.server, session.server)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.token, session.token);
         }
      }
   }

   public final int hashCode() {
      return this.token.hashCode() + this.server.hashCode() * 31;
   }

   /**
    * The token is replaced with a fixed marker, so printing or logging a Session never shows it.
    */
   public final String toString() {
      return Keys.appendAndFinish(new StringBuilder("Session(server="), this.server, ", token=redacted)");
   }
}
