/*
 * Background task that inserts each entity through the model's insertEntity and then notifies the
 * model's observer with a success message. The first exception stops the loop, and its message is
 * reported instead. model, entities and response must be set before run.
 */
package com.aldatix.pocketalk.android.database;

import com.aldatix.pocketalk.android.database.appfw.ResponseObject;

import java.util.Iterator;
import java.util.List;

class InsertListRunnable implements Runnable {
	BaseDbModel model;
	List entities;
	ResponseObject response;

	@Override
	public void run() {
		try {
			Iterator<BaseEntity> it = entities.iterator();
			BaseEntity entity;
			while (it.hasNext()) {
				entity = it.next();
				((BaseDbModel) model.self).insertEntity(entity);
				response.setMessage("Continue");
			}
			response.setMessage("SuccessfulinsertListAsyncMessage");
			model.self.notifyObserver(response);
		} catch (Exception e) {
			response.setMessage(e.getMessage());
			model.self.notifyObserver(response);
		}

	}
}
