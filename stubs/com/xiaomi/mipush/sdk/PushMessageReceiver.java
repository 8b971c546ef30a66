/*
 * Stand-in for Xiaomi's push SDK: the receiver that the push service's broadcasts reach. onReceive
 * hands a command result to onCommandResult (register also to onReceiveRegisterResult) and a message
 * to the handler of its kind.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String KIND = "kind";
	public static final String MESSAGE = "message";
	public static final String KIND_COMMAND = "command";
	public static final String KIND_PASS_THROUGH = "pass-through";
	public static final String KIND_ARRIVED = "arrived";
	public static final String KIND_CLICKED = "clicked";

	@Override
	public void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra(KIND);
		Object message = intent.getSerializableExtra(MESSAGE);
		if (KIND_COMMAND.equals(kind)) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			onCommandResult(context, command);
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
		} else if (KIND_PASS_THROUGH.equals(kind)) {
			onReceivePassThroughMessage(context, (MiPushMessage) message);
		} else if (KIND_ARRIVED.equals(kind)) {
			onNotificationMessageArrived(context, (MiPushMessage) message);
		} else if (KIND_CLICKED.equals(kind)) {
			onNotificationMessageClicked(context, (MiPushMessage) message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
