/*
 * Background task that runs the model's query and notifies its observer with a success message, or
 * with the exception's message when runQuery throws.
 */
package com.aldatix.pocketalk.android.database;

import com.aldatix.pocketalk.android.database.appfw.ResponseObject;

class QueryRunnable implements Runnable {
	BaseDbModel model;
	ResponseObject response;

	@Override
	public void run() {
		try {
			((BaseDbModel) model.self).runQuery();
			response.setMessage("SuccesfulQueryMessage");
			model.self.notifyObserver(response);
		} catch (Exception e) {
			response.setMessage(e.getMessage());
			model.self.notifyObserver(response);
		}
	}
}
