/*
 * Entity for database models, created from a numeric ID.
 */
package com.aldatix.pocketalk.android.database;

import com.aldatix.pocketalk.android.database.appfw.DataObject;

public class BaseEntity extends DataObject {
	public BaseEntity(long id) {
		super(id);
	}
}
