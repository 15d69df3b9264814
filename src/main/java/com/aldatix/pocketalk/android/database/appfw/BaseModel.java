/*
 * Holds a list of data objects and an optional observer for a model whose work is defined by
 * execute. run and runWithObserver both call execute under the model's lock; runWithObserver first
 * records the observer that notifyObserver later calls, while run keeps whichever observer was
 * recorded last. The runnables reach the model through self, which the constructor sets to the
 * instance itself.
 */
package com.aldatix.pocketalk.android.database.appfw;

import android.content.Context;

import java.util.ArrayList;

public abstract class BaseModel {
	protected String tag = "BaseModel";
	protected ArrayList items = new ArrayList();
	protected Context context;
	protected NotifyObserver observer;
	public BaseModel self;
	protected long lastKey = Long.MIN_VALUE;

	public BaseModel(Context context) {
		this.context = context;
		this.self = this;
	}

	public void add(DataObject o) {
		if (o != null)
			items.add(o);
	}


	public void insertAt(int index, DataObject o) {
		if (o != null)
			items.add(index, o);

	}


	public void clear(boolean collect){
		items.clear();
		// When collect is true, the clear is followed by a garbage-collection request.
		if(collect) {
            System.gc();
        }
	}

	protected abstract ResponseObject execute();

	public synchronized ResponseObject run() {
		return execute();
	}

	public synchronized ResponseObject runWithObserver(NotifyObserver observer) {
		this.observer = observer;
		return execute();
	}

	public ArrayList getItems() {
		return items;
	}


	public synchronized void notifyObserver(ResponseObject ro) {
		if (observer != null) {
			observer.onResponse(ro);
		}
	}

	public void remove(DataObject o) {
		items.remove(o);
	}


}
