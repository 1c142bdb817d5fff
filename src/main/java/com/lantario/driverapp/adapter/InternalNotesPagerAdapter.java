/*
 * Pages through a list of AdminNote objects, one page per note, showing the note's text. The list
 * is untyped, so each access casts its element to AdminNote. Helper methods tell whether the note
 * at a position was written by the current driver or is recurring.
 */
package com.lantario.driverapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.model.AdminNote;

import java.util.List;

public class InternalNotesPagerAdapter extends PagerAdapter {
    public Context context;
    public List adminNotes;

    public InternalNotesPagerAdapter(Context context, List notes) {
        adminNotes = notes;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.internal_notes, collection, false);

        TextView noteText = (TextView) vg.findViewById(R.id.txt_note);
        AdminNote adminNote = (AdminNote) adminNotes.get(position);

        noteText.setText(adminNote.note);

        // PagerAdapter requires instantiateItem to add the page to the container itself. The
        // returned key is the view, which is why isViewFromObject compares by identity.
        collection.addView(vg);

        return vg;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key passed back here is the view returned by instantiateItem, so it can be removed
        // directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return adminNotes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public boolean isCurrentNoteCreatedByUser(int position){
        AdminNote note = (AdminNote) adminNotes.get(position);
        // True when the note's author id equals the current driver's id; a recurring note (-1)
        // matches only if that id is also -1.
        return note.note_by == MyApp.getInstance().getCurrentDriverId();
    }

    // A note_by of -1 marks a recurring note
    public boolean isRecurringNote(int position){
        AdminNote note = (AdminNote) adminNotes.get(position);
        return note.note_by == -1;
    }

    public AdminNote getItem(int position) {
        return (AdminNote)adminNotes.get(position);
    }

}
