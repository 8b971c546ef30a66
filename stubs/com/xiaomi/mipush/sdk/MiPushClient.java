/*
 * Stand-in for Xiaomi's push SDK, which no registry serves. It answers as the push service does: a
 * broadcast to the app's PushMessageReceiver carrying the command's result.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		sendCommandResult(context, "register", UUID.randomUUID().toString());
	}

	public static void setAlias(Context context, String alias, String category) {
		sendCommandResult(context, "set-alias", alias);
	}

	private static void sendCommandResult(Context context, String command, String argument) {
		Intent intent = new Intent(PushMessageReceiver.ACTION)
				.setPackage(context.getPackageName())
				.putExtra(PushMessageReceiver.KIND, PushMessageReceiver.KIND_COMMAND)
				.putExtra(PushMessageReceiver.MESSAGE, new MiPushCommandMessage(command, Arrays.asList(argument), 0));
		context.sendBroadcast(intent);
	}
}
