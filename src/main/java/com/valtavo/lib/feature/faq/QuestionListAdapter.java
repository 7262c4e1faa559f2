/*
 * Binds FaqQuestion items to rows that show the question with the answer hidden. Tapping a row
 * toggles the answer's visibility and then notifies the OnItemClickListener passed in. The list is
 * held by reference and read on each bind, so getItemCount and onBindViewHolder both follow its
 * current contents.
 */
package com.valtavo.lib.feature.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.FaqQuestion;

import java.util.List;

/**
 * FAQ rows: a question whose answer opens and closes on a tap.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {

    /**
     * Called with no arguments after each toggle, so the receiver learns that a tap happened but
     * not which row.
     */
    public interface OnItemClickListener {
        void onClick();
    }

    public final List<FaqQuestion> questions;
    public final OnItemClickListener listener;

    public QuestionListAdapter(List<FaqQuestion> questions, OnItemClickListener listener) {
        this.questions = questions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_question_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        FaqQuestion question = questions.get(position);
        holder.question.setText(question.getQuestion());
        holder.answer.setText(question.getAnswer());
        // Reset to hidden on every bind because holders are recycled; without this, a reused row
        // could show the previous question's answer open. It also means an opened answer closes
        // again once its row scrolls away and is rebound.
        holder.answer.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Toggles on the current state: VISIBLE goes to GONE, and anything else (GONE or
            // INVISIBLE) goes to VISIBLE.
            holder.answer.setVisibility(holder.answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            listener.onClick();
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class QuestionHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so each bind reuses these views instead of searching the row
         * again.
         */
        public final TextView question, answer;

        public QuestionHolder(View view) {
            super(view);
            question = view.findViewById(R.id.question);
            answer = view.findViewById(R.id.answer);
        }
    }
}
