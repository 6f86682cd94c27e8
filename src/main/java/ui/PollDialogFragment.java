/*
 * The four-argument constructor supplies everything the dialog needs. onCreateView inflates the
 * layout, drops the window title, shows the question and builds one clickable text row per answer
 * at run time. A row's listener hands its own answer to sendVote, which starts a PollVoteTask with
 * the stored activity and poll and then dismisses the dialog.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileAnswer;
import com.galbevik.mobile.models.GalbevikMobilePoll;

import java.util.ArrayList;

import app.galbevik.service.PollVoteTask;

/**
 * Shows the question of the active poll with one row per answer. A tap on an answer sends it with
 * PollVoteTask and closes the dialog; the close button closes it without a vote.
 */
public class PollDialogFragment extends DialogFragment {

    /**
     * Set only by the four-argument constructor; sendVote passes it to PollVoteTask three times:
     * to its constructor, to setActivity and to start.
     */
    private Activity activity;
    private GalbevikMobilePoll poll;
    private String question;
    /**
     * Empty when the framework recreates the dialog through the no-arg constructor; it then shows
     * only the close button.
     */
    private ArrayList<GalbevikMobileAnswer> answers = new ArrayList<GalbevikMobileAnswer>();

    public PollDialogFragment() {
    }

    /**
     * Keeps the activity, poll, question and answer list in fields; the list is stored as given,
     * not copied.
     */
    @SuppressLint("ValidFragment")
    public PollDialogFragment(Activity activity, GalbevikMobilePoll poll, String question, ArrayList<GalbevikMobileAnswer> answers) {
        this.activity = activity;
        this.poll = poll;
        this.question = question;
        this.answers = answers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_poll, container, false);
        // Requested here because the dialog's window gets its content only after onCreateView
        // returns, and a window feature cannot be requested once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView questionView = (TextView) view.findViewById(R.id.pollQuestionTextView);
        LinearLayout answersLayout = (LinearLayout) view.findViewById(R.id.pollAnswersLinearLayout);
        TextView closeButton = (TextView) view.findViewById(R.id.pollCloseTextView);

        questionView.setText(this.question);

        // Each iteration's answer is final and captured by its own listener, so a tap votes for
        // that row's answer; requireActivity gives the rows the hosting activity as their context.
        for (final GalbevikMobileAnswer answer : this.answers) {
            TextView answerView = new TextView(requireActivity());
            answerView.setText(answer.getName());
            // setTextSize(float) is in scale-independent pixels, while the padding of 24 is in raw
            // pixels, top and bottom only.
            answerView.setTextSize(16);
            answerView.setTextColor(0xFF333333);
            answerView.setPadding(0, 24, 0, 24);
            answerView.setClickable(true);
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVote(answer);
                }
            });
            answersLayout.addView(answerView);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * The vote is sent without a progress dialog and its result is not shown.
     */
    private void sendVote(GalbevikMobileAnswer answer) {
        PollVoteTask task = new PollVoteTask(this.activity, this.poll, answer.getAnswerID());
        task.setActivity(this.activity);
        task.setXmlWrapped(false);
        task.start(this.activity, null, false, "", "", false);
        // Dismisses as soon as start returns, without waiting for the task's outcome.
        dismiss();
    }
}
