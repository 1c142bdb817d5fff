/*
 * Dialog for adding or editing an internal note with a follow-up date on the customer of one order
 * in the current route. The order is found by its index in the route's visible orders. The route
 * is set only by a bus event, so saving needs that event to arrive after the fragment registers in
 * onCreateView. Saving updates the customer's admin notes in Realm and queues a
 * SaveInternalNoteJob with the text and the date. onDetach unregisters from the bus and closes the
 * Realm instance opened in onCreateView.
 */
package com.lantario.driverapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.jobs.SaveInternalNoteJob;
import com.lantario.driverapp.model.AdminNote;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.utils.ViewHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InternalNotesFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener{

  /**
   * Position in mRoute.getVisibleOrders(), read from the arguments in onCreate.
   */
  public int mWaypointIndex;

  @BindView(R.id.order_notes)
  public EditText mOrderNotes;
  @BindView(R.id.follow_up_content)
  public LinearLayout followUpContent;
  @BindView(R.id.tv_follow_up_date)
  TextView tvFollowUpDate;

  public Realm mRealm;

  public ServerClient api;
  public DownloadedRoute mRoute;
  /**
   * Stays -1 unless the arguments carry note_id; it is stored on the note and sent with the job.
   */
  public int noteId = -1;
  /**
   * True when the dialog opened with a non-empty note, which makes saveNotes replace or remove
   * that note instead of adding a new one.
   */
  public boolean isInEditMode = false;

  public static InternalNotesFragment newInstance(int waypointIndex, String note, String followUpDate, int noteId) {
    InternalNotesFragment f = new InternalNotesFragment();
    // Supply waypoint index as an argument.
    Bundle args = new Bundle();
    args.putInt("waypoint_index", waypointIndex);
    args.putInt("note_id", noteId);

    // A null follow-up date is left out, so onCreateView falls back to today's date.
    if (followUpDate != null) {
      args.putString("follow_up_date", followUpDate);
    }
    args.putString("note", note);

    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
      mWaypointIndex = getArguments().getInt("waypoint_index");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    getDialog().setTitle(R.string.txt_internal_notes);
    View v = inflater.inflate(R.layout.fragment_waypoint_order_notes, container, false);

    mRealm = Realm.getDefaultInstance();

    ButterKnife.bind(this, v);
    MyApp.getBus().register(this);

    followUpContent.setVisibility(View.VISIBLE);

    // An empty note counts as a new note, not an edit.
    if (getArguments() != null && getArguments().containsKey("note") && !getArguments().getString("note").isEmpty()) {
      mOrderNotes.setText(getArguments().getString("note"));
      isInEditMode = true;
    }
    if(getArguments() != null && getArguments().containsKey("follow_up_date")) {
      tvFollowUpDate.setText(getArguments().getString("follow_up_date"));
    } else {
      // The default follow-up date is today in yyyy/MM/dd, the same format saveNotes uses to
      // compare dates.
      DateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");
      Date today = new Date(System.currentTimeMillis());
      tvFollowUpDate.setText(outputFormat.format(today));
    }
    if(getArguments() != null && getArguments().containsKey("note_id")) {
      noteId = getArguments().getInt("note_id", -1);
    }

    tvFollowUpDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                InternalNotesFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DATE));
        // The minimum date sits just before now, so today stays selectable and past days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
      }
    });
    api = new ServerClient();

    mOrderNotes.requestFocus();
    InputMethodManager imm = (InputMethodManager) getDialog().getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    // Forces the soft keyboard open so the note can be typed at once.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    mOrderNotes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's Done action saves the same way as the save button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          saveNotes();
          handled = true;
        }
        return handled;
      }
    });

    return v;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    MyApp.getBus().unregister(this);
    mRealm.close();
  }

  @Subscribe
  public void getCurrentDownloadedRoute(CurrentDownloadedRouteEvent event) {
    mRoute = event.getRoute();
  }

  /**
   * Needs mRoute, which only the CurrentDownloadedRouteEvent handler sets.
   */
  public final Order getOrder() { return mRoute.getVisibleOrders().get(mWaypointIndex); }

  @OnClick(R.id.btn_cancel)
  public void onCancel() {
    hideKeyboard();
    dismiss();
  }

  @OnClick(R.id.button_save_notes)
  public void saveNotes() {
    final Order order = getOrder();
    final String notesText = mOrderNotes.getText().toString();
    Date followUpDate = null;
    // Text without a slash means there is no follow-up date.
    String followDateString = tvFollowUpDate.getText().toString().contains("/") ?
            tvFollowUpDate.getText().toString() : null;
    if (followDateString != null) {
      followUpDate = new Date(tvFollowUpDate.getText().toString());
    }
    Date today = new Date(System.currentTimeMillis());
    DateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");
    // In edit mode, a follow-up date of today, or none, replaces the note with the matching id;
    // any other date removes every note with that id from the customer in Realm.
    if (isInEditMode) {
      if (followUpDate == null || outputFormat.format(today).equals(outputFormat.format(followUpDate))) {
        final AdminNote adminNote = new AdminNote();
        adminNote.setNote(notesText);
        adminNote.setFollow_up(true);
        adminNote.setNote_id(noteId);
        adminNote.setFollowup_date(followDateString);
        adminNote.setNote_by(MyApp.getInstance().getCurrentDriverId());
        // Every matching note is replaced, each in its own transaction.
        for (int i = 0; i < order.getCustomer().getAdmin_notes().size(); i++) {
          if (noteId == order.getCustomer().getAdmin_notes().get(i).getNote_id()) {
            final int index = i;
            mRealm.executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                order.getCustomer().getAdmin_notes().set(index, adminNote);
              }
            });
          }
        }
      } else {
        for (int i = 0; i < order.getCustomer().getAdmin_notes().size(); i++) {
          if (order.getCustomer().getAdmin_notes().get(i).getNote_id() == noteId) {
            final int index = i;
            mRealm.executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                order.getCustomer().getAdmin_notes().remove(index);
              }
            });
            // The next note has moved into this index, so it is checked next.
            i--;
          }
        }
      }
    } else {
      // When adding, the note is stored locally only if it has no follow-up date or the date is
      // today; a later date adds nothing locally, but the job below is still queued.
      if (followDateString == null || outputFormat.format(followUpDate).equals(outputFormat.format(today))) {
        this.mRealm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
            AdminNote adminNote = new AdminNote();
            adminNote.setNote(notesText);
            adminNote.setFollow_up(true);
            adminNote.setNote_id(noteId);
            adminNote.setFollowup_date(followDateString);
            adminNote.setNote_by(MyApp.getInstance().getCurrentDriverId());
            order.getCustomer().getAdmin_notes().add(adminNote);
          }
        });
      }
    }
    // The job is queued on every path, with noteId (possibly -1) and the raw date string or null.
    MyApp.getInstance().getJobManager().addJobInBackground(new SaveInternalNoteJob(order.getOrderId(),
            mRoute.getId(), MyApp.getInstance().getCurrentDriver().getId(), noteId, notesText, followDateString));

    Toast.makeText(getContext(),R.string.txt_cash_saved,Toast.LENGTH_SHORT).show();
    hideKeyboard();
    getDialog().dismiss();
  }

  public final void hideKeyboard() {
    ViewHelper.hideKeyboardFrom(getContext(), mOrderNotes);
  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    // month is zero-based, so 1 is added. Day and month are not zero-padded, so picking March 7
    // gives year/3/7, which still contains the slash that saveNotes checks for.
    tvFollowUpDate.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
  }
}
