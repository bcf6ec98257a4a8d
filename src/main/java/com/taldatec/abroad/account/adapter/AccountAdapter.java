/*
 * Binds a list of stored user accounts to list rows, each showing the account name and a delete
 * icon. Rows are reused through a holder kept in the view tag. A tap on the delete icon reports
 * the row position to the listener given to setListener.
 */
package com.taldatec.abroad.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.RTools;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept by reference, so the row count and row contents follow it
	 * directly.
	 */
	private ArrayList<UserInfo> mList;
	
	public void setListener(OnDeleteListener listener) {
		this.mListener = listener;
	}

	public OnDeleteListener mListener;
	
	public AccountAdapter(Context context, ArrayList<UserInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NameHolder holder = null;
		if (convertView == null) {
			holder = new NameHolder();
			// The layout and the view ids are resolved by resource name through RTools.
			convertView = View.inflate(mContext, RTools.getLayout(mContext, "lksea_account_history_item"), null);
			holder.tvName = ((TextView) convertView.findViewById(RTools.getId(mContext, "tv_name")));
			holder.deleteIv = ((ImageView) convertView.findViewById(RTools.getId(mContext, "delete_account")));
			convertView.setTag(holder);
		} else {
			holder = (NameHolder) convertView.getTag();
		}
		UserInfo info = mList.get(position);
		holder.tvName.setText(info.getAccount());
		// The click listener is replaced on every bind, so a recycled row reports its current
		// position. mListener has to be set before any tap.
		holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDeleteItem(position);
            }
        });
		return convertView;
	}

	class NameHolder {
		private TextView tvName;
		private ImageView deleteIv;
	}

	public interface OnDeleteListener {
		void onDeleteItem(int position);
	}

}
