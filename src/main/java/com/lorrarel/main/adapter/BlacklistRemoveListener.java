/*
 * Handles a blacklist row's remove button: it opens a confirm dialog whose RemoveConfirmCallback
 * then removes the item at the stored position.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.common.util.CommonUtil;

/**
 * 移出黑名单
 */
public class BlacklistRemoveListener implements View.OnClickListener {

	public final BlacklistAdapter adapter;
	public final int position;

	public BlacklistRemoveListener(BlacklistAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		CommonUtil.showConfirmDialog(BlacklistAdapter.getContext(adapter),
				"", "", "确定移出黑名单？", 1,
				new RemoveConfirmCallback(this));
	}
}
