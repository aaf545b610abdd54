/*
 * Keeps a paged, searchable list of transactions loaded through MelneNiaApi and inserts a date
 * header item before each new date. loadMore requests the next page of len items from offset, and
 * the callback appends the page, advances offset and posts start and finish events on the default
 * EventBus. clear and search reset paging and bump requestGeneration, so callbacks from requests
 * started before the reset are dropped.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.eventbus_events.transactionLoader.OnFinishedTransactionLoading;
import com.melnenia.eventbus_events.transactionLoader.OnStartTransactionLoading;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.TransactionsListModel;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TransactionsController {

	/**
	 * Holds both transactions and the inserted date header items, so its size is not the server
	 * offset.
	 */
	protected ArrayList<TransactionEx> transactionsList = new ArrayList<>();
	protected String searchText = "";
	/**
	 * Count of server items received so far; header items are not counted.
	 */
	private int offset = 0;
	private int len = 30;
	int lastVisiblesItemPosition = -1;
	long timeLastUpdate = 0;
	protected Context context;
	private boolean isLoading = false;
	private boolean isNoMoreTransactions = false;
	/**
	 * Incremented on every clear; each callback captures the value at request time and drops its
	 * result when they differ.
	 */
	private int requestGeneration = 0;
	protected OfflineModeController offlineModeController;

	@Inject
	public TransactionsController(Context context, OfflineModeController offlineModeController) {
		this.context = context;
		this.offlineModeController = offlineModeController;
	}

	public void search(String searchText) {
		// An empty query reloads only if a search was active; repeating the current query does
		// nothing.
		if (TextUtils.isEmpty(searchText)) {
			if (!TextUtils.isEmpty(this.searchText)) {
				this.searchText = "";
				refreshTransations();
			}
		} else if (!searchText.equals(this.searchText)) {
			this.searchText = searchText;
			refreshTransations();
		}
	}

	public int getOffset() {
		return offset;
	}

	public boolean isInProgress() {
		return isLoading;
	}

	public int getLastVisiblesItemPosition() {
		// A remembered position past the end of the list, for example after a clear, is reported
		// as -1.
		if (transactionsList.size() <= lastVisiblesItemPosition)
			return -1;
		return lastVisiblesItemPosition;
	}

	public void setLastVisiblesItemPosition(int lastVisiblesItemPosition) {
		this.lastVisiblesItemPosition = lastVisiblesItemPosition;
	}

	public String getSearchText() {
		return searchText;
	}

	public ArrayList<TransactionEx> getTransactions() {
		// An empty list triggers a load at most once per second, so repeated reads during an empty
		// or failed load do not flood requests.
		if (transactionsList.size() == 0) {
			if (System.currentTimeMillis() - timeLastUpdate > 1000) {
				timeLastUpdate = System.currentTimeMillis();
				loadMore();
			}
		}
		return transactionsList;
	}

	public void refreshTransations() {
		clear();
		loadMore();
	}

	public void clear() {
		clear(false);
	}

	public void clear(boolean clearSearch) {
		// Bumping the generation makes any request still in flight be ignored when it returns,
		// which is why isLoading can be reset here.
		requestGeneration++;
		isLoading = false;
		isNoMoreTransactions = false;
		if (clearSearch) searchText = "";
		offset = 0;
		lastVisiblesItemPosition = 0;
		if (transactionsList != null) transactionsList.clear();
	}

	public void loadMore() {
		if (isLoading) return;
		// With all pages loaded, a finished event is posted at once without a request.
		if (isNoMoreTransactions) onFinishLoading(true, "");
		else {
			isLoading = true;
			try {
				MelneNiaApi.getInstance().getTransactionsEx(context, getArgs(), getCallback());
			} catch (MelneNiaException e) {
				onFinishLoading(false, e.getMessage());
			}
		}
	}

	private void onFinishLoading(boolean finished, String error) {
		isLoading = false;
		EventBus.getDefault().post(new OnFinishedTransactionLoading(finished, error));
	}

	private void onStartLoading() {
		isLoading = true;
		EventBus.getDefault().post(new OnStartTransactionLoading());
	}

	private GetTransactionsListExParams getArgs() {
		User user = Global.getUser(context);
		String login = user.getLogin();
		String psw = user.getPsw();
		// Requests len items starting at offset, filtered by the current search text.
		return new GetTransactionsListExParams(login, psw, offset, len, true, searchText);
	}

	private TransactionsListModel.TransactionsListExCallback getCallback() {
		final int generation = requestGeneration;
		return new TransactionsListModel.TransactionsListExCallback() {
			@Override
			public void transactionError(String error) {
				if (generation != requestGeneration) return;
				onFinishLoading(false, error);
			}

			@Override
			public void onSuccess(List<TransactionEx> transactions) {
				if (transactionsList == null || generation != requestGeneration)
					return;
				isLoading = false;
				// A short page marks the end: with len 30, pages of 30 and 12 give offset 42 and
				// stop further requests.
				if (transactions.size() < len) {
					isNoMoreTransactions = true;
				}
				offset += transactions.size();
				offlineModeController.markPrintedChecks(transactions);

				// The last real item's date carries over, so a page continuing the same date adds
				// no new header.
				String lastDate = "";
				if (transactionsList.size() != 0) {
					int positionEmptyItem = transactionsList.size() - 1;
					// skip trailing date header items, which carry a title
					while (transactionsList.get(positionEmptyItem).getTitle() != null)
						positionEmptyItem--;
					lastDate = transactionsList.get(positionEmptyItem).getDate();
				}
				for (TransactionEx transaction : transactions) {
					// Only items with no group get a header; the header uses group "dateinfo" and
					// the date as its title.
					if (transaction.getGroup() == null && !transaction.getDate().equals(lastDate)) {
						TransactionEx dateInfo = new TransactionEx();
						dateInfo.setGroup("dateinfo");
						dateInfo.setTitle(transaction.getDate());
						transactionsList.add(dateInfo);
						lastDate = transaction.getDate();
					}
					transactionsList.add(transaction);
				}
				onFinishLoading(true, "");
			}

			@Override
			public void onTransactionSended() {
				// A request started before the last clear posts no start event.
				if (generation != requestGeneration) return;
				onStartLoading();
			}

			@Override
			public void onAuthError(String errorText) {
				// Reports the failure to list listeners and also posts OnAuthFailed.
				onFinishLoading(false, errorText);
				EventBus.getDefault().post(new OnAuthFailed());
			}
		};
	}

}
