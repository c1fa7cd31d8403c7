/*
 * Holds four strings that describe a push binding: owner, username, server and the binding itself.
 * equals compares all four. hashCode uses the same fields in the same order, so bindings that are
 * equal hash alike. toString lists the fields in the order owner, username, server, binding.
 */
package push;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;

import format.FormatUtils;

public final class PushBinding {
	public final String server;
	public final String binding;
	public final String owner;
	public final String username;

	/**
	 * The parameter order is owner, username, server, binding, which differs from the order the
	 * fields are declared in.
	 */
	public PushBinding(String owner, String username, String server, String binding) {
		this.owner = owner;
		this.username = username;
		this.server = server;
		this.binding = binding;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PushBinding)) {
			return false;
		}
		PushBinding pushBinding = (PushBinding) obj;
		return Intrinsics.areEqual(owner, pushBinding.owner) && Intrinsics.areEqual(username, pushBinding.username) && Intrinsics.areEqual(server, pushBinding.server) && Intrinsics.areEqual(binding, pushBinding.binding);
	}

	@Override
	public final int hashCode() {
		// Starts from owner and folds in username and then server, multiplying by 31 each time,
		// and finally adds the binding's hash.
		return binding.hashCode() + FormatUtils.combineHash(FormatUtils.combineHash(owner.hashCode() * 31, 31, username), 31, server);
	}

	@Override
	public final String toString() {
		return Keys.appendWithSuffix(new StringBuilder("PushBinding(owner=").append(owner).append(", username=").append(username).append(", server=").append(server).append(", binding="), binding, ")");
	}
}
