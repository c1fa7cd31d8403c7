/*
 * Builds an Account from one JSON object read with the opt accessors, so missing keys give the
 * library's defaults and no exception is thrown. Each value is read once, paired where needed
 * through U_2.k, and passed in the Account constructor's order.
 */
package app.helpdesk;

import java.util.Iterator;
import java.util.LinkedHashMap;

import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class AccountParser {

    public static Account parse(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("permissions");
        String optString = jSONObject.optString("username");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        String optString2 = jSONObject.optString("displayName");
        // When w4.i_2.n0 accepts the display name, username is read again and used as the name
        // instead.
        if (StringsKt.isBlank(optString2)) {
            optString2 = jSONObject.optString("username");
        }
        // U_2.k receives the chosen name, the JSON object and the key "role", and its result is
        // stored as the role. The same pattern yields workPhone, department and avatarUrl.
        String optString3 = FormatUtils.requireField(optString2, "ifBlank(...)", jSONObject, "role", "optString(...)");
        String optString4 = jSONObject.optString("site");
        Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
        boolean optBoolean = jSONObject.optBoolean("sessionApprovalRequired");
        boolean optBoolean2 = jSONObject.optBoolean("isHQAdmin");
        Iterator<String> keys;
        LinkedHashMap linkedHashMap = null;
        // The map stays null when "permissions" is absent, and Account.hasPermission then falls
        // back to the role. A present but empty object gives an empty map. Each key maps to
        // optBoolean, so {"tickets.view":true,"x":"no"} becomes {tickets.view=true, x=false}, kept
        // in key iteration order.
        if (optJSONObject != null && (keys = optJSONObject.keys()) != null) {
            Sequence sequence = SequencesKt.asSequence(keys);
            linkedHashMap = new LinkedHashMap();
            final Iterator iterator = sequence.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                linkedHashMap.put(next, Boolean.valueOf(optJSONObject.optBoolean((String) next)));
            }
        }
        String optString5 = jSONObject.optString("workEmail");
        String optString6 = FormatUtils.requireField(optString5, "optString(...)", jSONObject, "workPhone", "optString(...)");
        String optString7 = jSONObject.optString("position");
        String optString8 = FormatUtils.requireField(optString7, "optString(...)", jSONObject, "department", "optString(...)");
        String optString9 = jSONObject.optString("officeRoom");
        String optString10 = FormatUtils.requireField(optString9, "optString(...)", jSONObject, "avatarUrl", "optString(...)");
        boolean optBoolean3 = jSONObject.optBoolean("twoFactorEnabled");
        return new Account(optString, optString2, optString3, optString4, optBoolean, optBoolean2, linkedHashMap, optString5, optString6, optString7, optString8, optString9, optString10, optBoolean3);
    }
}
