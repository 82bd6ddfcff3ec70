/*
 * Sends one side of a FAQ exchange through MessageSender. The question goes out as an ordinary
 * text message. The answer is not sent: it is inserted into the same conversation as an incoming
 * text message.
 */
package app.chat.message;

import app.garnotia.chat.main.utils.im.MessageSender;

import io.rong.message.TextMessage;

/**
 * A tapped FAQ question is sent to the assistant as the user's text, and its answer is stored as
 * the assistant's reply.
 */
public class QuestionSender {

    public static void sendQuestion(String targetId, String question) {
        MessageSender.sendText(targetId, question);
    }

    public static void sendAnswer(String targetId, String answer) {
        MessageSender.insertIncoming(targetId, TextMessage.obtain(answer), true, null);
    }
}
