package com.mivovik.chat.hoda.bean.msg;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM message for a video call invitation; shown as a call row.
 */
@MessageTag("HD:CallVideoMsg")
public class HodaCallVideoMessage extends MessageContent {
}
