/*
 * Binds each PayDetailInfo to a row of five text views showing the record name, payment method,
 * optional status text, formatted amount and update time. The base adapter holds the list passed
 * to the constructor. onCreateHolder inflates a row and caches its views in ViewHolder, and
 * onViewHolderUpdate fills those views from the item at each position.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends BaseListAdapter<PayDetailInfo, WalletDetailAdapter.ViewHolder> {

    public Context context;

    public WalletDetailAdapter(Context context,List<PayDetailInfo> source) {
        super(source);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateHolder(int position, ViewGroup parent) {
        // The parent is passed only for layout parameters; with attachToRoot false, the list view
        // adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_walletdetail, parent, false));
    }

    @Override
    public void onViewHolderUpdate(ViewHolder holder, int position) {
        PayDetailInfo entity = getItem(position);
        holder.payResultView.setText(entity.getTypeName());
        holder.payTypeView.setText(entity.getPayTypeName());
        holder.statusView.setText(entity.getExtText());
        // TextUtils.isEmpty treats null and "" alike, so the status line is hidden unless there is
        // text to show.
        holder.statusView.setVisibility(TextUtils.isEmpty(entity.getExtText())? View.GONE: View.VISIBLE);
        // The amount string is inserted into a string resource template rather than shown as it
        // is.
        holder.priceView.setText(context.getString(cn.com.zrent.app.R.string.detail_payprice, entity.getMoney()));
        // The long timestamp is formatted as epoch milliseconds, using the device's default locale
        // and time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(entity.getUpdateTime());
        holder.timeView.setText(date);
    }

    /**
     * Looks up the row's five text views once, when the row is created, so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends BaseListAdapter.ViewHolder{

        public TextView payResultView;
        public TextView payTypeView;
        public TextView priceView;
        public TextView timeView;
        public TextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            payResultView = (TextView) itemView.findViewById(cn.com.zrent.app.R.id.item_detail_payresult);
            payTypeView = (TextView) itemView.findViewById(cn.com.zrent.app.R.id.item_detail_paytype);
            priceView = (TextView) itemView.findViewById(cn.com.zrent.app.R.id.item_detail_price);
            timeView = (TextView) itemView.findViewById(cn.com.zrent.app.R.id.item_detail_time);
            statusView = (TextView) itemView.findViewById(cn.com.zrent.app.R.id.item_detail_status);
        }
    }
}
