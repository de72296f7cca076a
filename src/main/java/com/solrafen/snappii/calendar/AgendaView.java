/*
 * Agenda list view; setAdapter accepts only an AgendaAdapter and hands it to the shared CellView
 * wiring.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class AgendaView extends CellView {

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AgendaAdapter agendaAdapter) {
        setCellViewAdapter(agendaAdapter);
    }
}
