/*
 * Turns one input into a display string; kind, fixed at construction, chooses both the mapping and
 * the input type. Kinds 0 and 1 expect a Byte, 2 a Chat, 3 to 5 a DutyPerson, and 6 or any other
 * value a String. An input of the wrong type throws ClassCastException.
 */
package app.helpdesk;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class TextMapper implements Function1 {
    public final int kind;

    public TextMapper(int i7) {
        this.kind = i7;
    }

    @Override
    public final Object invoke(Object part) {
        switch (kind) {
            case 0:
                // %02x prints a Byte as two lowercase hex digits of its unsigned value, so (byte)
                // 10 gives "0a" and (byte) -1 gives "ff". Kind 1 produces the same result.
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) part}, 1));
            case 1:
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) part}, 1));
            case 2:
                 Chat c = (Chat) part;
                 return c.title;
            case 3:
                 DutyPerson p = (DutyPerson) part;
                 // initials of the first two words of the name
                 StringBuilder sb = new StringBuilder();
                 // Splitting on single spaces leaves empty pieces where spaces repeat. These are
                 // skipped, so "North  West Desk" gives "NW", and a name with no words gives "".
                 String[] parts = p.name.split(" ");
                 int taken = 0;
                 for(String part3: parts) {
                     if (taken == 2) {
                         break;
                     }
                     if(part3!=null && !part3.isEmpty()) {
                         char ch = part3.charAt(0);
                         sb.append(Character.toString(ch));
                         taken++;
                     }
                 }
                 return sb.toString(); 
            case 4:
                return ((DutyPerson) part).name;
            case 5:
                 DutyPerson pp = (DutyPerson) part;
                 // Joins the name and site with a middle dot (U+00B7) set between two spaces.
                 return pp.name + " \u00b7 " + pp.site;
            case 6:
                return "> " + (String) part;
            default:
                 // Any kind above 6 passes the string and the same "> " marker to i_2.u0, which is
                 // the counterpart of kind 6's prefixing.
                 return StringsKt.removePrefix((String) part, "> ");
        }
    }
}
