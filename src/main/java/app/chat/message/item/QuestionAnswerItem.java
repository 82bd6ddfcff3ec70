/*
 * Shows an assistant reply whose text is JSON for a HodaQuestionAnswerVo list. Each question
 * becomes a tappable row, and tapping a row sends that question and its answer to the ASSISTANT_ID
 * conversation. Only the first three rows start visible, and a "more" view reveals the rest. Text
 * that does not parse, or holds no questions, is shown raw in a plain text view instead.
 */
package app.chat.message.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.common.HodaQuestionAnswer;
import com.mivovik.chat.hoda.bean.common.HodaQuestionAnswerVo;
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean;
import com.mivovik.chat.hoda.bean.msg.HodaQuestionAnswerMessage;

import app.util.AppUtils;
import app.util.ColorUtil;
import app.chat.util.GsonUtils;

import app.chat.message.QuestionSender;

import io.rong.imlib.model.Message;

public class QuestionAnswerItem extends BaseMessageItem<QuestionAnswerItem.QuestionAnswerHolder> {

    /**
     * One LayoutParams object is shared by every question row: wrap content, with 5 dp top and
     * bottom margins.
     */
    public LinearLayout.LayoutParams itemParams;

    public QuestionAnswerItem(String targetId, String portrait) {
        // This item is always a received message, with an empty avatar frame id.
        super(targetId, portrait, false, "");

        itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.bottomMargin = AppUtils.dpToPx(HodaApp.appContext, 5);
        itemParams.topMargin = itemParams.bottomMargin;
    }

    @Override
    public HodaContentHolderBean createContentHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.hoda_itm_message_receive_question_answer_layout, viewGroup, false);
        return new QuestionAnswerHolder(rootView);
    }

    @Override
    public void bindContent(QuestionAnswerHolder holder, Message message) {
        // The rows are cleared first because a recycled holder would otherwise keep rows from a
        // previous message.
        holder.answersLayout.removeAllViews();
        HodaQuestionAnswerVo answerVo = null;
        if (message.getContent() instanceof HodaQuestionAnswerMessage) {
            try {
                String content = ((HodaQuestionAnswerMessage) message.getContent()).getContent();
                answerVo = GsonUtils.getInstance().fromJson(content, HodaQuestionAnswerVo.class);
                // A null parse result or an empty question list falls back to showing the raw
                // message text.
                if (answerVo == null || answerVo.getQuestionAnswers().size() == 0) {
                    holder.moreView.setVisibility(View.GONE);
                    holder.answersLayout.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(((HodaQuestionAnswerMessage) message.getContent()).getContent());
                    return;
                }

                holder.answersLayout.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                // For example, five questions give five rows: rows 0 to 2 are visible, rows 3 and
                // 4 are gone, and "more" is shown. Three or fewer questions show every row and
                // hide "more".
                holder.moreView.setVisibility(answerVo.getQuestionAnswers().size() <= 3 ? View.GONE : View.VISIBLE);

                for (int i = 0; i < answerVo.getQuestionAnswers().size(); i++) {
                    // The row is inflated with no parent, so its root's XML layout attributes are
                    // dropped; setting itemParams below supplies the size and margins.
                    View item = LayoutInflater.from(holder.answersLayout.getContext()).inflate(R.layout.hoda_itm_question_answer, null);
                    item.setVisibility(i <= 2 ? View.VISIBLE : View.GONE);
                    TextView tv_question = item.findViewById(R.id.tv_question);
                    tv_question.setText(answerVo.getQuestionAnswers().get(i).getQuestion());
                    item.setLayoutParams(itemParams);
                    HodaQuestionAnswer questionAnswer = answerVo.getQuestionAnswers().get(i);
                    // A tap sends the question first and then its answer, both to the ASSISTANT_ID
                    // conversation through QuestionSender.
                    tv_question.setOnClickListener(v -> {
                        QuestionSender.sendQuestion(ColorUtil.ASSISTANT_ID, questionAnswer.getQuestion());
                        QuestionSender.sendAnswer(ColorUtil.ASSISTANT_ID, questionAnswer.getAnswer());
                    });
                    holder.answersLayout.addView(item);
                }

                holder.moreView.setOnClickListener(v -> {
                    onMoreClick(holder, v);
                });

            } catch (Exception ex) {
                holder.moreView.setVisibility(View.GONE);
                holder.answersLayout.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(((HodaQuestionAnswerMessage) message.getContent()).getContent());
            }
        }
    }

    /**
     * This reveals every row already added by bindContent for this holder, reapplies the shared
     * params, and hides the "more" view.
     */
    private void onMoreClick(QuestionAnswerHolder holder, View v) {
        holder.moreView.setVisibility(View.GONE);
        for (int i = 0; i < holder.answersLayout.getChildCount(); i++) {
            holder.answersLayout.getChildAt(i).setVisibility(View.VISIBLE);
            holder.answersLayout.getChildAt(i).setLayoutParams(itemParams);
        }
    }

    public static class QuestionAnswerHolder extends HodaContentHolderBean {

        public TextView contentView;
        public TextView moreView;
        public LinearLayout answersLayout;

        public QuestionAnswerHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.tv_more);
            contentView = itemView.findViewById(R.id.tv_content);
            answersLayout = itemView.findViewById(R.id.lv_content);
        }

    }
}
