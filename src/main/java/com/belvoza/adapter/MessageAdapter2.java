/*
 * Reuses the reply adapter's row binding with the message_item2 layout, and fills the title view
 * from the message's own title instead of the thread title.
 */
package com.belvoza.adapter;

import android.content.Context;

import com.belvoza.entity.MessageEntity;
import com.belvoza.yybx.R;

import java.util.ArrayList;

/**
 * 消息：系统消息
 */
public class MessageAdapter2 extends MessageAdapter1 {

	public MessageAdapter2(Context context, ArrayList<MessageEntity> list) {
		super(context, list, R.layout.message_item2);
	}

	@Override
	String title(MessageEntity message) {
		return message.getTitle();
	}
}
