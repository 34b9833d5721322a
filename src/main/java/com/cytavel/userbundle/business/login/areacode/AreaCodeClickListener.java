/*
 * Holds one area code together with the adapter, popup, list and layout manager it belongs to, and
 * passes all of them, plus the tapped view, to AreaCodePickerPopup.dispatchIndexClick on each
 * click.
 */
package com.cytavel.userbundle.business.login.areacode;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class AreaCodeClickListener implements View.OnClickListener {
    public final AreaCodeListAdapter adapter;
    public final String areaCode;
    public final AreaCodePickerPopup popup;
    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;

    public AreaCodeClickListener(AreaCodeListAdapter adapter, String areaCode, AreaCodePickerPopup popup,
            RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.areaCode = areaCode;
        this.popup = popup;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onClick(View v) {
        // All click handling lives in the popup's static dispatcher; each listener instance only
        // supplies the values fixed when it was built.
        AreaCodePickerPopup.dispatchIndexClick(adapter, areaCode, popup, recyclerView, layoutManager, v);
    }
}
