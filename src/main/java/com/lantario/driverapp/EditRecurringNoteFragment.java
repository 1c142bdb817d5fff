/*
 * Dialog that edits an order's note and queues the change to be saved in the background.
 * newInstance packs the text, order id and route id into the arguments, and onCreateView reads
 * them back and fills the text box. Save wraps the current text in a SaveOrderNotesRequest, hands
 * an EditRecurringNotesJob to the app's job manager and closes the dialog; Cancel only closes it.
 */
package com.lantario.driverapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantario.driverapp.interfaces.api.SaveOrderNotesRequest;
import com.lantario.driverapp.jobs.EditRecurringNotesJob;

public class EditRecurringNoteFragment extends AppCompatDialogFragment {


  /**
   * These are filled from the arguments only when both note and orderId are present; otherwise
   * they keep their defaults of 0 and null.
   */
  public int orderId;
  public String note;
  public int routeId;

  @BindView(R.id.order_notes)
  EditText etOrderNotes;
  @BindView(R.id.button_save_notes)
  Button btnSaveNotes;
  @BindView(R.id.btn_cancel)
  Button btnCancel;

  public static EditRecurringNoteFragment newInstance(String text, int orderId, int routeId) {
    EditRecurringNoteFragment f = new EditRecurringNoteFragment();
    Bundle args = new Bundle();
    args.putInt("orderId", orderId);
    args.putString("note", text);
    args.putInt("routeId", routeId);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_waypoint_order_notes, container, false);
    ButterKnife.bind(this, v);

    // routeId is not checked here; if it is absent, getInt returns 0.
    if (getArguments() != null && getArguments().containsKey("note") && getArguments().containsKey("orderId")) {
      orderId = getArguments().getInt("orderId");
      note = getArguments().getString("note");
      routeId = getArguments().getInt("routeId");
      etOrderNotes.setText(note);
    }

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    btnSaveNotes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SaveOrderNotesRequest saveOrderNotesRequest = new SaveOrderNotesRequest(etOrderNotes.getText().toString());
        // The job is queued and the dialog closes at once, without waiting for the save to finish.
        MyApp.getInstance().getJobManager().addJobInBackground(new EditRecurringNotesJob(routeId,orderId, saveOrderNotesRequest));
        dismiss();
      }
    });
    return v;
  }

}
