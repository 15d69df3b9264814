/*
 * Base for database-backed models: construction fetches the shared DatabaseController singleton,
 * and subclasses supply per-entity insertion and a query step.
 */
package com.aldatix.pocketalk.android.database;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;

public abstract class BaseDbModel extends BaseModel {
	protected DatabaseController controller;
	
	public BaseDbModel(Context context){
		super(context);
		controller = DatabaseController.getInstance();
	}
	public abstract long insertEntity(BaseEntity entity);
	public abstract void runQuery();
	
}
