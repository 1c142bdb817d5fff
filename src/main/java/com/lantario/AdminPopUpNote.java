/*
 * Shows a note in a dialog fragment with a close label. newInstance puts the note in the arguments
 * bundle; onCreateView inflates the layout, binds views through ButterKnife, copies the note into
 * the text view and wires the close click; onStart stretches the window to full width. The note
 * has to arrive through newInstance, because without it the fragment dismisses itself.
 */
package com.lantario;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantario.driverapp.R;

public class AdminPopUpNote extends DialogFragment {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_note)
    TextView tvNote;
    public String note;

    public AdminPopUpNote() {
    }

    /**
     * Keeping the note in the arguments bundle rather than only in a field lets it survive
     * fragment recreation, since the framework restores arguments.
     */
    public static AdminPopUpNote newInstance(String note) {
        AdminPopUpNote adminPopUpNote = new AdminPopUpNote();
        Bundle args = new Bundle();
        args.putString("note", note);
        adminPopUpNote.setArguments(args);
        return adminPopUpNote;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.follow_up_note, container, false);
        ButterKnife.bind(this, view);
        // Missing arguments or a null note dismiss the dialog at once; the view is still returned,
        // and the close listener is only attached on the path that has a note.
        if (getArguments() != null && getArguments().getString("note") != null) {
            note = getArguments().getString("note");
            tvNote.setText(note);
            closeListener();
        }else {
            dismiss();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with WRAP_CONTENT height spans the screen horizontally while the
            // dialog stays only as tall as its content.
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Needs tvClose to be bound already, which is why it is called after ButterKnife.bind in
     * onCreateView.
     */
    public final void closeListener() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
